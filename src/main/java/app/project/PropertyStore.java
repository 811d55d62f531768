/*
 * Keeps string key/value pairs in a map, loaded once from a local UTF-8 file on construction and
 * rewritten in full after each put or remove. Each line is key=value, with the value passed
 * through StringCodec. A null path keeps the store in memory only, and exists then reports false.
 */
package app.project;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores key/value pairs in a text file with escaped values
 */
public class PropertyStore {
	protected HashMap<String, String> values;
	private final String path;

	public PropertyStore(String path) {
		this.path = path;
		values = new HashMap<>();
		load();
	}

	private void load() {
		if(path == null) return;
		FileHandle handle = Gdx.files.local(path);
		if(!handle.exists()) return;
		parse(handle.readString("UTF-8"));
	}

	private void save() {
		if(path == null) return;
		FileHandle handle = Gdx.files.local(path);
		String data = serialize();
		handle.writeString(data, false, "UTF-8");
	}
	public boolean hasKey(String key) {
		return values.containsKey(key);
	}
	public boolean exists() {
		if(path == null) return false;
		return Gdx.files.local(path).exists();
	}
	public String get(String key) {
		return values.get(key);
	}

	public String serialize() {
		StringBuilder text = new StringBuilder();
		int counter = 0;
		// Lines come out in HashMap order, not insertion order.
		for(Map.Entry<String, String> e : values.entrySet()) {
			if(counter != 0) text.append("\n");
			text.append(e.getKey()).append("=");
			text.append(StringCodec.encode(e.getValue()));
			counter++;
		}
		return text.toString();
	}
	public Set<String> keys() {
		return values.keySet();
	}
	public void parse(String text) {
		if(text == null) return;
		// For each line
		String[] lines = text.split("\n");
		for(String line : lines) {
			if(!line.contains("=")) continue;
			// Splits at the first '=', so a key cannot hold '=' but a value can.
			int equals = line.indexOf("=");
			String key = line.substring(0, equals).trim();
			String value = line.substring(equals + 1).trim();
			values.put(key, StringCodec.decode(value));
		}
	}
	public void put(String key, String value) {
		// Every put rewrites the whole file.
		values.put(key, value);
		save();
	}

	/**
	 * Removes a key and saves the store.
	 * @param key Key to remove
	 * @return Removed value
	 */
	public String remove(String key) {
		String r = values.remove(key);
		save();
		return r;
	}
}
