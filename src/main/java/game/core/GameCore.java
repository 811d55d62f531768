/*
 * Owns the rendering objects (camera, sprite batch, shape renderer and font assets) behind a
 * lazily created singleton, and draws each frame. initialize must run before anything else: it
 * builds the batch and camera, applies the screen size, loads assets, then hands the batch and
 * assets to HudRenderer. renderFrame clears the screen, refreshes both projection matrices, resets
 * the HUD offset and lets the screen manager draw inside one batch begin/end pair. drawRect pops
 * any clip left by an earlier call before pushing its own scissor rectangle.
 */
package game.core;

import app.screen3.ScreenManager;
import app.ui.view.Widget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import text.FontLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.ScreenUtils;

public class GameCore {

    /**
     * Reused scratch rectangles for the scissor math; calculateScissors writes its screen-space
     * result into viewport.
     */
    private static final Rectangle viewport = new Rectangle(), scissor = new Rectangle();

    private static GameCore instance;

    private AppConfig config;

    private OrthographicCamera camera;
    private SpriteBatch batch;
    private FontLoader assets;
    private ShapeRenderer renderer;

    private GameCore() {}

    public static GameCore getInstance() {
        if (instance == null) {
            instance = new GameCore();
        }

        return instance;
    }

    void initialize(AppConfig config) {
        this.config = config;

        batch = new SpriteBatch();
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // resize needs the camera built on the line above; it also pushes the safe-area insets to
        // HudRenderer.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.setProjectionMatrix(camera.combined);

        assets = new FontLoader(config);
        assets.init();

        renderer = new ShapeRenderer();
        renderer.setProjectionMatrix(camera.combined);

        HudRenderer.setup(batch, assets);
    }

    public void dispose() {
        batch.dispose();
        renderer.dispose();
        assets.pack();
    }

    public static SpriteBatch getBatch() {
        return instance.batch;
    }

    public static Camera getCamera() {
        return instance.camera;
    }

    public static FontLoader getAssets() {
        return instance.assets;
    }

    public ShapeRenderer getRenderer() {
        return renderer;
    }

    boolean isLoading() {
        return assets.loading;
    }

    void resize(int width, int height) {
        // Passing true gives a y-down projection with the origin at the top-left.
        camera.setToOrtho(true, width, height);
        HudRenderer.setInsets(Gdx.graphics.getSafeInsetLeft(), Gdx.graphics.getSafeInsetBottom(), width - Gdx.graphics.getSafeInsetLeft() - Gdx.graphics.getSafeInsetRight(), height - Gdx.graphics.getSafeInsetBottom() - Gdx.graphics.getSafeInsetTop());
    }

    void renderFrame() {
        // Nothing is drawn while assets are still loading, not even the clear.
        if (assets.loading) return;

        ScreenUtils.clear(config.clearColor);

        camera.update();

        batch.setProjectionMatrix(camera.combined);
        renderer.setProjectionMatrix(camera.combined);

        batch.begin();

        HudRenderer.resetOffset();

        ScreenManager.closeCurrent();
        ScreenManager.drawAll();

        batch.end();
    }

    public static void endFrame() {
        // No clip has been pushed, so there is nothing to end.
        if (ScissorStack.peekScissors() == null) return;
        // Flushing before the pop draws the sprites batched under this clip while the clip is
        // still active.
        getBatch().flush();
        ScissorStack.popScissors();
    }

    public static void drawComponent(Widget b) {
        drawRect(b.getDrawX(), b.getDrawY(), b.widthDim.evaluate(), b.heightDim.evaluate());
    }

    public static void drawRect(float screenX, float screenY, float width, float height) {
        endFrame();

        // Flushes the sprites queued so far so that the new rectangle does not clip them.
        getBatch().flush();
        scissor.set(screenX, screenY, width, height);

        // Converts the rectangle through the camera and the batch transform into screen pixels.
        ScissorStack.calculateScissors(getCamera(), getBatch().getTransformMatrix(), scissor, viewport);
        ScissorStack.pushScissors(viewport);
    }
}
