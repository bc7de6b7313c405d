/*
 * Exposes a message permission name as a string constant, nested under a permission class for
 * static reference.
 */
package com.quanenex.fly;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.example.fly.permission.C2D_MESSAGE";
    }
}
