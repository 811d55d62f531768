/*
 * Draws one texture region, optionally letterboxed to keep the region's aspect ratio, with the
 * inherited speed choosing how the press state shows. Tints are two mutable colors: drawing uses
 * inactiveTint, and setInteractive swaps it with activeTint, so a disabled image draws transparent
 * and an enabled one gets its tint back.
 */
package app.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import graphics.Colors;
import game.core.GameCore;
import game.core.HudRenderer;

public class TextureImage extends PressScaleButton
{
    private boolean aspectFit;
    private float alpha;
    private int textureIndex;
    /**
     * Holds the tint to restore when the image becomes interactive again.
     */
    private final Colors activeTint;
    /**
     * The tint used for drawing; transparent while the image is not interactive.
     */
    private final Colors inactiveTint;

    @Override
    protected void onDraw() {
        HudRenderer.setTint(inactiveTint);

        float ox = 0, oy = 0,
                width = widthDim.evaluate(), height = heightDim.evaluate();

        // Fits the region inside the widget and centers it on the spare axis: a 200x100 region in
        // a 100x100 widget gives ar2 2 and ar 1, so height 50 and oy 25.
        if (aspectFit) {
            TextureRegion r = GameCore.getAssets().getRegions()[textureIndex];
            float ar2 = r.getRegionWidth() / (float) r.getRegionHeight(), ar = widthDim.evaluate() / heightDim.evaluate();

            if (ar2 > ar) {
                height = heightDim.evaluate() * ar / ar2;
                oy = (heightDim.evaluate() - height) * 0.5f;
            }
            else {
                width = widthDim.evaluate() * ar2 / ar;
                ox = (widthDim.evaluate() - width) * 0.5f;
            }
        }

        // Speed 0 passes alpha times the press scale as the last argument, speed 1 calls fillRect
        // with 0.8 gray while pressed, and other speeds draw plainly.
        switch (speed) {
            case 0:
                HudRenderer.drawRegionScaled(textureIndex, ox, oy, width, height, alpha * scale);
                break;
            case 1:
                if (pressed) {
                    HudRenderer.fillRect(0.8f, 0.8f, 0.8f, 1);
                }

                HudRenderer.drawRegionScaled(textureIndex, ox, oy, width, height, alpha);
                HudRenderer.setTint(Colors.white);
                break;
            default:
                HudRenderer.drawRegionScaled(textureIndex, ox, oy, width, height, alpha);
                break;
        }

        HudRenderer.setTint(Colors.white);
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Only a real change swaps tints, so repeated calls cannot overwrite the saved tint.
        boolean of = super.isInteractive() != interactive;
        super.setInteractive(interactive);

        if (of) {
            if (interactive) {
                inactiveTint.set(activeTint);
            }
            else {
                activeTint.set(inactiveTint);
                inactiveTint.set(Colors.transparent);
            }
        }
    }

    /**
     * Copies into both colors rather than replacing them.
     */
    public void setTint(Colors tint) {
        activeTint.set(tint);
        inactiveTint.set(tint);
    }

    public void setAspectFit(boolean aspectFit) {
        this.aspectFit = aspectFit;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTextureIndex(int textureIndex) {
        this.textureIndex = textureIndex;
    }

    public TextureImage(int textureIndex, float alpha, int speed) {
        this.activeTint = new Colors(Colors.white);
        this.inactiveTint = new Colors(Colors.white);
        this.textureIndex = textureIndex;
        this.alpha = alpha;
        this.speed = speed;
    }

    /**
     * The shorter constructors use alpha 1 and speed 0.
     */
    public TextureImage(int textureIndex, float alpha) {
        this(textureIndex, alpha, 0);
    }

    public TextureImage(int textureIndex) {
        this(textureIndex, 1, 0);
    }
}
