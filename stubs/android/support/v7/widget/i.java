/*
 * Stand-in for the support library's app-compat text widget, under its shrunk name: a platform
 * TextView with no minimum size, so that a 10x10 grid fits.
 */
package android.support.v7.widget;

import android.content.Context;
import android.widget.TextView;

public class i extends TextView {

    public i(Context context) {
        super(context);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Ignores minWidth and the background's minimum size, unlike the library.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }
}
