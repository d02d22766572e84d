/*
 * Stand-in for the ad service's argument checks, under its shrunk name.
 */
package com.google.android.gms.common.internal;

public final class u {

    /** Throws with the message when the reference is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
