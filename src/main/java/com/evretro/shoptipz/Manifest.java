/*
 * Holds the app-specific permission name for receiving cloud messages.
 */
package com.evretro.shoptipz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.evretro.shoptipz.permission.C2D_MESSAGE";
    }
}
