/*
 * Stand-in for the support library's fragment transaction, under its shrunk name: the same
 * transaction as android.support.v4.app.FragmentTransaction.
 */
package android.support.v4.a;

import android.support.v4.app.FragmentTransaction;

public class r extends FragmentTransaction {

    public r(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
