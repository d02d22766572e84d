/*
 * Stand-in for the support library's fragment transaction: it hands its work on to the platform's
 * android.app.FragmentTransaction.
 */
package android.support.v4.app;

import android.support.v4.a.h;

public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Replaces the fragment in the given container. */
    public FragmentTransaction a(int containerViewId, h fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }
}
