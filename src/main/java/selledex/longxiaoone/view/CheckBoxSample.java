/*
 * Draws its checked state itself. onDraw strokes a grey ring when unchecked; when checked, it
 * fills a blue disc with a white dot one third of the radius. setChecked redraws only on a real
 * change, and toggle goes through setChecked.
 */
package selledex.longxiaoone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形选择框: a round box, an outline when unchecked and filled with a dot when checked. A tap
 * does not toggle it by itself; its click listener decides.
 */
public class CheckBoxSample extends View implements Checkable {

	private boolean mChecked;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CheckBoxSample(Context context) {
		super(context);
	}

	public CheckBoxSample(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The 2 px inset keeps the 3 px stroke inside the view. A 40 px view gives a radius of 18.
		float radius = Math.min(cx, cy) - 2;
		// The stroke width only matters for the unchecked ring, since the checked circles are
		// filled.
		mPaint.setStrokeWidth(3);
		if (mChecked) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#1E6FD9"));
			canvas.drawCircle(cx, cy, radius, mPaint);
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius / 3, mPaint);
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.GRAY);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
