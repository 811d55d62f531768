/*
 * Edge choices Placement checks; only RIGHT, BOTTOM and CENTER shift a position.
 */
package app.layout2;

public enum Alignment {
    CENTER, LEFT, RIGHT, TOP, BOTTOM
}
