/*
 * Shows the player for one song: a back button, a button that calls the host's pauseGame, and a
 * central play toggle, all placed by their layout annotations. A song becomes current through
 * selectSong, which loads it into the shared Game session, or through queueSong, which first looks
 * up its file name in Game.getInput. Every path that changes or leaves the song goes through
 * initSession, so the shared Sound transport is stopped and rewound whenever the song changes, the
 * session restarts or the screen is left.
 */
package app.music;

import app.GameApp;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Fixed;
import app.screen3.Screen;
import app.screen3.ScreenManager;
import app.widget.TextureImage;
import app.dialog.DialogManager;
import audio.Sound;
import game.Game;
import game.core.HudRenderer;
import render.transition.BounceTransition;
import text.Localization;

/**
 * Plays one project, a song, on its own: chosen in the project browser by its file name, or by
 * the name typed into the host's dialog. The session is the song and its transport: it starts
 * empty, stops when the app goes to the background and stays paused when it comes back.
 */
public class GameScreen extends Screen {
    @AlignedHorizontal(w = 0.015d)
    @AlignedVertical(w = 0.015d)
    @Fixed(w = 0.06d)
    private final TextureImage backButton = new TextureImage(33, 0.8f);

    @AlignedHorizontal(align = Alignment.RIGHT, w = 0.015d)
    @AlignedVertical(w = 0.015d)
    @Fixed(w = 0.06d)
    private final TextureImage nameButton = new TextureImage(80, 0.9f);

    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER)
    @Fixed(w = 0.12d)
    private final TextureImage playToggle = new TextureImage(67, 1.1f);

    /** File name of the song's project; null while no song is chosen. */
    private String song;

    public GameScreen() {
        backButton.setClickListener(ScreenManager::goBack);
        nameButton.setClickListener(() -> GameApp.host.pauseGame());
        // The play toggle calls Sound::toggle directly; onUpdate keeps it inactive while song is
        // null.
        playToggle.setClickListener(Sound::toggle);
    }

    /** Starts an empty session: no song, transport at the start. */
    public void restartSession() {
        song = null;
        initSession();
    }

    /** Stops the song and puts it back to its start. */
    public void initSession() {
        Sound.stop();
        Sound.setStartPosition(0);
    }

    /** Keeps the song paused when the app comes back. */
    public void pauseSending() {
        // Toggles only while playing, because toggle would otherwise start a song that is already
        // paused.
        if (Sound.isPlaying()) Sound.toggle();
    }

    /** Opens the project with this file name as the song and shows this screen. */
    public void selectSong(String path) {
        // A failed load returns before song changes, so the previous song and its transport stay
        // as they were.
        if (!Game.getSession().loadProject(path)) return;
        song = path;
        initSession();
        // The screen is opened only when it isn't already showing, so choosing a song from this
        // screen just swaps the song in place.
        if (!ScreenManager.isCurrent(GameScreen.class)) ScreenManager.openScreen(GameScreen.class, new BounceTransition());
    }

    /** Chooses the song by the name of its project, as shown in the browser. */
    public void queueSong(String name) {
        // Matches the display name from getName(i) but passes the file name from getNameAt(i),
        // skipping folders; the first match wins, so of two songs with the same name only the
        // earlier is chosen.
        for (int i = 0; i < Game.getInput().getCount(); i++) {
            if (!Game.getInput().isFolderAt(i) && Game.getInput().getName(i).equals(name)) {
                selectSong(Game.getInput().getNameAt(i));
                return;
            }
        }
        // Reached only when no entry matched.
        DialogManager.showWarning(Localization.getString(183));
    }

    /** Leaving the player stops the song. */
    @Override
    public void onLeave() {
        initSession();
    }

    @Override
    public boolean handleBack() {
        // Back leaves the player, as its back button does.
        ScreenManager.goBack();
        // Returning true marks the key as handled.
        return true;
    }

    @Override
    protected void onUpdate(float delta) {
        playToggle.setActive(song != null);
    }

    @Override
    protected void onDraw() {
        if (song != null) {
            HudRenderer.setTextStyle(1);
            HudRenderer.setFontScale(heightDim.evaluate() * 0.05f);
            // The text spans the screen's full width at 0.2 of its height, drawn from the song's
            // file name through the session's name resolver.
            HudRenderer.createText(0, heightDim.evaluate() * 0.2f, widthDim.evaluate(), Game.getSession().getNames().resolveName(song));
        }
    }
}
