package game.core;

import app.screen3.ScreenManager;
import app.ui.view.Widget;
import platform.Gdx;
import graphics.Camera;
import graphics.OrthoCamera;
import render.RenderBatch;
import shapes.PrimitiveRenderer;
import text.FontLoader;
import geometry.Rect;
import scissor.ScissorStack;
import utils.ScreenClear;

public class GameCore {

    private static final Rect viewport = new Rect(), scissor = new Rect();

    private static GameCore instance;

    private AppConfig config;

    private OrthoCamera camera;
    private RenderBatch batch;
    private FontLoader assets;
    private PrimitiveRenderer renderer;

    private GameCore() {}

    public static GameCore getInstance() {
        if (instance == null) {
            instance = new GameCore();
        }

        return instance;
    }

    /**
     * The batch and camera exist before resize, which uses the camera; HudRenderer gets the batch
     * only after assets load.
     */
    void initialize(AppConfig config) {
        this.config = config;

        batch = new RenderBatch();
        camera = new OrthoCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.setProjectionMatrix(camera.combined);

        assets = new FontLoader(config);
        assets.init();

        renderer = new PrimitiveRenderer();
        renderer.setProjection(camera.combined);

        HudRenderer.setup(batch, assets);
    }

    public void dispose() {
        batch.dispose();
        renderer.dispose();
        assets.pack();
    }

    public static RenderBatch getBatch() {
        return instance.batch;
    }

    public static Camera getCamera() {
        return instance.camera;
    }

    public static FontLoader getAssets() {
        return instance.assets;
    }

    public PrimitiveRenderer getRenderer() {
        return renderer;
    }

    boolean isLoading() {
        return assets.loading;
    }

    void resize(int width, int height) {
        camera.resize(true, width, height);
        // The third and fourth arguments are content width and height, yet setInsets stores them
        // as right and top insets.
        HudRenderer.setInsets(Gdx.graphics.getInsetLeft(), Gdx.graphics.getInsetBottom(), width - Gdx.graphics.getInsetLeft() - Gdx.graphics.getInsetRight(), height - Gdx.graphics.getInsetBottom() - Gdx.graphics.getInsetTop());
    }

    void renderFrame() {
        // Nothing is drawn, not even the clear, while assets load.
        if (assets.loading) return;

        ScreenClear.clear(config.clearColor);

        camera.update();

        batch.setProjectionMatrix(camera.combined);
        renderer.setProjection(camera.combined);

        batch.begin();

        // Offsets are reset each frame so translations do not pile up across frames.
        HudRenderer.resetOffset();

        ScreenManager.closeCurrent();
        ScreenManager.drawAll();

        batch.end();
    }

    public static void endFrame() {
        // Pops one clip region if any; flushing first makes queued draws use the old clip.
        if (ScissorStack.current() == null) return;
        getBatch().flush();
        ScissorStack.pop();
    }

    public static void drawComponent(Widget b) {
        drawRect(b.getDrawX(), b.getDrawY(), b.widthDim.resolve(), b.heightDim.resolve());
    }

    public static void drawRect(float screenX, float screenY, float width, float height) {
        // Only one clip region is kept: the previous is ended before the next is pushed.
        endFrame();

        getBatch().flush();
        scissor.set(screenX, screenY, width, height);

        ScissorStack.push(getCamera(), getBatch().getProjectionMatrix(), scissor, viewport);
        ScissorStack.apply(viewport);
    }
}
