/*
 * Forwards every call to the one akv instance created from the Context in the constructor, so all
 * settings and the final no-argument a() act on that shared object. A c_2 request is first
 * converted with its own a() before being passed on.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.common.internal.u;
import com.google.android.gms.internal.aie;
import com.google.android.gms.internal.akv;

public final class g
{
    private final akv a;
    
    public g(final Context context) {
        this.a = new akv(context);
        u.a(context, "Context cannot be null");
    }
    
    public final void a(final c_2 request) {
        this.a.a(request.a());
    }
    
    public final void a(final a_2 adListener) {
        this.a.a(adListener);
        // A listener that also implements aie is handed to the aie overload as well. Passing null
        // clears both settings, while a non-null listener that is not an aie leaves the aie
        // setting as it was.
        if (adListener != null && adListener instanceof aie) {
            this.a.a((aie)adListener);
            return;
        }
        if (adListener == null) {
            this.a.a((aie)null);
        }
    }
    
    public final void a(final String adUnitId) {
        this.a.a(adUnitId);
    }
    
    public final void b(final boolean muted) {
        this.a.b(muted);
    }
    
    public final void a(final boolean playOnLoad) {
        this.a.a(playOnLoad);
    }
    
    public final void a(final b listener) {
        this.a.a(listener);
    }
    
    public final void a() {
        this.a.a();
    }
}
