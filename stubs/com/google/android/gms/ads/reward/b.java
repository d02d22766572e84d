/*
 * Stand-in for the ad service's rewarded-video listener, under its shrunk name.
 */
package com.google.android.gms.ads.reward;

public interface b {
}
