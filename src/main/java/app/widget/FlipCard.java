/*
 * A card made of an image and a button, where a click on either one flips the card and then fires
 * the card's own click at (0, 0). The flipped state picks the image's texture region, 32 when
 * flipped and 68 otherwise. While the button is held, its press scale is copied onto the image.
 */
package app.widget;

import app.layout2.AlignedHorizontal;
import app.layout2.Anchored;
import app.layout2.Fixed;
import ui.paging.BasePanel;

public class FlipCard extends BasePanel
{
    private boolean flipped = true;
    @Fixed(h = 1.0)
    private final TextureImage front = new TextureImage(32);
    @AlignedHorizontal(h = 1.0)
    @Anchored(term = "w - h")
    private final TextButton back;

    private void flip() {
        // The toggle updates the field first; setFlipped then stores the same value and swaps the
        // region.
        this.setFlipped(flipped ^= true);
        this.click(0, 0);
    }

    @Override
    protected void onUpdate(float deltaTicks) {
        if (back.pressed) {
            front.setScale(back.getScale());
        }
    }

    @Override
    protected void onLayout() {
        back.setTextModel(anchor);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;

        if (flipped) {
            this.front.setTextureIndex(32);
        }
        else {
            this.front.setTextureIndex(68);
        }
    }

    public FlipCard() {
        // Both children call flip on a click, so a click on either one toggles the card.
        front.setClickListener(() -> flip());
        back = new TextButton();
        back.setClickListener(() -> flip());
        back.setSpeed(2);
    }
}
