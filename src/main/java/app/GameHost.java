/*
 * Services that the platform layer provides to `GameApp`: starting, pausing and stopping the game
 * and reporting whether it is ready or running, plus settings and profile access, files and saves,
 * messaging and mute control.
 */
package app;

import app.timing.EventSink;
import app.settings.Settings;
import java.io.File;

public interface GameHost {

    void pauseGame();

    boolean isRunning();

    void startGame();

    void stopGame();

    boolean isReady();

    void sendMessage(String address, String payload);

    void onSessionStart();

    Settings getSettings();

    void loadDefaults();

    void loadScene(String scene);

    void saveProfile();

    EventSink getProfile();

    File getFile(String name);

    void clearCache();

    void refresh();

    void exitGame();

    void resetGame();

    void flushLog();

    /**
     * `GameApp.checkIdleTimeout` calls this with false after the idle timeout.
     */
    void setMuted(boolean muted);

    void deleteSave(String name);
}
