/*
 * Connects libGDX input and lifecycle callbacks to the game core, the screen manager and the
 * dialog manager, and keeps frame timing in public statics. Setup order matters: configure stores
 * the AppConfig and initializes localization and formatting, then create builds the single
 * instance. Its constructor initializes the core with that config and registers itself as input
 * processor and lifecycle listener. Each tick updates timing, which advances screens and dialogs,
 * then renders. Touch, hover and scroll input tries screen-wide handlers first, then dialogs, then
 * the current screen, and stops at the first that consumes it.
 */
package game.core;

import app.dialog.DialogManager;
import app.screen3.ScreenManager;
import app.ui2.Formatter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import text.Localization;
import app.visit.Visitor;

public class GameScreen implements InputProcessor, LifecycleListener {

    private static GameScreen instance;

    private final GameCore game;

    private static AppConfig config;

    private static long lastFocusMillis;

    public static long nowMillis;
    public static long nowNanos;
    public static int elapsedMillis;
    public static float lastDelta;
    public static float totalTime;
    public static boolean frameSpike;

    public static int eventCount, primaryEventCount;

    private long lastNanos = 0L;

    private final int[] pointerStates;

    private GameScreen() {
        game = GameCore.getInstance();
        game.initialize(config);
        // touchDown and touchUp index this array by pointer id, so ids must stay below its length,
        // which is capped at 100.
        pointerStates = new int[Math.min(Gdx.input.getMaxPointers(), 100)];
        Gdx.app.addLifecycleListener(this);
        Gdx.input.setInputProcessor(this);

        // Starts the clock that elapsedMillis measures from; resume restarts it.
        lastFocusMillis = System.currentTimeMillis();
    }

    public static void runEvent(Visitor event) {
        event.run();
    }

    public static AppConfig getConfig() {
        return config;
    }

    public static boolean handleBack() {
        try {
            // Back is taken whenever the game is not yet created or anything fails, so nothing acts
            // on it.
            if (instance == null || instance.game == null) return true;

            if (instance.game.isLoading()) return true;
            if (ScreenManager.handleBackAny()) return true;

            // Then the open dialogs take Back.
            if (DialogManager.handleBack()) return true;

            // The current screen gets Back only if nothing above consumed it, and its result
            // decides whether Back counts as handled.
            return ScreenManager.handleBackCurrent();
        } catch (Exception e)  {
            e.printStackTrace();
            return true;
        }
    }

    public static void tick() {
        // Timing runs before rendering so that screens and dialogs draw with state already
        // advanced by this frame's delta.
        instance.updateTiming();
        instance.game.renderFrame();
    }

    public static void resize(int width, int height) {
        instance.game.resize(width, height);
        runEvent(Visitor.RESIZE);
    }

    public static void configure(AppConfig config) {
        GameScreen.config = config;

        Localization.init();
        Formatter.initFormat();
    }

    public static void create() {
        instance = new GameScreen();
    }

    @Override
    public void dispose() {
        game.dispose();
        runEvent(Visitor.DISPOSE);
    }

    @Override
    public void resume() {
        runEvent(Visitor.RESUME);
        lastFocusMillis = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        runEvent(Visitor.PAUSE);
    }

    private void updateTiming() {
        nowMillis = System.currentTimeMillis();
        nowNanos = System.nanoTime();
        elapsedMillis = (int) (nowMillis - lastFocusMillis);

        // On the first frame the delta is zero rather than the time since nanoTime's arbitrary
        // origin.
        if (lastNanos == 0L) lastNanos = nowNanos;

        long deltaNanos = nowNanos - lastNanos;

        lastNanos = nowNanos;
        // The delta is in milliseconds: 16,000,000 ns gives 16f.
        float delta = deltaNanos / 1_000_000f;

        // Clamping limits a long stall to one second and turns any negative difference into zero.
        if (delta > 1000f) delta = 1000f;
        if (delta < 0f) delta = 0f;

        // A frame counts as a spike when it lasts over five times the previous one: after a 16 ms
        // frame, 81 ms sets the flag and 80 ms does not.
        frameSpike = delta > lastDelta * 5;
        lastDelta = delta;
        totalTime = totalTime + delta;

        ScreenManager.update(delta);
        DialogManager.updateAll(delta);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Records the button for each pointer; only touch-downs are counted, and only pointer 0
        // adds to primaryEventCount.
        pointerStates[pointer] = button;
        ++eventCount;
        if (pointer == 0)  ++primaryEventCount;

        if (ScreenManager.touchDownAll(screenX, screenY, pointer)) {
            return true;
        }

        if (DialogManager.touchDown(screenX, screenY, pointer)) {
            return true;
        }

        return ScreenManager.touchDownCurrent(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        if (ScreenManager.hoverAll(screenX, screenY)) {
            return true;
        }

        if (DialogManager.onTap(screenX, screenY)) {
            return true;
        }

        return ScreenManager.hoverCurrent(screenX, screenY);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (ScreenManager.touchDraggedAll(screenX, screenY, pointer)) {
            return true;
        }

        if (DialogManager.touchDragged(screenX, screenY, pointer)) {
            return true;
        }

        return ScreenManager.touchDraggedCurrent(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        pointerStates[pointer] = button;

        if (ScreenManager.touchUpAll(screenX, screenY, pointer)) {
            return true;
        }
        if (DialogManager.touchUp(screenX, screenY, pointer)) {
            return true;
        }

        return ScreenManager.touchUpCurrent(screenX, screenY, pointer);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean scrolled(float offsetX, float offsetY) {
        // The vertical scroll amount is truncated toward zero and sent through the key chain as a
        // key code, so amounts between -1 and 1 arrive as 0.
        int keyCode = (int) offsetY;

        if (ScreenManager.keyDownAll(keyCode)) {
            return true;
        }

        if (DialogManager.onKey(keyCode)) {
            return true;
        }

        return ScreenManager.keyDownCurrent(keyCode);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Key presses and releases are left unhandled here; only typed characters and scrolling
        // reach screens and dialogs.
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        // Typed characters skip the screen-wide step: dialogs get them first, then the current
        // screen.
        if (DialogManager.typeChar(character)) {
            return true;
        }

        return ScreenManager.keyTypedCurrent(character);
    }
}
