/*
 * A g_2 that holds nothing. G returns itself, M returns its argument unchanged, O returns initial
 * without calling the operation, and e always returns null. hashCode is the constant 0.
 */
package U2;

import b3.p_2;

import c3.k_2;

import java.io.Serializable;

public final class h_2 implements g_2, Serializable {
    /**
     * The constructor is private, so this field holds the only instance.
     */
    public static final h_2 e = new h_2();

    private h_2() {
    }

    @Override
    public g_2 G(g_2.c_2<?> key) {
        k_2.e(key, "key");
        return this;
    }

    @Override
    public g_2 M(g_2 context) {
        k_2.e(context, "context");
        return context;
    }

    @Override
    public <R> R O(R initial, p_2<? super R, ? super g_2.b_2, ? extends R> operation) {
        k_2.e(operation, "operation");
        return initial;
    }

    @Override
    public <E extends g_2.b_2> E e(g_2.c_2<E> key) {
        k_2.e(key, "key");
        return null;
    }

    public int hashCode() {
        return 0;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
