/*
 * Stand-in for the ad service's banner view: an empty view that loads and shows no ad and makes
 * no network call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    /** loadAd under its shrunk name: there is no ad service here, so nothing is loaded. */
    public void a(c_2 request) {
    }
}
