/*
 * Callback taking a single argument and returning nothing.
 */
package com.seldenix.union.ad.common;

public interface SAJavaConsumer<T>{
    void accept(T t);
}
