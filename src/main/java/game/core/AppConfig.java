/*
 * Holds the startup settings that the core reads: text resource lookup, frame clear color and
 * atlas path.
 */
package game.core;

import graphics.Colors;

public class AppConfig {
    public String language  = "EN";
    public String stringsDir  = "strings/";
    public String encoding = "UTF-8";
    public String fileExtension = ".txt";
    /**
     * This is a backslash followed by n, two characters, not a newline.
     */
    public String lineSeparator = "\\n";

    public Colors clearColor = Colors.BASE;

    public String atlasPath = "drawable/atlas.atlas";
}
