/*
 * Measures as its parent class does, then sets its height to its measured width, making it square.
 */
package tap.ball.stage;

import android.content.Context;

public class SquareView extends android.support.v7.widget.i {

    public SquareView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
