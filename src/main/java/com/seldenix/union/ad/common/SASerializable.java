/*
 * Object that can write its state to a string and restore it from one.
 */
package com.seldenix.union.ad.common;

public interface SASerializable {

    void deserialize(String data);

    String serialize();

}
