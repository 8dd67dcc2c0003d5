/*
 * Holds two values of any types, either of which may be null; it defines no equals or hashCode.
 */
package com.seldenix.union.ad.common;

/**
 * Immutable pair.
 */
public class SAJava2Tuple<A, B> {
    private final A a;
    private final B b;

    public SAJava2Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }
}
