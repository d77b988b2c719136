/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package com.torvavex.com.ninjagramapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torvavex.com.ninjagramapp.permission.C2D_MESSAGE";

    }
}
