/*
 * Holds a single global switch, parsed when the class loads and always true.
 */
package com.seldenix.union.ad.config;

public final class Flags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
