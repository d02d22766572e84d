/*
 * Stand-in for the support library's app-compat activity, under its shrunk name: a platform
 * activity whose action bar is the given toolbar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.a.m;
import android.support.v7.widget.Toolbar;

public class e extends Activity {

    /** Sets the toolbar as the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The fragment manager. */
    public m f() {
        return new m(getFragmentManager());
    }
}
