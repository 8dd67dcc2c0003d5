/*
 * Enum with only the two values CROP and FIT, and no fields or behaviour.
 */
package com.seldenix.union.ad.utils;

public enum ScaleUtil$ScaleLogic {
    CROP, FIT
}
