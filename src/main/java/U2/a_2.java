/*
 * Implements g_2.b_2 by keeping the key passed to the constructor and forwarding G, M, O and e to
 * the static helpers in g_2.b_2.a_2, each time passing itself as the first argument.
 */
package U2;

import b3.p_2;

import c3.k_2;

public abstract class a_2 implements g_2.b_2 {
    /**
     * Set once in the constructor and returned as is by getKey.
     */
    private final g_2.c_2<?> e;

    public a_2(g_2.c_2<?> key) {
        k_2.e(key, "key");
        this.e = key;
    }

    @Override
    public g_2 G(g_2.c_2<?> key) {
        return g_2.b_2.a_2.c(this, key);
    }

    @Override
    public g_2 M(g_2 context) {
        return g_2.b_2.a_2.d(this, context);
    }

    @Override
    public <R> R O(R initial, p_2<? super R, ? super g_2.b_2, ? extends R> operation) {
        return g_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends g_2.b_2> E e(g_2.c_2<E> key) {
        return g_2.b_2.a_2.b(this, key);
    }

    @Override
    public g_2.c_2<?> getKey() {
        return this.e;
    }
}
