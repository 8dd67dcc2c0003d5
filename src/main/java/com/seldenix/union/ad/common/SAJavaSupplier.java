/*
 * Supplier of a value that takes no arguments.
 */
package com.seldenix.union.ad.common;

public interface SAJavaSupplier<R>{
    R get();
}
