/*
 * Zips a project's level JSON, the files in its audio folder and a "filenames" entry of display
 * names, and unpacks such a zip into a new project. exportProject stores the project name in a
 * static field that exportAsync later reads, so it must be called first. Both async entry points
 * show LoadingScreen, run the work on a new thread and close the screen in a finally block. Import
 * expects the JSON entry first, with a 16-character name.
 */
package app.project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.GameApp;
import app.audio2.AudioEntry;
import app.audio2.ProjectAudioList;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.Modal;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.model.Session;
import app.tags.IntTag;
import text.Localization;
import game.Game;
import com.badlogic.gdx.files.FileHandle;
import app.ui2.TextLabel;

/**
 * Exchanges "whole projects", meaning level source and audio files
 */
public class SaveArchive {
	/**
	 * Set by exportProject and read by exportAsync.
	 */
	private static String pendingName;
	/**
	 * Copies the whole input into one new entry in 1024-byte chunks, then closes the entry and the
	 * input. zipOut stays open for more entries.
	 */
	public static void copyEntry(InputStream input, String name, ZipOutputStream zipOut) throws IOException {
		zipOut.putNextEntry(new ZipEntry(name));
		byte[] intermediate = new byte[1024];
		int length;
		while((length = input.read(intermediate)) >= 0)
			zipOut.write(intermediate, 0, length);
		zipOut.closeEntry();
		input.close();
	}
	private static void writeTextEntry(String text, String name, ZipOutputStream zipOut) throws IOException {
		copyEntry(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), name, zipOut);
	}
	public static void exportProject(String projectName) {
		SaveArchive.pendingName = projectName;
		String path = Game.getSession().getNames().resolveName(projectName) + ".mc";
		GameApp.host.deleteSave(path);
	}
	/**
	 * On a ZipInputStream, read returns -1 at the end of the current entry, so this copies one
	 * entry. It then closes dest.
	 */
	private static void pipe(ZipInputStream src, OutputStream dest) throws IOException {
		byte[] data = new byte[1024];
		int length;
		while((length = src.read(data)) != -1) {
			dest.write(data, 0, length);
		}
		dest.close();
	}
	private static String readText(ZipInputStream src) throws IOException {
		ByteArrayOutputStream dest = new ByteArrayOutputStream();
		pipe(src, dest);
		return new String(dest.toByteArray(), StandardCharsets.UTF_8);
	}
	public static void cancelExport() {
		GameApp.host.exitGame();
	}
	private static void runImport(InputStream input) {
		try(ZipInputStream zipIn = new ZipInputStream(input)) {
			// importEntries returns -1 after it has shown its own success notice, or otherwise a
			// localization id for the banner.
			int status = importEntries(zipIn);
			if(status >= 0)
				DialogManager.showBanner(Localization.getString(status));
		} catch (IOException e) {
			DialogManager.showBanner(Localization.getString(183));
			// The banner is shown before the rethrow, and finally still closes the loading screen.
			throw new RuntimeException(e);
		} finally {
			DialogManager.closeByClass(LoadingScreen.class);
		}
	}
	private static void runExport(OutputStream output, String projectHash) {
		writeArchive(output, projectHash);
	}
	public static void importAsync(InputStream input) {
		DialogManager.showByClass(LoadingScreen.class);
		// The worker thread owns the stream. runImport closes it through the ZipInputStream.
		Thread t = new Thread(() -> runImport(input));
		t.start();
	}
	private static int importEntries(ZipInputStream input) throws IOException {
		ZipEntry entry = input.getNextEntry();
		// Read project json
		if(entry == null)
			return 161;
		// Kept so that keys in "filenames" can be mapped onto the new project name.
		String originalName = entry.getName();
		if(originalName.length() != 16)
			return 161;
		// getSize returns -1 when the size is unknown, and such an entry passes this check.
		if(entry.getSize() > 50_000_000)
			return 183;
		String json = readText(input);
		try {
			// Validate before overwriting local data
			new Session(null).logMessage(json);
		} catch(Exception e) {
			e.printStackTrace();
			return 162;
		}
		// The project is stored under a fresh name from nextName, not under the archive's name.
		String projectName = Game.getSession().getNames().nextName();
		Game.getInput().getProject(projectName).writeString(json, false);
		Game.getInput().addPlainFolder(projectName);
		// Begin reading audio
		String importName = projectName;
		FileHandle audioDestination = ProjectAudioList.lookupProject(projectName);
		entry = input.getNextEntry();
		while(entry != null) {
			if(entry.isDirectory()) {
				entry = input.getNextEntry();
				continue;
			}
			if(entry.getName().contains("_audio/")) {
				// Audio file names are 16 characters without separators
				String file = entry.getName().split("_audio/")[1];
				// Everything after the first "_audio/" must be a single 16-character name, so the
				// file stays directly inside audioDestination.
				if(file.length() != 16 || file.contains("=") || file.contains("/") || file.contains("\\"))
					return 161;
				// Copy to audio directory
				pipe(input, audioDestination.child(file).write(false));
			} else if(entry.getName().equals("filenames")) {
				// Display names of the project and its files
				PropertyStore tags = new PropertyStore(null);
				// A null-path store parses in memory without touching disk.
				tags.parse(readText(input));
				// Rename paths logically
				for(String key : tags.keys()) {
					if(key.equals(originalName)) {
						Game.getSession().getNames().storeName(projectName, tags.get(key));
						// Keep track for the final notice
						importName = tags.get(key);
					}else if(key.startsWith(originalName + "/")) {
						// Rename nested paths
						String path = key.replace(originalName, projectName);
						Game.getSession().getNames().storeName(path, tags.get(key));
					}
				}
			}
			// Skips any unread rest of the entry, including entries that are neither audio nor
			// "filenames".
			input.closeEntry();
			entry = input.getNextEntry();
		}
		DialogManager.showNotice(Localization.getString(21), Localization.formatString(163, importName));
		// -1 tells runImport to show no banner.
		return -1;
	}
	public static void exportAsync(OutputStream output) {
		String projectHash = SaveArchive.pendingName;
		DialogManager.showByClass(LoadingScreen.class);
		Thread t = new Thread(() -> runExport(output, projectHash));
		t.start();
	}
	/**
	 * Pack up a project and its sound files then write to a stream.
	 * Also performs DialogManager management.
	 * @param output Output stream
	 * @param projectHash Project to export
	 */
	public static void writeArchive(OutputStream output, String projectHash) {
		FileHandle dir = ProjectAudioList.lookupProject(projectHash);
		// Save level object
		FileHandle jFile = Game.getInput().getProject(projectHash);
		try(ZipOutputStream zip = new ZipOutputStream(output)) {
			PropertyStore names = new PropertyStore(null);
			// The null path makes the save inside put do nothing, so names stay in memory until
			// serialized.
			names.put(projectHash, Game.getSession().getNames().resolveName(projectHash));
			// Save project json
			String json = jFile.readString();
			// The entry is named after the project file, and import requires this first entry name
			// to be 16 characters.
			writeTextEntry(json, jFile.name(), zip);
			// iterate through all project files
			File[] files = dir.file().listFiles();
			if(files != null) {
				for(File f : files) {
					if(f.isDirectory()) continue;
					// Store pretty name in properties
					String dotted = AudioEntry.joinPath(projectHash, f.getName());
					names.put(dotted, Game.getSession().getNames().resolveName(dotted));
					// Write to zip
					copyEntry(new FileInputStream(f), dir.name() + "/" + f.getName(), zip);
				}
			}
			// Written last. Import reads "filenames" wherever it appears after the JSON.
			writeTextEntry(names.serialize(), "filenames", zip);
		} catch (IOException e) {
			DialogManager.showBanner(Localization.getString(183));
			e.printStackTrace();
		} finally {
			// finally runs on success and on IOException, so the screen closes and the notice
			// appears in both cases.
			DialogManager.closeByClass(LoadingScreen.class);
			DialogManager.showNotice(
					Localization.getString(21),
					Localization.formatString(164,
							Game.getSession().getNames().resolveName(projectHash)));
		}
	}
	@IntTag(6)
	@ScaleHint(2)
	@Modal
	@WeightHint(0.8)
	public static class LoadingScreen extends ButtonDialog {
		private float timer;
		private int clock = 0;
		private final TextLabel label = new TextLabel();
		public LoadingScreen() {
			label.setMultiline(true);
			label.setText(Localization.formatString(165, ""));
			// Taps do not dismiss the dialog. The import and export paths close it with
			// closeByClass.
			closeOnTap = false;
		}
		@Override
		protected void onDraw() {
			label.setWrapWidth(widthDim.evaluate() * 0.85f);
			label.setMaxWidth(widthDim.evaluate() * 0.0275f);
			label.layoutAt(0, 0, widthDim.evaluate(), heightDim.evaluate() * 0.8f);
		}

		@Override
		protected void onUpdate(float delta) {
			timer += delta;
			// timer adds delta on each update; once it passes 1000, clock advances one step.
			if(timer > 1000) {
				timer = 0;
				clock = (clock + 1) % 4;
			}
			// clock cycles 0 to 3 and maps to 0 to 3 dots. For example, after four steps it is
			// back to "".
			String dots = clock == 0 ? "" : clock == 1 ? "." : clock == 2 ? ".." : "...";
			label.setText(Localization.formatString(165, dots));
		}
	}
}
