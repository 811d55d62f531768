/*
 * Builds a d_2 from the block, receiver and completion through V2.b_2.a and then V2.b_2.b, and
 * immediately passes S2.k_2.a(q_2.a) to its d method.
 */
package U2;

import S2.q_2;

import b3.p_2;

import c3.k_2;

public final class f_2 {

    public static final <R, T> void a(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion) {
        k_2.e(block, "<this>");
        k_2.e(completion, "completion");
        d_2 continuation = V2.b_2.b(V2.b_2.a(block, receiver, completion));
        S2.k_2.a_2 companion = S2.k_2.e;
        continuation.d(S2.k_2.a(q_2.a));
    }
}
