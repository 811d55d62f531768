/*
 * Creates a new array of a given component type and length reflectively.
 */
package app.reflect;

import java.lang.reflect.Array;

public final class ArrayFactory {
    public static Object newArray(Class componentType, int length) {
        return Array.newInstance(componentType, length);
    }
}
