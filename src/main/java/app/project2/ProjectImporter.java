/*
 * Moves projects stored as numbered project files beside save.game into the generated-name layout.
 * Each file is copied to a fresh id under projects, its title is stored, and a root entry is added
 * for it.
 */
package app.project2;

import app.project.StringCodec;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

public class ProjectImporter {

    private final ProjectController owner;
    private ArrayList<String> names = new ArrayList<>();

    public ProjectImporter(ProjectController owner) {
        this.owner = owner;
    }

    public void run() {
        loadImportList();
        importProjects();
    }

    private void importProjects() {
        // The i-th title pairs with the file project<i>.mmm. A failed copy is logged and skipped,
        // leaving no title mapping and no entry for it.
        for (int i = 0; i < names.size(); i++) {
            String name = owner.getNames().nextName();
            FileHandle src = Gdx.files.local("project" + i + ".mmm");
            FileHandle dest = owner.getNavigator().getProject(name);
            try {
                src.copyTo(dest);
                owner.getNames().storeName(name, names.get(i));
                owner.getNavigator().goRoot();
                owner.getNavigator().addPlainFolder(name);

                System.out.println("Project " + names.get(i) + " imported to " + name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadImportList() {
        FileHandle dataFile = Gdx.files.local("save.game");
        if (!dataFile.exists()) return;

        String input = dataFile.readString();
        if (input != null) {
            // Titles come from the third semicolon field of the second slash-separated segment, as
            // a comma list of encoded names; empty entries are dropped.
            String[] segments = input.split("/");
            if (segments.length < 2)
                return;

            String[] fields = segments[1].split(";");
            try {
                String[] nameEntries = fields[2].split(",");
                for (String entry : nameEntries) {
                    if (entry.length() > 0) {
                        names.add(StringCodec.decode(entry));
                    }
                }
            } catch (Exception ex) {
                // If parsing throws, names already decoded are kept, and numbered titles are added
                // while matching files exist, up to index 10000. Example: with two names decoded
                // and project2.mmm present, "Project 3" is added and project3.mmm is checked next.
                int i = names.size();
                while (i < 10000 && Gdx.files.local("project" + i + ".mmm").exists()) {
                    names.add("Project " + (++i));
                }
            }
        }
    }

}
