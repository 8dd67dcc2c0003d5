/*
 * Callback taking three arguments and returning nothing.
 */
package com.seldenix.union.ad.common;

public interface SAJava3Consumer<T, U, E> {
    void accept(T t, U u, E e);
}
