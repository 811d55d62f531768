/*
 * Saves a project through Data into an in-memory SaveGame and reads it back with a second Data,
 * checking that project names, tempo, sections, notes and a track placement come back. Each
 * interface is faked by a JDK proxy whose handler answers every call. Graphics and GL answer zero
 * so sections can build their previews without a screen.
 */
package com.garmeto.mobile.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.SaveGame;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.game.data.TrackData;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataTest {

	// Every call answers 0, false or null.
	private static final InvocationHandler NOTHING = (proxy, method, args) ->
			method.getReturnType().isPrimitive() && method.getReturnType() != void.class
					? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;

	/**
	 * Wraps type in a proxy that sends every call to handler; the unchecked cast holds because the
	 * proxy implements type.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T nothing(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(DataTest.class.getClassLoader(), new Class<?>[] {type}, handler);
	}

	@BeforeClass
	public static void withoutScreen() {
		// Sections draw their preview into a Pixmap and upload it as a Texture.
		GdxNativesLoader.load();
		// From here every Graphics and GL20 method returns 0, false or null, so texture uploads do
		// nothing.
		Gdx.graphics = nothing(Graphics.class, NOTHING);
		Gdx.gl = Gdx.gl20 = nothing(GL20.class, NOTHING);
	}

	@Test
	public void savedProjectsReadBack() {
		Map<String, String> files = new HashMap<>();
		// save keeps the text under its first argument and load returns it, or null when nothing
		// was saved under that name; this map is the only storage the two Data objects share.
		SaveGame storage = nothing(SaveGame.class, (proxy, method, args) -> {
			if (method.getName().equals("save")) files.put((String) args[0], (String) args[1]);
			return method.getName().equals("load") ? files.get(args[0]) : NOTHING.invoke(proxy, method, args);
		});
		Main main = new Main(null, storage);
		Data data = new Data(main);
		data.read();
		// A name with a colon, slash, comma, semicolon, angle brackets and a non-ASCII letter, so
		// the save format must keep all of them intact for the comparison after reading back.
		data.getProjectNames().set(0, "Lied: A/B, 1;2 <ä>");
		data.createProject("Second");
		Section melody = new Section("Melody", false, main);
		melody.setInstrument(40);
		melody.addNote(new Note(0, 60, 32, 80));
		melody.addNote(new Note(160, 64, 64, 100));
		data.projectData.addSection(melody);
		data.projectData.addSection(new Section("Beat", true, main));
		// Read back below as x 2, y 3 and index 1 of the first track placement.
		data.projectData.addSectionToTrack(2, 3, 1);
		Data.bpm = 93;
		data.save();

		// Reset so that reading 93 proves the tempo came from the saved data and not from the
		// static left over.
		Data.bpm = 120;
		Data read = new Data(main);
		read.read();
		assertEquals(Arrays.asList("Lied: A/B, 1;2 <ä>", "Second"), read.getProjectNames());
		assertEquals("Second", read.getProjectName());
		assertEquals(93, Data.bpm);
		Section section = read.projectData.getSection(0);
		assertEquals("Melody", section.getFullName());
		assertEquals(40, section.getInstrument());
		assertEquals(2, section.getAllNotes().size());
		// Index 1 is the note added second, the one at position 160.
		Note note = section.getAllNotes().get(1);
		assertEquals(Arrays.asList(160, 64, 64, 100), Arrays.asList(note.getNotePos(), note.getPitch(), note.getLength(), note.getVolume()));
		assertEquals(true, read.projectData.getSection(1).isBeat());
		TrackData placement = read.projectData.tracks.get(0);
		assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(placement.getX(), placement.getY(), placement.getIndex()));
	}
}
