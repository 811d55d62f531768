/*
 * Dialog that asks for a line of text through a titled field, with a cancel button on the left and
 * a confirm button on the right. configure fills the field either as editable text or as an empty
 * field that shows the content as a hint. It also colors the buttons by leftSignal and binds the
 * right button to the given callback.
 */
package app.dialog;

import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.widget.LabeledField;
import app.widget.TextButton;

class TextChoiceScreen extends ButtonDialog
{
   /*
    |  Elements
    */

   @Sized (h=0.12)
   @AlignedHorizontal (w=0.1)
   @AlignedVertical (h=0.1)
   @Anchored (w=0.8)
   private final LabeledField textField = new LabeledField();

   @Sized (h=0.16)
   @AlignedHorizontal (align=Alignment.CENTER, w=-0.19)
   @AlignedVertical (align=Alignment.BOTTOM, h=0.05)
   @Anchored (h=0.55)
   private final TextButton leftButton = new TextButton (TextButton.redColor);

   @Sized (h=0.16)
   @AlignedHorizontal (align=Alignment.CENTER, w=0.19)
   @AlignedVertical (align=Alignment.BOTTOM, h=0.05)
   @Anchored (h=0.55)
   private final TextButton rightButton = new TextButton (TextButton.greenColor);


   /*
    |  Callbacks
    */

   private void onCloseTapped() {
      DialogManager.close(this);
   }


   /**
    * Closes the dialog and runs the action when the field has text or when required is false;
    * otherwise the tap does nothing and the dialog stays open. The right button passes allowEmpty
    * as required.
    */
   private void runIfValid(boolean required, Runnable runnable) {
      if (getText().length() > 0 || !required) {
         DialogManager.close(this);
         runnable.run();
      }
   }


   /*
    |  Operations
    */

   public String getText() {
      return textField.getInputText();
   }


   /*
    |  Configuration
    */

   public void configure(String title, String fieldTitle, String content, boolean togglePrompt, String leftText,
      String rightText, boolean leftSignal, boolean allowEmpty, Runnable onOkay)
   {
      skin.setText(title);
      textField.setTitle(fieldTitle);

      if (togglePrompt) {
         // show content as a hint
         textField.setInputText("");
         textField.setInputHint(content);
      } else {
         textField.setInputText(content);
      }

      leftButton.setText(leftText);
      rightButton.setText(rightText);

      if (leftSignal) {
         leftButton.applyBaseColor(TextButton.greenColor);
         rightButton.applyBaseColor(TextButton.redColor);
      } else {
         leftButton.applyBaseColor(TextButton.redColor);
         rightButton.applyBaseColor(TextButton.greenColor);
      }

      rightButton.setClickListener(() -> runIfValid(allowEmpty, onOkay));
   }


   /*
    |  Lifecycle
    */

   {
      // The left button does not depend on configure, so it is bound once at construction and only
      // closes the dialog.
      leftButton.setClickListener(this::onCloseTapped);
   }
}
