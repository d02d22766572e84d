/*
 * Stand-in for the support library's DrawerLayout: a FrameLayout whose children with a layout
 * gravity are drawers, hidden until opened and then shown over the content.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** Told when a drawer opens or closes. */
    public interface c {
        void a(boolean open);
    }

    private final List<c> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    /** Whether the drawer at this gravity is open. */
    public boolean g(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** Closes the drawer at this gravity. */
    public void f(int gravity) {
        show(gravity, false);
    }

    /** Opens the drawer at this gravity. */
    public void e(int gravity) {
        show(gravity, true);
    }

    private void show(int gravity, boolean open) {
        View drawer = findDrawer(gravity);
        if (drawer != null && (drawer.getVisibility() == VISIBLE) != open) {
            drawer.setVisibility(open ? VISIBLE : GONE);
            for (c listener : listeners) {
                listener.a(open);
            }
        }
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            // Gravity must match exactly; the library resolves START against LEFT or RIGHT by
            // layout direction.
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
