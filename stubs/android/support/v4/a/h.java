/*
 * Stand-in for the support library's fragment, under its shrunk name: it hands its work on to the
 * platform's android.app.Fragment.
 */
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView under its shrunk name. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        o();
    }

    /** onDestroy under its shrunk name. */
    public void o() {
    }

    public Activity f() {
        return getActivity();
    }

    public Resources g() {
        return getResources();
    }

    /**
     * Wraps anew on each call, where the library returns the same manager object.
     */
    public m h() {
        return new m(getFragmentManager());
    }

    public Context e() {
        return getContext();
    }

    public Bundle c() {
        return getArguments();
    }

    public void b(Bundle arguments) {
        setArguments(arguments);
    }
}
