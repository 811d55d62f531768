/*
 * Holds fixed integer constants: three mode values, two direction values, and seven int arrays of
 * attribute ids, each array listed in ascending numeric order.
 */
package app.resid;

public final class AttrIds {
  /**
   * The three mode values are 0, 1 and 2, so each is distinct.
   */
  public static final int MODE_NONE = 0x0;

  public static final int MODE_SINGLE = 0x1;

  public static final int MODE_MULTI = 0x2;

  /**
   * Direction values reuse 0 and 1, so a direction equals a mode of the same number.
   */
  public static final int DIRECTION_START = 0x0;

  public static final int DIRECTION_END = 0x1;

  public static final int[] CONTAINER_ATTRS = new int[] {
    0x010101a5, 0x0101031f, 0x01010647, 0x7f03002a, 0x7f030097
  };

  public static final int[] ITEM_ATTRS = new int[] {
    0x7f03007b, 0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f03007f, 0x7f030080, 0x7f030081
  };

  public static final int[] LIST_ATTRS = new int[] {
    0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030079, 0x7f030082, 0x7f030083, 0x7f030084, 0x7f030111
  };

  /**
   * PANEL_ATTRS holds both entries of TEXT_ATTRS plus one more.
   */
  public static final int[] PANEL_ATTRS = new int[] {
    0x01010003, 0x010100d0, 0x010100d1
  };

  public static final int[] TEXT_ATTRS = new int[] {
    0x01010003, 0x010100d1
  };

  public static final int[] BUTTON_ATTRS = new int[] {
    0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
  };

  public static final int[] LABEL_ATTRS = new int[] {
    0x010101a5, 0x01010514
  };

}
