/*
 * Stand-in for the ad service's internal click listener, under its shrunk name.
 */
package com.google.android.gms.internal;

public interface aie {
}
