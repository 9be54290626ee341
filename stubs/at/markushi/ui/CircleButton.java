/*
 * Stand-in for the CircleButton library, which no registry serves: a round image button whose
 * circle is filled with the colour given by setColor(int), or by android:color in a layout.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_INSIDE);
		setFocusable(true);
		setClickable(true);
		android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.color});
		setColor(a.getColor(0, Color.BLACK));
		a.recycle();
	}

	public void setColor(int color) {
		circlePaint.setColor(color);
		invalidate();
	}

	public int getColor() {
		return circlePaint.getColor();
	}

	/**
	 * Draws only the filled circle. The real CircleButton also draws a ring around it that
	 * animates when pressed.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
		super.onDraw(canvas);
	}
}
