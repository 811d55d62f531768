/*
 * A dialog with two buttons near its bottom edge, placed by the layout annotations at equal and
 * opposite horizontal offsets from center. The red button closes the dialog through DialogManager.
 * The green button runs whatever task queueTask hands it and can carry a localized label.
 */
package app.music2;

import app.tags.IntTag;

import app.widget.TextButton;

import app.layout2.Anchored;

import app.layout2.Sized;

import app.layout2.AlignedHorizontal;

import app.layout2.AlignedVertical;

import app.layout2.Alignment;

import app.dialog.ButtonDialog;

import app.dialog.DialogManager;

import text.LocalizedString;

public class ToneKeyboard extends ButtonDialog
{
  @Anchored (h = .55)
  @Sized (h = .16)
  @AlignedHorizontal (align = Alignment.CENTER, w = -.19)
  @AlignedVertical (align = Alignment.BOTTOM, h = .05)
  @IntTag (3) private final TextButton primaryKeys =   new TextButton (TextButton.redColor);
  @Anchored (h = .55)
  @Sized (h = .16)
  @AlignedHorizontal (align = Alignment.CENTER, w = .19)
  @AlignedVertical (align = Alignment.BOTTOM, h = .05)
  @IntTag (4) public final TextButton secondaryKeys;

  public ToneKeyboard ()
  {
    // Builds the dialog with an unlabeled green button.
    this (false);
  }

  public ToneKeyboard (boolean withText)
  {
    // primaryKeys comes from its field initializer, which runs before this body, so it already
    // exists here; secondaryKeys is final and must be assigned below.
    primaryKeys.setClickListener (()-> onCloseTapped ());
    secondaryKeys = new TextButton (TextButton.greenColor);
    if (withText)
    {
      secondaryKeys.setTextModel (new LocalizedString (12));
    }
  }

  private void onCloseTapped ()
  {
    DialogManager.close (this);
  }

  protected void queueTask (Runnable task)
  {
    secondaryKeys.setClickListener (task);
  }
}
