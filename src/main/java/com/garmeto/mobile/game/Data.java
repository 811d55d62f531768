package com.garmeto.mobile.game;

import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.game.data.ProjectData;
import com.garmeto.mobile.game.data.Section;

import java.util.ArrayList;

/**
 * The projects: their names, the one that is open and the editor's settings. Saved through
 * SaveGame as save.game ("1/current;pro;name,name,...", names coded with NAME_CHARACTERS) and one
 * project<i>.mmm per project in ProjectData's format.
 */
public class Data {

	public static int bpm = 120;
	/** Grid step of the editor in ticks (128 per bar). */
	public static int feinheit = 8;
	public static int ausgewahlteLange = 32;
	public static int ausgewahlteLautstarke = Constants.STANDARD_VOLUME;
	public static int ausgewahlteTonPos;

	/** A character found here is saved as <index>. */
	private static final String NAME_CHARACTERS = " ][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>:^äöüÄÖÜß$€~§“∞£";

	private Main main;
	public ProjectData projectData = new ProjectData();
	/** Editor tool: 1 draw, 2 delete, 3 select. */
	public int mode = 1;

	private ArrayList<String> projectNames = new ArrayList<String>();
	private int currentProject, currentSectionIndex;
	private boolean proVersion;
	private String pendingImport;

	public Data(Main main) {
		this.main = main;
	}

	/**
	 * Brackets, commas, semicolons and slashes are all in the table, so a coded name cannot break
	 * the save.game fields. For example, "a b" becomes "a<0>b".
	 */
	private static String encodeName(String name) {
		StringBuilder builder = new StringBuilder();
		for (char c : name.toCharArray()) {
			int index = NAME_CHARACTERS.indexOf(c);
			if (index >= 0) builder.append("<").append(index).append(">");
			else builder.append(c);
		}
		return builder.toString();
	}

	private static String decodeName(String text) {
		StringBuilder builder = new StringBuilder();
		int tag = -1;
		// A "<" that is never closed drops the rest of the text.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (tag >= 0) {
				if (c == '>') {
					int index = Integer.parseInt(text.substring(tag, i));
					// An index past the table decodes as '?'.
					builder.append(index < NAME_CHARACTERS.length() ? NAME_CHARACTERS.charAt(index) : '?');
					tag = -1;
				}
			} else if (c == '<') tag = i + 1;
			else builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * Opens a project from its saved text; null gives an empty project.
	 */
	private void openProject(int index, String project) {
		currentProject = index;
		currentSectionIndex = 0;
		// bpm is static, so it is reset here rather than carried over from the project open
		// before.
		bpm = 120;
		projectData = new ProjectData();
		projectData.load(project, main);
	}

	public void read() {
		projectNames.clear();
		currentProject = 0;
		String save = main.s.load("save.game");
		if (save != null && save.length() > 0) {
			// The part before "/" is not read.
			String[] fields = save.split("/")[1].split(";");
			currentProject = Integer.parseInt(fields[0]);
			proVersion = fields[1].equals("1");
			// split drops trailing empty strings, so "1/0;0;" gives only two fields and no names.
			if (fields.length > 2)
				for (String name : fields[2].split(",")) projectNames.add(decodeName(name));
		}
		if (projectNames.size() == 0) projectNames.add("Project1");
		// A current index with no name falls back to the first project.
		if (currentProject >= projectNames.size()) currentProject = 0;
		openProject(currentProject, main.s.load("project" + currentProject + ".mmm"));
	}

	public void save() {
		main.s.save("project" + currentProject + ".mmm", projectData.save());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < projectNames.size(); i++) {
			if (i > 0) names.append(",");
			names.append(encodeName(projectNames.get(i)));
		}
		main.s.save("save.game", "1/" + currentProject + ";" + (proVersion ? 1 : 0) + ";" + names);
	}

	public Section getCurrentSection() {
		return projectData.getSection(currentSectionIndex);
	}

	public void setCurrentSectionIndex(int index) {
		currentSectionIndex = index;
	}

	public ArrayList<String> getProjectNames() {
		return projectNames;
	}

	public String getProjectName() {
		return projectNames.get(currentProject);
	}

	public int getCurrentProject() {
		return currentProject;
	}

	public void loadProject(int index) {
		// Saving first puts the open project's edits in its own file. The second save records the
		// new current index.
		save();
		openProject(index, main.s.load("project" + index + ".mmm"));
		main.g.mainScreen.spuren.resetGUI();
		main.g.mainScreen.sections.resetGUI();
		save();
	}

	public void createProject(String name) {
		save();
		projectNames.add(name);
		openProject(projectNames.size() - 1, null);
		save();
	}

	/**
	 * The files of the projects after it move down one number; deleting the open project opens
	 * the first one, or a new one when none is left.
	 */
	public void deleteProject(int index) {
		// The open project is saved before the files move, so its edits move with its file.
		save();
		// Each file after index moves one number down. The highest-numbered file is left as it
		// was, with no name pointing at it.
		for (int i = index + 1; i < projectNames.size(); i++) {
			main.s.save("project" + (i - 1) + ".mmm", main.s.load("project" + i + ".mmm"));
		}
		projectNames.remove(index);
		if (projectNames.size() == 0) {
			projectNames.add("Project1");
			openProject(0, null);
		} else if (index == currentProject) {
			// project0.mmm is read after the move, so it holds whichever project is now first.
			openProject(0, main.s.load("project0.mmm"));
		} else if (index < currentProject) {
			// The current project stays the same one, one number lower.
			currentProject--;
		}
		save();
	}

	public void exportProject() {
		main.s.exportSave(getProjectName(), projectData.save());
	}

	/**
	 * Keeps a downloaded project until the import dialog says where it goes.
	 */
	public void importProject(String name, String data) {
		pendingImport = data;
		main.g.dialogs.importProjectDialog.open(name);
	}

	public void importSections() {
		ProjectData imported = new ProjectData();
		// bpm is static, so whatever loading the import sets is undone and the open project keeps
		// its tempo.
		int projectBpm = bpm;
		if (imported.loadImport(pendingImport, main)) projectData.importSections(imported.sections);
		else main.s.importFailedMessage();
		bpm = projectBpm;
	}

	public void importToNewProject(String title) {
		createProject(title);
		// On a failed import the new, empty project stays created.
		if (!projectData.loadImport(pendingImport, main)) main.s.importFailedMessage();
		// The uploader's cloud code stays with the uploader's copy.
		projectData.projectId = "0";
		save();
	}

	public boolean hasProVersion() {
		return proVersion;
	}

	public void proVersionPurchased() {
		proVersion = true;
		save();
		main.g.dialogs.buyProDialog.proPurchased();
	}
}
