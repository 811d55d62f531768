/*
 * Holds three integer resource ids as plain decimal int constants.
 */
package app.resid;

public final class ResourceIds {
  public static final int ICON_RES = 2131230821;

  public static final int BACKGROUND_RES = 2131230880;

  public static final int DIVIDER_RES = 2131230920;

}
