/*
 * Draws three dots in one paint colour, centred across the width and vertically. The view measures
 * 40 dp tall unless its parent limits it, and the dots take their size from the height.
 * setIndicatorColor repaints; setIndicatorId changes nothing.
 */
package selledex.longxiaoone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The lists' load-more footer: a row of dots in the indicator colour. */
public class ProgressView extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff69b3e0);
    }

    /** Every caller asks for 0, the ball-pulse dots, the only style drawn here. */
    public void setIndicatorId(int indicatorId) {
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with the height. At 40 px the radius is 5 and the centres are 15 apart, so
        // the dots sit at the middle and 15 px to either side.
        float radius = getHeight() / 8f;
        float gap = radius * 3;
        float startX = getWidth() / 2f - gap * (DOTS - 1) / 2f;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
