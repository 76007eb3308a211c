/*
 * Stand-in for the support library's android.support.v4.util.Pair, which support-v4 r7 (the newest
 * served here) lacks: two values held together.
 */
package android.support.v4.util;

/**
 * Unlike the library's Pair, no equals or hashCode, so pairs compare by identity.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }
}
