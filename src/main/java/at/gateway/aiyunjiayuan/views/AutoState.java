/*
 * A step selector drawn on a canvas: a horizontal line with a small dot at each label's stop, a
 * ring marking the selected stop, and the labels below. The labels come from a '-'-separated
 * attribute, and num, after one is subtracted, is the number of gaps between stops, which sets the
 * spacing getWidth() / num. A touch-down picks the nearest stop into level, reports it to the
 * optional AutoStateChangeLinInter and redraws. onDraw paints the line, then the dots, the ring
 * and the text, so the ring covers its dot.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.AutoStateChangeLinInter;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class AutoState extends RelativeLayout {
	private int num = -1;
	private int textSize = 12;
	private int topMargin = 140;
	private int bigR = 39;
	private int blankBigR = 35;
	private int blackR = 14;
	private int startLineX = 5;
	private int startLineY = 56;
	private int startCircleX = 14;
	private int startCircleY = 56;
	private int drawX = bigR;
	private int level = 1;
	private Paint paint;

	private String[] strs;
	private AutoStateChangeLinInter inter;

	{
		// This instance initializer runs before every constructor body, and without clearing the
		// flag the layout would skip onDraw.
		setWillNotDraw(false);
	}

	public AutoState(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.autostate, defStyleAttr, 0);
		// The labels attribute is required: a '-'-separated label list such as "a-b-c" gives three
		// stops. num should be one less than that count.
		strs = a.getString(R.styleable.autostate_autostate_labels).split("-");
		num = a.getInt(R.styleable.autostate_autostate_num, -1);
		num -= 1;
		// After the decrement, a missing num attribute (default -1) becomes -2 and does not throw;
		// only num = 0 or num = 1 throws.
		if (num == -1 || num == 0) {
			throw new RuntimeException("num not be set");
		}
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		textSize = DensityUtils.sp2px(context, 12);
		topMargin = DensityUtils.dip2px(context, 47);
		bigR = DensityUtils.dip2px(context, 13);
		blankBigR = DensityUtils.dip2px(context, 12);
		blackR = DensityUtils.dip2px(context, 5);
		startLineX = DensityUtils.dip2px(context, 2);
		startLineY = DensityUtils.dip2px(context, 18);
		startCircleX = DensityUtils.dip2px(context, 5);
		startCircleY = DensityUtils.dip2px(context, 18);
		drawX = bigR;
		paint = new Paint();
		paint.setAntiAlias(true); // 消除锯齿
		paint.setColor(Color.parseColor("#575757"));
	}

	public void setAutoStateChangeLinInter(AutoStateChangeLinInter inter) {
		this.inter = inter;
	}

	public AutoState(Context context) {
		this(context, null);
	}

	public AutoState(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float downX = event.getX();


			// getWidth() / num is integer division, and the float quotient is rounded to the
			// nearest stop. With width 600 and num 3 the spacing is 200, so a tap at x = 290 gives
			// 1.45 and level 1.
			level = Math.round(downX / (getWidth() / num));
			if (inter != null) {
				inter.stateChanged(level);
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLine(canvas);
		drawCircle(canvas);
		drawBigCircle(canvas);
		drawText(canvas);
	}

	private void drawCircle(Canvas canvas) {
		paint.setColor(Color.parseColor("#575757"));
		for (int i = 0; i < strs.length; i++) {
			// The first and last dots are inset by their radius so they stay inside the view, and
			// the inner dots sit on multiples of the spacing.
			if (i == 0) {
				canvas.drawCircle(blackR, startCircleY, blackR, paint);
				continue;
			}
			if (i != strs.length - 1) {
				canvas.drawCircle(getWidth() / num * i, startCircleY,
						blackR, paint);
			} else {
				canvas.drawCircle(getWidth() - blackR, startCircleY,
						blackR, paint);
			}
		}
	}

	private void drawLine(Canvas canvas) {
		paint.setColor(Color.parseColor("#575757"));
		paint.setStrokeWidth(3);
		canvas.drawLine(startLineX, startCircleY, getWidth() - 5,
				startCircleY, paint);
	}

	private void drawBigCircle(Canvas canvas) {
		// drawX follows the same rule as the dots: inset by bigR at either end, otherwise level
		// times the spacing.
		if (level == 0) {
			drawX = bigR;
		} else if (level != strs.length - 1) {
			drawX = getWidth() / num * level;
		} else {
			drawX = getWidth() - bigR;
		}
		paint.setColor(Color.parseColor("#32ABA0"));
		canvas.drawCircle(drawX, startCircleY, bigR, paint);
		// A white disc of radius blankBigR drawn over the coloured one leaves a ring bigR -
		// blankBigR thick.
		paint.setColor(Color.parseColor("#ffffff"));
		canvas.drawCircle(drawX, startCircleY, blankBigR, paint);
	}

	private void drawText(Canvas canvas) {
		paint.setColor(Color.parseColor("#575757"));
		paint.setTextSize(textSize);
		for (int i = 0; i < strs.length; i++) {
			int textWidth = (int) paint.measureText(strs[i]);
			// The first label starts at x = 0, inner labels are centred by subtracting half their
			// measured width, and the last label ends at its stop's x.
			if (i == 0) {
				canvas.drawText(strs[i], getWidth() / num * i, topMargin,
						paint);
				continue;
			}
			if (i != strs.length - 1) {
				canvas.drawText(strs[i],
						getWidth() / num * i - textWidth / 2, topMargin, paint);
			} else {
				canvas.drawText(strs[i], getWidth() / num * i - textWidth,
						topMargin, paint);
			}
		}
	}
}
