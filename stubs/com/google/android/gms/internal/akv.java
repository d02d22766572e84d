/*
 * Stand-in for the ad service's interstitial manager, under its shrunk name: there is no ad
 * service here, so it loads and shows nothing and makes no network call.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.reward.b;

public class akv {

    public akv(Context context) {
    }

    public void a(c_2 request) {
    }

    public void a(a_2 adListener) {
    }

    public void a(aie clickListener) {
    }

    public void a(String adUnitId) {
    }

    public void b(boolean muted) {
    }

    public void a(boolean playOnLoad) {
    }

    public void a(b listener) {
    }

    public void a() {
    }
}
