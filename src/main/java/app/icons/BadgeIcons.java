package app.icons;

/**
 * Texture regions for the small badges drawn over list icons.
 */
public final class BadgeIcons {

    /** The badge region, the same one the menu button's badge uses. */
    private static final int BADGE_REGION = 3;

    private BadgeIcons() {}

    /**
     * @param badge A badge number, greater than 0.
     * @return The texture region that draws the badge.
     */
    public static int iconFor(int badge) {
        return BADGE_REGION;
    }
}
