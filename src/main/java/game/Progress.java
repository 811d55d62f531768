package game;

import app.screen3.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Points and the eleven features they buy, kept in the "progress" preferences. Points come only
 * from a completed rewarded action (awardPoints); a feature is owned once its cost was paid
 * (isLocked and isFeatureEnabled both mean "owned").
 */
public class Progress {

    /** Atlas region of each feature's icon in the shop. */
    public static final int[] featureCosts = {11, 39, 84, 57, 59, 14, 49, 74, 76, 81, 79};

    /** Points each feature costs; feature 0 removes the ads. */
    private static final int[] COSTS = {20, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    /** Points granted per completed rewarded action. */
    private static final int BONUS = 1;

    /**
     * Null until load; save and unlockFeature need load first.
     */
    private static Preferences prefs;
    private static int points;
    /**
     * One flag per cost entry, so feature indices run 0 to 10.
     */
    private static boolean[] owned = new boolean[COSTS.length];
    /**
     * Set last in load; through volatile, a thread that reads true also sees the points and flags
     * load set.
     */
    private static volatile boolean available;

    public static void load() {
        prefs = Gdx.app.getPreferences("progress");
        // On first run, points start at 0 and no feature is owned.
        points = prefs.getInteger("points", 0);
        for (int i = 0; i < owned.length; i++) {
            owned[i] = prefs.getBoolean("feature" + i, false);
        }
        available = true;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static boolean isLocked(int feature) {
        return owned[feature];
    }

    /** Whether the feature is owned; if not, the shop opens on it. */
    public static boolean isFeatureEnabled(int feature) {
        // Calling this for a feature not owned opens the shop; isLocked checks without opening it.
        if (!owned[feature]) setDifficulty(feature);
        return owned[feature];
    }

    /** Opens the shop on a feature. */
    public static void setDifficulty(int feature) {
        ScreenManager.getScreen(app.tutorial.GameScreen.class).selectNote(feature);
    }

    public static boolean canUnlock(int feature) {
        return !owned[feature] && points >= COSTS[feature];
    }

    /** Pays the feature's cost and keeps it; does nothing unless canUnlock. */
    public static void unlockFeature(int feature) {
        if (!canUnlock(feature)) return;
        // canUnlock keeps points from going below zero; e.g. 7 points minus cost 5 leaves 2.
        points -= COSTS[feature];
        owned[feature] = true;
        save();
    }

    public static int getFeatureCost(int feature) {
        return COSTS[feature];
    }

    public static int getPoints() {
        return points;
    }

    public static int getBonus() {
        return BONUS;
    }

    /** Called only when a rewarded action completed. */
    public static void awardPoints() {
        points += BONUS;
        save();
    }

    /**
     * Every change rewrites the points and all eleven flags, then flushes them to storage.
     */
    private static void save() {
        prefs.putInteger("points", points);
        for (int i = 0; i < owned.length; i++) {
            prefs.putBoolean("feature" + i, owned[i]);
        }
        prefs.flush();
    }
}
