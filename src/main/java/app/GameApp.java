/*
 * Entry point of the libGDX application and a static hub for the rest of the app. The constructor
 * stores the host, its settings and profile in static fields and binds the sound system to them.
 * `create` then builds the core screen, loads progress and lookup tables, sets text-input
 * defaults, constructs the screens and restarts the game session. The static pending-action
 * methods track one outstanding host start request: `requestAction` records it, `finishPending`
 * completes it and `cancelPending` or `clearPending` drop it.
 */
package app;

import audio.Sound;
import app.chart.ChartColors;
import app.music2.Palette;
import app.music2.Defaults;
import app.music2.DrumMap;
import app.music2.ScaleMask;
import app.dialog.DialogManager;
import app.hud.MainScreen;
import text.Localization;
import com.badlogic.gdx.ApplicationAdapter;
import app.music.GameScreen;
import app.timing.EventSink;
import app.project.StringCodec;
import app.screen3.ScreenManager;
import app.screen4.MainMenu;
import app.settings.Settings;
import app.tutorial.CreatorIntroScreen;
import app.tutorial.MainMenuScreen;
import app.tutorial.TutorialOverlay;
import app.widget.TextInput;
import game.Game;
import game.Progress;
import game.core.AppConfig;
import game.core.HudRenderer;

public class GameApp extends ApplicationAdapter {

    /**
     * Set only by the constructor. The static methods dereference `host`, so calling them before a
     * `GameApp` exists throws a NullPointerException.
     */
    public static GameHost host;
    public static Settings settings;
    public static EventSink profile;

    private static boolean enabled;
    private final  String  language;

    /**
     * `pending` is true while a start request sent through `requestAction` is outstanding.
     * `pendingAction` holds that request's id until `finishPending` reads it and resets it to 0.
     */
    private static int     pendingAction;
    private static boolean pending;

    /**
     * The language is kept for `create`, which passes it to `Defaults.applyLanguage`.
     */
    public GameApp(final GameHost api, final String language) {
        this.language = language;
        host = api;
        settings = api.getSettings();
        profile = api.getProfile();
        Sound.bind(settings, profile);
    }

    public static void clearPending() {
        pending = false;
    }

    /**
     * The warning appears only if a request was outstanding. Either way the flag ends up cleared.
     */
    public static void cancelPending() {
        if (pending) {
            DialogManager.showWarning(Localization.getString(34));
        }
        pending = false;
    }

    /**
     * Only action id 1 earns points. Any other id just clears the state.
     */
    public static void finishPending() {
        pending = false;
        if (pendingAction == 1) {
            Progress.awardPoints();
        }
        pendingAction = 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Not ready: the main menu screen is shown instead. Ready but not running: `pending` is set
     * right before `cancelPending`, so the warning always appears. Running: the id is recorded and
     * the game started only if nothing is pending, so repeated requests are ignored until the
     * pending state is cleared.
     */
    public static void requestAction(final int actionId) {
        if (host.isReady()) {
            if (!host.isRunning()) {
                pending = true;
                cancelPending();
            } else {
                if (!pending) {
                    pendingAction = actionId;
                    host.startGame();
                    pending = true;
                }
            }
        } else {
            DialogManager.showByClass(MainMenuScreen.class);
        }
    }

    /**
     * Unmutes the host only when all three conditions hold, the last being more than five idle
     * minutes since `lastActiveTime`.
     */
    public static void checkIdleTimeout() {
        // 300000 ms = 5 minutes
        if (!Progress.isLocked(0)
                && Game.getProgress().isOverflowing()
                && System.currentTimeMillis() - Game.getProgress().lastActiveTime > 300000L) {
            host.setMuted(false);
        }
    }

    public static void enable() {
        enabled = true;
    }

    @Override
    public void pause() {
        if (ScreenManager.isCurrent(GameScreen.class)) {
            ScreenManager.getScreen(GameScreen.class).initSession();
        }
    }

    @Override
    public void resume() {
        Game.pause();
        if (ScreenManager.isCurrent(GameScreen.class)) {
            ScreenManager.getScreen(GameScreen.class).pauseSending();
        }
    }

    @Override
    public void resize(final int width, final int height) {
        game.core.GameScreen.resize(width, height);
    }

    @Override
    public void create() {
        // The config language is fixed to "EN" here, while the constructor's language is applied
        // separately through `Defaults.applyLanguage`.
        final AppConfig config = new AppConfig();
        config.clearColor = ChartColors.colorMidGray;
        config.language = "EN";

        HudRenderer.setArrowStyle(Palette.filter);

        game.core.GameScreen.configure(config);
        Game.init();
        Progress.load();
        ScaleMask.reset();
        StringCodec.initTables();
        Defaults.applyLanguage(language);
        DrumMap.initDrumMap();
        // Default character set accepted by every `TextInput`. Input length defaults to 24
        // characters.
        final String supportedChars =
            "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ][_!$%#@|\\/?-+=()*&.;,{}\"\u00b4`'<>:^\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df$\u20ac~\u00a7\u201c\u221e\u00a3\u00e9\u00e8\u00f4\u00ea\u00ee\u00e1\u00f3\u00ed\u00fa\u0107\u015b\u0144\u017a\u0105\u0119\u00c1\u00f5\u00e3\u00e7\u00cd\u00e0\u00c3\u00c7\u00d4\u017c\u0142\u00a1" +
                "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u00d3\u0104\u0106\u0118\u0141\u0142\u0143\u015a\u0179\u017b\u00c9\u00da\u00d1\u00c0\u00c8\u00cc\u00d2\u00d9\u00f1\u03c0\u00e2\u0456\u0406\u0404\u0454\u0407\u0457\u0490\u0491\u0130\u0131\u015f\u011f\u00f9\u00b0\u010d\u015e\u011e\u00a9\u2044";
        TextInput.setDefaultAllowedChars(supportedChars);
        TextInput.setDefaultMaxLength(24);

        game.core.GameScreen.create();
        // The new instances are not kept in variables; `GameScreen` is fetched again below through
        // `ScreenManager.getScreen`.
        new MainMenu();
        new MainScreen();
        new TutorialOverlay();
        new GameScreen();

        DialogManager.getInstance(CreatorIntroScreen.class).checkCreatorPrompt();

        ScreenManager.getScreen(GameScreen.class).restartSession();
    }

    @Override
    public void render() {
        // Runs every frame: sound release first, then the core screen tick, then automatic game
        // advancement.
        Sound.release();
        game.core.GameScreen.tick();
        Game.autoAdvance();
    }

    /**
     * Returns whatever the core screen reports for the back action.
     */
    public boolean handleBack() {
        return game.core.GameScreen.handleBack();
    }
}
