package app.project;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Arrays;
import java.util.Iterator;

/**
 * A text-based tree stored in a local file.
 */
public class SettingsTree {
	private final TreeNode root;
	private final String path;
	private boolean loaded = false;
	/**
	 * Creates the tree and loads it from its file.
	 * @param filePath Local path of the backing file
	 */
	public SettingsTree(String filePath) {
		path = filePath;
		// Create base nodes
		root = new TreeNode(this, null, "root", true);
		// Load any store data immediately
		load();
		// Saving is enabled only after loading
		loaded = true;
	}
	private void load() {
		FileHandle handle = Gdx.files.local(path);
		if(!handle.exists()) return;
		String data = handle.readString("UTF-8");
		if(data == null) return;
		String[] lines = data.split("\n");
		Iterator<String> source = Arrays.asList(lines).iterator();
		root.setTitle("root");
		// Skip the root's title line
		source.next();
		// Build hierarchy
		String line;
		if(source.hasNext()) {
			line = source.next().trim();
			if(line.equals("{"))
				parseNode(source, root);
		}
	}
	private void parseNode(Iterator<String> source, TreeNode parent) {
		String line;
		while(true) {
			// A file that ends before its closing brace throws NoSuchElementException.
			line = source.next();
			if(line.trim().equals("}")) return;
			// A "{" opens the children of the node just read; with no node before it, it becomes a
			// child titled "{".
			if(line.trim().equals("{") && parent.hasChildren()) {
				// Add hierarchy branch
				parseNode(source, parent.getLastChild());
				continue;
			}
			// A leading "#" marks a folder; it is written before the encoded title and stripped
			// before decoding.
			boolean parse = line.startsWith("#");
			if(parse) line = line.substring(1);
			parent.createChild(StringCodec.decode(line), parse);
		}
	}
	private void writeNode(StringBuilder sb, TreeNode node) {
		if(node.isFolder()) sb.append("#");
		sb.append(StringCodec.encode(node.getTitle())).append("\n");
		if(node.hasChildren()) {
			sb.append("{").append("\n");
			for(TreeNode sub : node.getChildren()) {
				writeNode(sb, sub);
			}
			sb.append("}").append("\n");
		}
	}
	public TreeNode getRoot() {
		return root;
	}
	/**
	 * Package-private so tree nodes can persist changes; ignored until loading has finished.
	 */
	void save() {
		if(!loaded) return;
		StringBuilder sb = new StringBuilder();
		// Format everything in a text blob
		writeNode(sb, root);
		// Write to disk
		Gdx.files.local(path).writeString(sb.toString(), false, "UTF-8");
	}
}
