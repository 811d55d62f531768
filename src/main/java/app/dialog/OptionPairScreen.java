/*
 * Two-button confirmation dialog with a title and a wrapped multi-line message. configure sets the
 * texts, swaps the red and green colors of the two buttons according to leftSignal, and binds the
 * right button to the accept action and the left to the reject action. Either button closes the
 * dialog before running its action, and a null action is skipped.
 */
package app.dialog;

import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.ui2.TextLabel;
import app.widget.TextButton;

@ScaleHint(2.0)
@WeightHint(0.85)
class OptionPairScreen extends ButtonDialog
{
   /*
    |  Elements
    */

   @Sized (h=0.2)
   @AlignedHorizontal (align=Alignment.CENTER, w=-0.19)
   @AlignedVertical (align=Alignment.BOTTOM, h=0.05)
   @Anchored (h=0.65)
   private final TextButton firstButton = new TextButton (TextButton.redColor);

   @Sized (h=0.2)
   @AlignedHorizontal (align=Alignment.CENTER, w=0.19)
   @AlignedVertical (align=Alignment.BOTTOM, h=0.05)
   @Anchored (h=0.65)
   private final TextButton secondButton = new TextButton (TextButton.greenColor);

   /**
    * Created in the instance initializer so it can be made multiline. It has no layout
    * annotations, so onDraw places it by hand.
    */
   private final TextLabel panel;


   /*
    |  Callbacks
    */

   private void runFirstAction(Runnable runnable) {
      DialogManager.close(this);
      if (runnable != null) {
         runnable.run();
      }
   }


   private void runSecondAction(Runnable runnable) {
      DialogManager.close(this);
      if (runnable != null) {
         runnable.run();
      }
   }


   /*
    |  Screen Overrides
    */

   {
      panel = new TextLabel();
      panel.setMultiline(true);
   }


   /**
    * Lays out the message again on every frame from the current dimensions, so it follows size
    * changes: full width, at a y of 5% of the height, 60% of the height tall, wrapping at 85% of
    * the width.
    */
   @Override
   protected void onDraw() {
      panel.setWrapWidth (widthDim.evaluate() * 0.85f);
      panel.setMaxWidth (widthDim.evaluate() * 0.0275f);
      panel.layoutAt (0.0f, heightDim.evaluate() * 0.05f, widthDim.evaluate(), heightDim.evaluate() * 0.6f);
   }


   /*
    |  Configuration
    */

   public void configure(
      String title, String mainText, String leftText, String rightText,
      boolean leftSignal, Runnable acceptAction, Runnable rejectAction)
   {
      skin.setText(title);

      panel.setText (mainText);

      firstButton.setText (leftText);
      secondButton.setText (rightText);

      // When leftSignal is true the left button is green and the right one red; false keeps the
      // default of red on the left and green on the right.
      if (leftSignal) {
         firstButton.applyBaseColor (TextButton.greenColor);
         secondButton.applyBaseColor (TextButton.redColor);
      } else {
         firstButton.applyBaseColor (TextButton.redColor);
         secondButton.applyBaseColor (TextButton.greenColor);
      }

      // The second (right) button accepts and the first (left) rejects.
      secondButton.setClickListener(() -> runFirstAction(acceptAction));
      firstButton.setClickListener(() -> runSecondAction(rejectAction));
   }
}
