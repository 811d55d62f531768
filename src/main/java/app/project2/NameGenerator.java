/*
 * Maps generated project file names to user-chosen titles, held in a PropertyStore named
 * names.data.
 */
package app.project2;

import app.project.PropertyStore;
import app.project.StringCodec;

import com.badlogic.gdx.Gdx;

public class NameGenerator {

    private final PropertyStore generator;

    public NameGenerator() {
        this.generator = new PropertyStore("names.data");
    }

    public String nextName() {
        String name;
        // Draws random ids until one is not already a key; the id is not reserved until storeName
        // puts it.
        do {
            name = StringCodec.randomId();
        } while (generator.hasKey(name));
        return name;
    }

    public String getName(String fileName) {
        // Reads and removes the mapping in one step; deleteProject relies on this to drop the
        // title.
        return generator.remove(fileName);
    }

    public String resolveName(String fileName) {
        if (!generator.hasKey(fileName)) return fileName;
        return generator.get(fileName);
    }

    public void storeName(String fileName, String projectName) {
        generator.put(fileName, projectName);
    }

    public boolean hasSaveGame() {
        // True only when the names store does not exist yet and save.game does; the controller
        // then runs the importer.
        return !generator.exists() && Gdx.files.local("save.game").exists();
    }
}
