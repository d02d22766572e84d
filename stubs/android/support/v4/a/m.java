/*
 * Stand-in for the support library's fragment manager, under its shrunk name: it hands its work on
 * to the platform's android.app.FragmentManager.
 */
package android.support.v4.a;

import android.app.FragmentManager;

public class m {

    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public r a() {
        return new r(manager.beginTransaction());
    }

    /** The fragment shown in the given container. */
    public h a(int containerViewId) {
        return (h) manager.findFragmentById(containerViewId);
    }
}
