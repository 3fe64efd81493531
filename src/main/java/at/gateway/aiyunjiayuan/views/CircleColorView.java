/*
 * Draws a filled circle in a settable colour, with a black outline ring around it while marked as
 * chosen. onMeasure sizes both from the smaller half side, and onDraw paints the fill and then the
 * ring with one shared paint.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.gateway.aiyunjiayuan.utils.DensityUtils;

/**
 * 圆形颜色选择控件
 */
public class CircleColorView extends View {
	private Paint paint;
	private int color;
	private boolean choise = false;
	private int choiseR;
	private int border = 3;
	private int cx;
	private int cy;
	private int radius;

	public CircleColorView(Context context) {
		this(context, null);
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		paint = new Paint();
		paint.setAntiAlias(true);
		this.color = Color.parseColor("#000000");
		this.border = DensityUtils.dip2px(context, 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		cy = getMeasuredHeight() / 2;
		cx = getMeasuredWidth() / 2;
		choiseR = Math.min(getMeasuredHeight() / 2, getMeasuredWidth() / 2);
		// The fill is border smaller than the ring, leaving a gap: a 60 by 40 view with border 2
		// gives centre (30, 20), ring radius 20 and fill radius 18.
		radius = choiseR - border;

	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawColorCircle(canvas);
		drawChoiseCircle(canvas);
	}

	public void setChoise(boolean choise) {
		this.choise = choise;
		invalidate();
	}

	private void drawChoiseCircle(Canvas canvas) {
		if (choise) {
			// Stroke width is never set, so the ring is drawn as a hairline.
			paint.setColor(Color.parseColor("#000000"));
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx, cy, choiseR, paint);
		}
	}

	private void drawColorCircle(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		// The colour is reset each frame because drawChoiseCircle leaves the paint black.
		paint.setColor(color);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
