/*
 * Stand-in for the support library's fragment under its plain name: the same fragment as
 * android.support.v4.a.h.
 */
package android.support.v4.app;

public class Fragment extends android.support.v4.a.h {
}
