/*
 * Holds a public table of four integers shared as a constant.
 */
package app.model;

public class Order {
    public static final int[] VALUES = {1, 0, 2, 3};
}
