package levels;

/**
 * The automation lane chosen in the track editor.
 */
public class Settings {
    /**
     * Static, so shared by every editor; it starts at 0.
     */
    private static int selectedLevel;

    public static int getSelectedLevel() {
        return selectedLevel;
    }

    public static void setSelectedLevel(int lane) {
        selectedLevel = lane;
    }
}
