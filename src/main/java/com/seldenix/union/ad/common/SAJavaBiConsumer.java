/*
 * Callback taking two arguments and returning nothing.
 */
package com.seldenix.union.ad.common;

public interface SAJavaBiConsumer<T,U>{
    void accept(T t, U u);
}
