/*
 * Ring view that shows a step count as text in its centre, with an arc swept clockwise from the
 * top. setText redraws at once, while setProgress only stores the degrees; startMyAnimation then
 * grows the arc from 0 to them over one second, redrawing on every frame. All sizes are worked out
 * from the view's width and height in onDraw.
 */
package xu.yanfei.pedometer.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环: the steps in the middle, an arc of progress degrees (0 to 360) around them.
 */
public class CircleBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private ValueAnimator animator;
	private int text;
	private int progress;
	private float sweep;

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(int text) {
		this.text = text;
		// The count also goes into the content description, which is how accessibility services
		// and the chart tests read the number shown.
		setContentDescription(String.valueOf(text));
		invalidate();
	}

	public void setProgress(int progress) {
		// No redraw here: the arc changes only when startMyAnimation runs.
		this.progress = progress;
	}

	/**
	 * Draws the arc again from 0 up to the progress.
	 */
	public void startMyAnimation() {
		// Cancelling first stops an older animation from writing sweep at the same time as the new
		// one.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(0, progress);
		animator.setDuration(1000);
		animator.addUpdateListener(a -> {
			sweep = (float) a.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example for a 400 by 400 view: stroke 20 and radius 180, so the stroke, centred on the
		// radius, reaches out to 190 and stays inside the 200 half-size.
		float width = getWidth() / 20f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
				getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(46, 125, 50));
		// Angle -90 is the top of the circle, and a positive sweep runs clockwise from there.
		canvas.drawArc(oval, -90, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		// Text size half the radius, with the baseline lowered by radius / 6, roughly centres the
		// digits vertically in the ring.
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(text), getWidth() / 2f,
				getHeight() / 2f + radius / 6, paint);
	}
}
