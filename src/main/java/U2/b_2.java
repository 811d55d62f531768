/*
 * Pairs a cast function with a base key. When the given base key is itself a b_2, its stored key
 * is taken instead, so a chain of nested keys always resolves to the top-most one.
 */
package U2;

import b3.l_2;

import c3.k_2;

public abstract class b_2<B extends g_2.b_2, E extends B> implements g_2.c_2<E> {
    private final l_2<g_2.b_2, E> e;
    private final g_2.c_2<?> f;

    public b_2(g_2.c_2<B> baseKey, l_2<? super g_2.b_2, ? extends E> safeCast) {
        g_2.c_2<?> key;
        k_2.e(baseKey, "baseKey");
        k_2.e(safeCast, "safeCast");
        this.e = (l_2<g_2.b_2, E>) (l_2) safeCast;
        // nested keys share the top-most base key
        if (baseKey instanceof b_2) {
            key = ((b_2) baseKey).f;
        } else {
            key = baseKey;
        }
        this.f = key;
    }

    public final boolean a(g_2.c_2<?> key) {
        k_2.e(key, "key");
        // Example: if B is built on plain key A and C is built on B, then C.f is A, so C.a(A) and
        // C.a(C) are true but C.a(B) is false.
        return key == this || this.f == key;
    }

    public final E b(g_2.b_2 element) {
        k_2.e(element, "element");
        return this.e.h(element);
    }
}
