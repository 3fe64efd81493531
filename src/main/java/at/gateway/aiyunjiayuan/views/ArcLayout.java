/*
 * A ViewGroup that splits its width into one equal column per child and lifts each child onto the
 * upper half of an ellipse. It also draws that half-ellipse as a grey stroked arc. onMeasure
 * limits each child to one column's width in both dimensions, and onLayout places the child
 * centres along the ellipse. onDraw takes the first child's height to set the top of the arc.
 */
package at.gateway.aiyunjiayuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class ArcLayout extends ViewGroup {
	private static final int ARC_COLOR = Color.parseColor("#FFD3D3D3"); // 浅灰色
	private static final int ARC_WIDTH = 10; // 弧线宽度
    private int arc_color = ARC_COLOR;
	private int arc_width = ARC_WIDTH;
	private Paint mArcPaint;
	private int width;					// 控件宽度
	private int height;					// 控件高度

	public ArcLayout(Context context) {
		super(context);
		init();
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ArcLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		// A ViewGroup skips onDraw by default, and clearing this flag lets the arc be painted.
		setWillNotDraw(false);
		mArcPaint = new Paint();
		mArcPaint.setColor(ARC_COLOR);
		mArcPaint.setStrokeWidth(ARC_WIDTH);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = this.getChildCount();
		
		if (childCount > 0) {
			// For example, a width of 600 with 3 children allows each child up to 200px wide and
			// 200px high.
			int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec (MeasureSpec.getSize(widthMeasureSpec) / childCount , MeasureSpec.AT_MOST);

			for(int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(newWidthMeasureSpec, newWidthMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed again only when this layout's bounds change.
		if (changed) {
			final int childCount = this.getChildCount();
			if (childCount > 0) {
				int width = this.getWidth();
				int height = this.getHeight();
				int percent = this.getWidth() / childCount;
				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					int childHeight = child.getMeasuredHeight();
					int childWidth = child.getMeasuredWidth();
					
					int childLeft = i * percent + percent / 2 - childWidth / 2;
					int childRight = childLeft + childWidth;
					
					// 子控件沿椭圆弧排列
					double aa = width / 2 - percent / 2;
					double bb = (height - childHeight);
					double x = childLeft + (childWidth / 2) - width / 2;
					double y = (bb / aa) * Math.sqrt(aa * aa - x * x);
					Log.e("zheng", String.format("aa: %s, bb: %s, x: %s, y = %s", aa, bb, x, y));
					int childBottom = (int)(height - y);
					int childTop = childBottom - childHeight;
					Log.e("zheng", "childHeight: " + childHeight);
					Log.e("zheng", childLeft+" - "+childTop+" - "+childRight+" - "+childBottom); 
					child.layout(childLeft, childTop, childRight, childBottom);   
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		final int childCount = this.getChildCount();
		if (childCount > 0) {
			int percent = this.getWidth() / childCount;
			View child = getChildAt(0);
			int childWidth = child.getWidth();
			int childHeight = child.getHeight();
			// The oval runs from the first column centre to the last and from half the first
			// child's height down to the bottom, so a 180° sweep starting at -180 traces its upper
			// half.
			RectF rectF = new RectF(percent / 2, childHeight / 2, width - percent / 2, height);
			canvas.drawArc(rectF, -180, 180, false, mArcPaint);
		}
		
		super.onDraw(canvas);
	}

}
