/*
 * Hosts the game as an Android activity and implements the GameHost callbacks by opening system
 * pickers, dialogs and share sheets. Each picker is started with its own request code, and
 * onActivityResult sends the chosen URI to the matching import or export handler. onCreate builds
 * the audio players, the GameApp and then the engine, and the lifecycle methods pass pause, resume
 * and destroy on to the audio players. Recording, copying and URI-permission work runs on new
 * threads, and UI updates are posted back through runOnUiThread. The fields lastPaused and
 * sessionName are shared by the pause logic and the project-name dialog.
 */
package com.garmeto.mobile.android;

import app.audio.BassHelper;
import app.audio.BassPlayer;
import app.audio.AudioRecorder;
import app.audio.MidiPlayer;
import app.audio2.ProjectAudioList;
import app.dialog.DialogManager;
import app.GameApp;
import app.GameHost;
import app.io.FileAccess;
import app.midi.MidiTrackBuilder;
import app.music.GameScreen;
import app.project.SaveArchive;
import app.render.SubtitleBuilder;
import app.screen3.ScreenManager;
import app.timing.EventSink;
import app.ui.ExportPanel;
import game.Game;
import game.Progress;
import com.badlogic.gdx.files.FileHandle;
import midi.MidiFile;
import text.Localization;
import app.engine.GameEngine;
import app.files.FileProviderUtil;
import app.settings.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.widget.EditText;

import app.android.GameActivity;
import app.android.GameActivityConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import unnamed.CustomizedExceptionHandler;

public class AndroidLauncher extends GameActivity implements GameHost {

    /**
     * Set in onCreate and receives back presses.
     */
    private GameApp game;
    /**
     * Created in onCreate only after initialize has run, and used by the engine-facing callbacks.
     */
    private GameEngine controller;
    /**
     * Returned to the game as its Settings and driven by the lifecycle methods.
     */
    private BassPlayer device;
    /**
     * Returned as the EventSink and asked to load URIs picked for persistent access.
     */
    private MidiPlayer midi;
    /**
     * Zero until updateLastPauseTime runs, so setMuted pauses on its first call whatever its
     * argument.
     */
    private long lastPaused = 0L;
    /**
     * Cleared by pauseGame and filled when the name dialog is confirmed.
     */
    private String sessionName = "";

    /**
     * Recording and copying block, so they run on a new thread instead of the caller's thread.
     */
    private void exportProjectAsync(final Uri targetFile) {
        new Thread(() -> exportProjectToFile(targetFile)).start();
    }

