package app.model;

import automation.ChannelList;
import game.Game;
import levels.Settings;

/**
 * Value range of the automation lane shown in the envelope editor.
 */
public class Bounds {

    /** The chosen lane. */
    public static int getMode() {
        return Settings.getSelectedLevel();
    }

    /** A controller lane with automation, which the editor's menu offers to clear. */
    public static boolean isLocked() {
        // Lane 0 is never locked, whatever its automation.
        return getMode() != 0 && Game.getCurrentLevel().getEffects().getSelected().isArmed();
    }

    /** The lane's value without automation, drawn as the limit line. */
    public static int getMinValue() {
        return ChannelList.defaultNote(getMode());
    }

    public static int getMaxValue() {
        // Lane 0 spans 14 bits (0..16383); every other lane spans 7 bits (0..127).
        return getMode() == 0 ? 16383 : 127;
    }

    public static int getScaleMinValue() {
        return 0;
    }
}
