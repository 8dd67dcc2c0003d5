/*
 * Object able to report whether its own state is valid.
 */
package com.seldenix.union.ad.common;

public interface SAValidateable {
    boolean validate();
}
