/*
 * Wraps a Constructor so that its reflective failures reach callers as the single checked
 * ReflectException. The message of each ReflectException names the declaring class, and the
 * original exception is kept as its cause. Instances can only be created from within this package.
 */
package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectConstructor {
    private final Constructor constructor;

    ReflectConstructor(Constructor constructor) {
        this.constructor = constructor;
    }

    public Class getDeclaringClass() {
        return constructor.getDeclaringClass();
    }

    /**
     * Each of the four failures is rethrown as ReflectException with a message naming the
     * declaring class. An IllegalArgumentException comes from wrong argument count or types.
     * InstantiationException and IllegalAccessException mean the class could not be instantiated
     * or reached. An InvocationTargetException means the constructor itself threw, and that
     * exception becomes the cause.
     */
    public Object newInstance(Object... values) throws ReflectException {
        try {
            return this.constructor.newInstance(values);
        } catch (IllegalArgumentException e) {
            throw new ReflectException("Illegal argument(s) supplied to constructor for class: " + getDeclaringClass().getName(), e);
        } catch (InstantiationException e) {
            throw new ReflectException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new ReflectException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new ReflectException("Exception occurred in constructor for class: " + getDeclaringClass().getName(), e);
        }
    }

    public void setAccessible(boolean accessible) {
        // Calling this with true lets newInstance reach non-public constructors, subject to the
        // runtime's access checks.
        this.constructor.setAccessible(accessible);
    }
}
