/*
 * Passes the width spec as both the width and the height spec, so the table's height is
 * constrained exactly like its width, which makes the grid square.
 */
package tap.ball.stage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class SquareLayout extends TableLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
