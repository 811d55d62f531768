/*
 * Declares two methods: getContext returns a g_2, and d accepts an untyped result.
 */
package U2;

public interface d_2<T> {
    g_2 getContext();
    void d(Object result);
}
