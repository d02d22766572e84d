/*
 * Stand-in for the ad service's ad listener, under its shrunk name.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
}
