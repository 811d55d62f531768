package app.project2;

import app.project.StringCodec;

import g0.i_2;

import k0.a_2;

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

    /**
     * Each project gets a fresh generated file name; the original title is kept through the name
     * store.
     */
    private void importProjects() {
        for (int i = 0; i < names.size(); i++) {
            String name = owner.getNames().nextName();
            a_2 src = i_2.e.b("project" + i + ".mmm");
            a_2 dest = owner.getNavigator().getProject(name);
            try {
                src.d(dest);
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
        a_2 dataFile = i_2.e.b("save.game");
        if (!dataFile.j()) return;

        String input = dataFile.w();
        if (input != null) {
            String[] segments = input.split("/");
            if (segments.length < 2)
                return;

            // Titles come from the third semicolon field of the second slash segment, split by
            // commas.
            String[] fields = segments[1].split(";");
            try {
                String[] nameEntries = fields[2].split(",");
                for (String entry : nameEntries) {
                    if (entry.length() > 0) {
                        names.add(StringCodec.decode(entry));
                    }
                }
            } catch (Exception ex) {
                // When parsing fails, names are filled from the existing numbered project files,
                // capped at 10000.
                int i = names.size();
                while (i < 10000 && i_2.e.b("project" + i + ".mmm").j()) {
                    names.add("Project " + (++i));
                }
            }
        }
    }

}