    private void writeToOutputStream(Uri targetFile) {
        // A missing target is rethrown unchecked, so it propagates out of onActivityResult.
        try {
            OutputStream stream = getContentResolver().openOutputStream(targetFile);
            SaveArchive.exportAsync(stream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void readFromInputStream(Uri targetFile) {
        try {
            InputStream stream = getContentResolver().openInputStream(targetFile);
            SaveArchive.importAsync(stream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void exportProjectToFile(Uri uri) {
        try {
            // The format index and cue flag are read from the export panel at the moment the
            // thread runs.
            File file = AudioRecorder.recordToFile(DialogManager.getInstance(ExportPanel.class).getFormatIndex(),
                    DialogManager.getInstance(ExportPanel.class).isCueEnabled(), this);
            // When the recorder reports it is running, the recording is copied to the chosen
            // document; otherwise that document is deleted. The temporary file is removed on both
            // paths.
            if (AudioRecorder.isRunning()) {
                FileAccess.exportFile(this, file, uri);
                DialogManager.showWarning(Localization.getString(277));
                file.delete();
            } else {
                FileAccess.deleteDocument(AndroidLauncher.this, uri);
                file.delete();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void onProjectNameEntered(EditText input, DialogInterface dialogInterface, int i) {
        // The text is stored even when queueing the song then throws.
        sessionName = input.getText().toString();
        try {
            ScreenManager.getScreen(GameScreen.class).queueSong(sessionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onDialogCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Builds views, so pauseGame posts it to the UI thread.
     */
    private void showProjectNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(Localization.getString(177));
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton(Localization.getString(2),
                (dialog, which) -> onProjectNameEntered(input, dialog, which));
        builder.setNegativeButton(Localization.getString(3),
                (dialog, which) -> onDialogCancelled(dialog, which));
        builder.show();
    }

    private void importProjectFile(Uri targetFile, FileHandle outFile, ProjectAudioList piece) {
        // Runs on a worker thread; the list refresh is posted to the UI thread only after the copy
        // returns.
        FileAccess.copyUriTo(AndroidLauncher.this, targetFile, outFile);
        runOnUiThread(piece::refresh);
    }

    private void importProjectAsync(final Uri targetFile) {
        // The entry is created on the calling thread before the copy thread starts, so the list
        // already holds it during the copy.
        ProjectAudioList piece = Game.getProgress().getAudioList();
        FileHandle outFile = piece.createEntry(DialogManager.getPlayerName());
        new Thread(() -> importProjectFile(targetFile, outFile, piece)).start();
    }

    private void takePersistentUriPermission(Uri uri) {
        try {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The grant taken just above is released again when the player cannot load the
            // document.
            if (!midi.loadFromUri(uri)) {
                getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            List<UriPermission> list = getContentResolver().getPersistedUriPermissions();
            // Drop persisted permissions whose documents can no longer be opened
            if (list.size() > 10) {
                for (UriPermission permission : list) {
                    Uri pathUri = permission.getUri();
                    try {
                        ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(pathUri, "r");
                        if (descriptor != null) descriptor.close();
                    } catch (FileNotFoundException e) {
                        getContentResolver().releasePersistableUriPermission(pathUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }
        } catch (SecurityException e) {
            DialogManager.showBanner(Localization.getString(252));
            e.printStackTrace();
        } catch (Exception e) {
            DialogManager.showBanner(Localization.getString(251));
            e.printStackTrace();
        }
    }

    private void refreshGame() {
        // resetGame posts this to the UI thread.
        controller.engine.reload();
    }

    private void importAudioFile(Uri targetFile) {
        // Try-with-resources closes the descriptor once the checks finish, before any import the
        // user confirms later.
        try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(targetFile, "r")) {
            if (descriptor == null) {
                DialogManager.showBanner(Localization.getString(210));
                return;
            }
            // Files over 100,000,000 bytes get a warning and are not imported.
            if (descriptor.getStatSize() > 100_000_000) {
                DialogManager.showWarning(Localization.getString(211));
            } else if (BassHelper.isPlayableFile(descriptor)) {
                // The copy starts only from the confirm callback of the choice dialog.
                DialogManager.showChoice(Localization.getString(83),
                        Localization.getString(205),
                        FileAccess.getFileName(this, targetFile),
                        false,
                        Localization.getString(16),
                        () -> importProjectAsync(targetFile));
            } else {
                DialogManager.showBanner(Localization.getString(82));
            }
        } catch (Exception e) {
            DialogManager.showBanner(Localization.getString(210));
            e.printStackTrace();
        }
    }

    private void importMidiFile(Uri targetFile) {
        // The descriptor is used for the size check only; parsing opens its own input stream.
        try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(targetFile, "r")) {
            if (descriptor == null) {
                DialogManager.showBanner(Localization.getString(210));
                return;
            }
            // MIDI files are capped at 1,000,000 bytes, far below the audio limit.
            if (descriptor.getStatSize() > 1_000_000) {
                DialogManager.showWarning(Localization.getString(211));
            } else {
                MidiFile midiFile = new MidiFile(this.getContentResolver().openInputStream(targetFile));
                // A file with no tracks shows the same banner as a file that cannot be opened.
                if (midiFile.getTrackCount() == 0) {
                    DialogManager.showBanner(Localization.getString(210));
                } else {
                    new SubtitleBuilder().convert(midiFile, FileAccess.getFileName(this, targetFile));
                }
            }
        } catch (Exception e) {
            DialogManager.showBanner(Localization.getString(210));
            e.printStackTrace();
        }
    }

    private void grantUriAccess(Uri uri) {
        // The warning is shown on the calling thread before the background work starts.
        DialogManager.showWarning(Localization.getString(173));
        new Thread(() -> {
            takePersistentUriPermission(uri);
        }).start();
    }

    private void onStartupHook() {
    }

    private void launchSaveDialog(String filename) {
        // The picked location comes back with code 4735 and starts the recording export.
        FileAccess.pickFile(this, filename, 4735);
    }

    @Override
    public void pauseGame() {
        // Clearing the name first means a cancelled dialog leaves it empty.
        sessionName = "";
        runOnUiThread(() -> showProjectNameDialog());
    }

    @Override
    public boolean isRunning() {
        return controller.isRunning();
    }

    @Override
    public void startGame() {
        controller.start();
    }

    @Override
    public void stopGame() {
        // The picked target comes back with code 4737 and receives a MIDI file built from the
        // current tracks.
        FileAccess.pickFile(this, DialogManager.getInstance(ExportPanel.class).getFileName(), 4737);
    }

    @Override
    public boolean isReady() {
        return controller.isReady();
    }

    @Override
    public void sendMessage(String title, String message) {
        FileAccess.shareText(this, title, message);
    }

    @Override
    public void onSessionStart() {
        // The chosen file comes back with code 4738 and goes through the audio size and format
        // checks.
        startActivityForResult(FileAccess.createAudioPickerIntent(), 4738);
    }

    public void updateLastPauseTime() {
        // Sets the time that setMuted compares against.
        lastPaused = System.currentTimeMillis();
    }

    @Override
    public Settings getSettings() {
        return device;
    }

    @Override
    public void loadDefaults() {
        launchSaveDialog(DialogManager.getInstance(ExportPanel.class).getFileName());
    }

    @Override
    public void loadScene(String url) {
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)));
    }

    public void startInitWatcher() {
        // Polls every 100 ms until Progress reports it is available, then on the UI thread mutes
        // the engine when Progress.isLocked(0) is false. An interrupt is ignored and polling goes
        // on.
        new Thread() {
            private void syncAudioState() {
                controller.setMuted(!Progress.isLocked(0));
            }

            @Override
            public void run() {
                while (!Progress.isAvailable()) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                }
                runOnUiThread(this::syncAudioState);
            }
        }.start();
    }

    @Override
    public void saveProfile() {
        FileAccess.showMessage(this, "file:///android_asset/licenses.html");
    }

    @Override
    public EventSink getProfile() {
        return midi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without a data URI are ignored, and unknown request codes
        // fall through with no action.
        if (resultCode != Activity.RESULT_OK) return;
        Uri targetFile = data.getData();
        if (targetFile == null) return;
        if (requestCode == 4734) {
            grantUriAccess(targetFile);
        } else if (requestCode == 4736) {
            importMidiFile(targetFile);
        } else if (requestCode == 4738) {
            importAudioFile(targetFile);
        } else if (requestCode == 4735) {
            exportProjectAsync(targetFile);
        } else if (requestCode == 4737) {
            // The MIDI conversion and copy run on the UI thread, unlike the recording export.
            FileAccess.exportFile(this,
                FileProviderUtil.getUri(this, MidiTrackBuilder.convertToMidi()), targetFile);
        } else if (requestCode == 4739) {
            writeToOutputStream(targetFile);
        } else if (requestCode == 4740) {
            readFromInputStream(targetFile);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the game instead of the default handling that finishes the activity.
        game.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, so exceptions thrown during the rest of setup also
        // reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));
        super.onCreate(savedInstanceState);
        GameActivityConfig config = new GameActivityConfig();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        config.useWakelock = true;
        this.device = new BassPlayer(this);
        this.midi = new MidiPlayer(this);
        game = new GameApp(this, getResources().getString(2131427399));
        initialize(game, config);
        this.controller = new GameEngine(this);
        startInitWatcher();
        FileAccess.installInsetsListener(this);
        onStartupHook();
    }

    @Override
    protected void onDestroy() {
        // The audio players and temporary provider files are released after super.onDestroy
        // returns.
        super.onDestroy();
        device.onPrepare();
        midi.releaseResources();
        FileProviderUtil.clearTempFiles();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both players are stopped on every pause, and onResume undoes this through the matching
        // calls.
        device.halt();
        midi.stopAndMark();
    }

    @Override
    protected void onResume() {
        super.onResume();
        device.onRelease();
        midi.checkTimeout();
    }

    @Override
    public File getFile(String name) {
        // Names resolve under the cache directory, which the system may clear.
        return new File(AndroidLauncher.this.getCacheDir(), name);
    }

    @Override
    public void exitGame() {
        // The chosen file comes back with code 4740 and is read as a save archive.
        startActivityForResult(FileAccess.createAnyPickerIntent(), 4740);
    }

    @Override
    public void refresh() {
        // The chosen file comes back with code 4736 and is parsed as MIDI.
        startActivityForResult(FileAccess.createAnyPickerIntent(), 4736);
    }

    @Override
    public void clearCache() {
        FileAccess.showNotice(this, getPackageName());
    }

    @Override
    public void resetGame() {
        runOnUiThread(this::refreshGame);
    }

    @Override
    public void flushLog() {
        // The chosen document comes back with code 4734 and gets a persistent read grant.
        startActivityForResult(FileAccess.createMultiPickerIntent(), 4734);
    }

    @Override
    public void setMuted(boolean paused) {
        // Pause when forced or when more than three minutes have passed since the last recorded time
        if ((paused) || (System.currentTimeMillis() - lastPaused > 180000L))
            controller.pause();
    }

    @Override
    public void deleteSave(String name) {
        // The picked target comes back with code 4739 and has the save archive written to it.
        FileAccess.pickFile(this, name, 4739);
    }
}
