/*
 * Stand-in for the ad service's ad request, under its shrunk name: it carries no options.
 */
package com.google.android.gms.ads;

public class c_2 {

    /** The request's builder. */
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }

    /** The request as the ad manager takes it. */
    public c_2 a() {
        return this;
    }
}
