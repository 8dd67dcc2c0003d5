/*
 * Object that supplies a weight for weighted random selection.
 */
package com.seldenix.union.ad.common;

public interface SAWeightedObject {
    Integer objectWeight();
}
