/*
 * Dialog for entering an integer between a minimum and maximum. configure must run first: it
 * stores the bounds, fills the field and wires listeners that capture those bounds, and onOpen
 * then starts editing. While the user types, clampValue trims leading zeros and caps values above
 * the maximum; the minimum is applied only when getValue reads the result. Tapping the field or
 * the OK button closes the dialog and runs the runnable given to configure, but only when the
 * field holds text.
 */
package app.dialog;

import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import com.badlogic.gdx.math.MathUtils;
import app.widget.TextButton;
import app.widget.TextInput;

@ScaleHint(1.1)
@WeightHint(0.75)
public class NumberEntryScreen extends ButtonDialog
{
   /*
    |  Value
    */

   private int initialValue;
   /**
    * These bounds feed getValue's clamp, while the change listener keeps its own copies captured
    * in configure.
    */
   private int minValue;
   private int maxValue;

   /*
    |  Elements
    */

   @Sized (h=0.18)
   @AlignedHorizontal (align=Alignment.CENTER)
   @AlignedVertical (h=0.06)
   @Anchored (w=0.6)
   private final TextInput valueField = new TextInput();

   @IntTag (2)
   @Sized (h=0.2)
   @AlignedHorizontal (align=Alignment.CENTER)
   @AlignedVertical (align=Alignment.BOTTOM, h=0.06)
   @Anchored (h=0.6)
   private final TextButton okButton = new TextButton (TextButton.blueColor);


   /*
    |  Callbacks
    */

   private void clampValue(int min, int max) {
      // With a positive minimum no valid entry can start with zero, so the whole field is cleared;
      // otherwise only the zero is dropped, e.g. "07" becomes "7", while a lone "0" stays.
      if (valueField.getText().startsWith("0")) {
         // strip leading 0
         if (min > 0) {
            valueField.setText("");
         } else if (valueField.getText().length() > 1) {
            valueField.setText (valueField.getText().substring(1));
         }
      }

      // Caps rather than rejects: with max 99, typing "150" becomes "99". Text that fails to parse
      // is cleared.
      try {
         if (valueField.getInt() > max) {
            valueField.setText(String.valueOf(max));
         }
      } catch (NumberFormatException e) {
         valueField.setText("");
      }
   }


   private void onValueEdited(Runnable onAuto) {
      if (valueField.getText().length() > 0) {
         DialogManager.close(this);
         onAuto.run();
      }
   }


   private void onOkPressed(Runnable resultCallback) {
      if (valueField.getText().length() > 0) {
         DialogManager.close(this);
         resultCallback.run();
      }
   }


   /*
    |  Operations
    */

   public int getValue() {
      try {
         // The minimum is enforced only here, e.g. min 5, max 99 and text "3" return 5; unparsable
         // text falls back to the value passed to configure.
         return MathUtils.clamp(valueField.getInt(), minValue, maxValue);
      } catch (NumberFormatException e) {
         return initialValue;
      }
   }


   /*
    |  Configuration
    */

   public void configure(String title, int value, int min, int max, Runnable onAutoResize) {
      skin.setText(title);

      initialValue = value;
      minValue = min;
      maxValue = max;

      // Passes the number of digits in max, e.g. 2 for 99.
      valueField.useNumberPad(String.valueOf(max).length());
      valueField.setText(String.valueOf(value));
      valueField.setOnChangeListener(() -> clampValue(min, max));

      valueField.setClickListener(() -> onValueEdited(onAutoResize));
      okButton.setClickListener(() -> onOkPressed(onAutoResize));
   }


   /*
    |  Screen Overrides
    */

   @Override
   protected void onOpen() {
      valueField.beginEdit(true);
   }
}
