/*
 * Holds one integer view identifier as a compile-time constant.
 */
package app.res;

public final class ResIds {

	public static final int viewId = 2131427367;

}
