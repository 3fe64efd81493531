/*
 * Half-circle seek bar. It draws a base arch and, over it, a colored arc whose sweep is the
 * current progress as a share of 180°. A touch sets progress from its x position across the view
 * width. changeProgress reports values on down and move, and progressChangeStop reports on release
 * and on every setProgress call. Drawing and touch handling both use the sizes stored in
 * onMeasure.
 */
package at.gateway.aiyunjiayuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class HalfCircleBar extends View {

	private int pathWidth = -1;
	private int arcHeight;
	private int arcWidth;
	private float mX;
	/**
	 * Starts at 10 until a touch or setProgress changes it.
	 */
	private int curProgress = 10;
	private int baseColor = Color.argb(255, 32, 70, 62);
	
	private int arcColor =Color.argb(255, 135, 243, 135);
	
	private int maxValue = 100;
	private Paint paint;
	private int height;
	private int width;
	private ProgressChangeValueInter inter;
	
	public HalfCircleBar(Context context) {
		this(context, null);
	}

	public HalfCircleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HalfCircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.halfcircleSeekBar, defStyleAttr, 0);
		// 笔触宽度
		pathWidth = (int) array.getDimension(R.styleable.halfcircleSeekBar_halfcircle_path_width, -1);
		// 最小的半圆的颜色
		baseColor = array.getColor(R.styleable.halfcircleSeekBar_halfcircle_base_color, baseColor);
		// 圆弧的颜色
		arcColor = array.getColor(R.styleable.halfcircleSeekBar_halfcircle_arc_color,arcColor );
		// 设置显示的最大的数值
		maxValue = array.getInt(R.styleable.halfcircleSeekBar_halfcircle_max, 100);
		array.recycle();
		init(context);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setProgress(int pro){
		// Values above maxValue become maxValue; lower values, including negative ones, are stored
		// as given.
		curProgress = pro >= maxValue ? maxValue : pro;
		if(inter != null){
			inter.progressChangeStop(curProgress);
		}
		invalidate();
	}
	
	public int getProgress(){
		return curProgress;
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		
		if(pathWidth == -1){
			pathWidth = DensityUtils.dip2px(context, 3);
		}
		paint.setStrokeWidth(pathWidth);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		// Inset by the stroke width so the arc stroke fits inside the view.
		arcWidth = width - pathWidth;
		arcHeight = height - pathWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHalfCircle(canvas);
		drawProgressArc(canvas);
	}
	
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		
		
		mX = event.getX();
		// Progress comes from x alone, e.g. x 150 on a 300 wide view with max 100 gives 50;
		// dragging past the edges is held to 0 or max.
		curProgress = Math.max(0, Math.min(maxValue, (int) (maxValue * mX / width)));
		// Other actions, such as cancel, only update progress and redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(inter != null){
				inter.changeProgress(curProgress);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(inter != null){
				inter.progressChangeStop(curProgress);
			}
			break;
		}
		invalidate();
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	private void drawHalfCircle(Canvas canvas) {
		
		canvas.save();
		canvas.rotate(180, width / 2, height/ 2);
		
		paint.setColor(baseColor);
		// The oval spans x from pathWidth to arcWidth and y from -arcHeight to arcHeight, so it is
		// centered on the top edge, and a sweep from 0 to 180 is its lower half. Rotating 180°
		// about the view center turns this into an arch with its ends on the bottom edge and its
		// top at y pathWidth.
		RectF rect = new RectF(pathWidth , -arcHeight , arcWidth  , arcHeight );
		canvas.drawArc(rect, 0, 180, false, paint);
		
		canvas.restore();
	}
	
	private void drawProgressArc(Canvas canvas) {
		paint.setColor(arcColor);
		canvas.save();
		canvas.rotate(180, width / 2, height/ 2);
		RectF rect = new RectF(pathWidth , -arcHeight , arcWidth  , arcHeight );
		// After the rotation the arc starts at the left end and sweeps over the top toward the
		// right, so it follows touch x. For example, progress 33 of 100 gives (int) 59.4 = 59°.
		canvas.drawArc(rect, 0, (int) (curProgress/(float) maxValue * 180), false, paint);
		canvas.restore();
	}
	public void setProgressChangeValueInter(ProgressChangeValueInter inter) {
		this.inter = inter;
	}
	/**
	 * 进度变化的回调
	 *
	 */
	public interface ProgressChangeValueInter{
		/**
		 * 第一次和移动的时候调用
		 * @param curNum
		 */
		void changeProgress(int curNum);
		/**
		 * 移动结束的时候
		 * @param curNum
		 */
		void progressChangeStop(int curNum);
	}
}
