/*
 * Non-null marker object; the private constructor makes VALUE the only instance, so it can be
 * compared with ==.
 */
package com.seldenix.union.ad.common;

public class SANull {
    public static final SANull VALUE = new SANull();
    private SANull(){

    }
}
