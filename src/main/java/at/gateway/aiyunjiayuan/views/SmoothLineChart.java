/*
 * Draws a filled, smoothed line chart from a list of value points and lets the user drag an
 * indicator line to pick a point. setData copies the values and maps them into pixel positions in
 * mCirclePoints, inside the area left after padding and a halo-radius margin. onSizeChanged
 * recomputes that area and maps the points again, so data set before layout is placed correctly
 * once the size is known. draw renders the optional grid, a cubic Bézier curve through
 * mTransactionValues, the area under it, the points and the touch indicator. mTransactionValues
 * holds the positions actually drawn; animateShow moves them toward mCirclePoints, and
 * onTouchEvent hit-tests against them.
 */
package at.gateway.aiyunjiayuan.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import at.gateway.aiyunjiayuan.R;

import java.util.ArrayList;
import java.util.List;

public class SmoothLineChart extends View {
    /**
     * Fraction of the segment length used to offset the Bézier control points in draw; a value of
     * 0 makes every segment straight.
     */
    private static final float SMOOTHNESS = 0.3f;
    private static final int DEFAULT_CHART_AREA_COLOR = Color.parseColor("#6050E3C2");
    private static final int DEFAULT_CHART_PATH_COLOR = Color.parseColor("#6050E3C2");
    private static final int DEFAULT_COORDINATE_LINE_COLOR = Color.parseColor("#777777");
    private static final float DEFAULT_MAX_Y = 100f;
    private static final float DEFAULT_MAX_X = 100f;
    private static final int DEFAULT_COORDINATE_LINE_NUM = 10;
    private static final int DEFAULT_H_SPACE = 20;
    private static final int DEFAULT_V_SPACE = 50;
    private static final int DEFAULT_CIRCLE_COLOR = Color.parseColor("#00FFE7");
    private static final int DEFAULT_HOLO_CIRCLE_COLOR = Color.parseColor("#00FFE7");
    private static final int DEFAULT_CIRCLE_SIZE = 4;
    private static final int DEFAULT_HOLO_CIRCLE_SIZE = 8;
    private static final int DEFAULT_HOLO_CIRCLE_ALPHA = 100;
    private static final int DEFAULT_INDICATOR_LINE_COLOR = Color.parseColor("#00a1ea");
    private static final int DEFAULT_STROKE_SIZE = 1;



    private boolean bUseCoordinate; //是否使用坐标
    private int mChartAreaColor;
    private int mChartPathColor;
    private int mCoordinateLineColor;
    private float mMaxY;
    private float mMaxX;
    private int mCoordinateHLineCount;
    private float mCircleRadius;
    private float mHoloCircleRadius;
    /**
     * When false, onTouchEvent returns false and the indicator line never appears.
     */
    private boolean isTouchEnabled;
    private int mCircleColor;
    private int mTouchValueCircleColor;//触摸点圆颜色
    private int mHoloCircleAlpha;//触摸点圆透明度
    private int mIndicatorLineColor;//触摸线颜色
    private boolean showPoints;
    private float mPathStrokeWidth;
    private boolean bShowAnim;

    public SmoothLineChart(Context context) {
        this(context, null);
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmoothLineChart, defStyle, 0);
        bUseCoordinate = ta.getBoolean(R.styleable.SmoothLineChart_slc_use_coordinate, false);
        mChartAreaColor = ta.getColor(R.styleable.SmoothLineChart_slc_area_color, DEFAULT_CHART_AREA_COLOR);
        mChartPathColor = ta.getColor(R.styleable.SmoothLineChart_slc_path_color, DEFAULT_CHART_PATH_COLOR);
        mCoordinateLineColor = ta.getColor(R.styleable.SmoothLineChart_slc_coordinate_line_color, DEFAULT_COORDINATE_LINE_COLOR);

        mMaxY = ta.getFloat(R.styleable.SmoothLineChart_slc_max_y, DEFAULT_MAX_Y);
        mMaxX = ta.getFloat(R.styleable.SmoothLineChart_slc_max_x, DEFAULT_MAX_X);
        mCoordinateHLineCount = ta.getInteger(R.styleable.SmoothLineChart_slc_coordinate_lines, DEFAULT_COORDINATE_LINE_NUM);
        mCircleRadius = ta.getDimension(R.styleable.SmoothLineChart_slc_circle_radius, DEFAULT_CIRCLE_SIZE * context.getResources().getDisplayMetrics().density);
        mHoloCircleRadius = ta.getDimension(R.styleable.SmoothLineChart_slc_holo_circle_radius, DEFAULT_HOLO_CIRCLE_SIZE * context.getResources().getDisplayMetrics().density);
        isTouchEnabled = ta.getBoolean(R.styleable.SmoothLineChart_slc_touch_enabled, true);
        mCircleColor = ta.getColor(R.styleable.SmoothLineChart_slc_circle_color, DEFAULT_CIRCLE_COLOR);
        mTouchValueCircleColor = ta.getColor(R.styleable.SmoothLineChart_slc_touch_circle_color, DEFAULT_HOLO_CIRCLE_COLOR);
        mHoloCircleAlpha = ta.getInteger(R.styleable.SmoothLineChart_slc_holo_circle_alpha, DEFAULT_HOLO_CIRCLE_ALPHA);
        mIndicatorLineColor = ta.getColor(R.styleable.SmoothLineChart_slc_indicator_line_color, DEFAULT_INDICATOR_LINE_COLOR);
        showPoints = ta.getBoolean(R.styleable.SmoothLineChart_slc_show_points, false);
        mPathStrokeWidth = ta.getDimension(R.styleable.SmoothLineChart_slc_stroke_width, DEFAULT_STROKE_SIZE);
        bShowAnim = ta.getBoolean(R.styleable.SmoothLineChart_slc_show_anim, false);
        // Releases the styled attribute array, so every attribute must be read before this line.
        ta.recycle();

        // Must be assigned before initPaint, which reads the density to set line widths.
        mMetrics = context.getResources().getDisplayMetrics();
        // Radii read as dimensions are already in pixels; only the defaults are scaled by density.

        initPaint();
        mPath = new Path();
    }

    private Paint mPaint;
    private Paint mCoordinatePaint;
    private Paint mIndicatorLinePaint;
    private Path mPath;

    /**
     * mPaint is shared by the curve, the area, the points and the touch circles, so draw sets its
     * color and style before each use. The grid and indicator lines are one density unit (1 dp)
     * wide.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mPathStrokeWidth);

        mCoordinatePaint = new Paint();
        mCoordinatePaint.setAntiAlias(true);
        mCoordinatePaint.setStrokeWidth(mMetrics.density);
        mCoordinatePaint.setColor(mCoordinateLineColor);


        mIndicatorLinePaint = new Paint();
        mIndicatorLinePaint.setAntiAlias(true);
        mIndicatorLinePaint.setStrokeWidth(mMetrics.density);
        mIndicatorLinePaint.setColor(mIndicatorLineColor);
    }

    private float mWidth;
    private float mHeight;
    /**
     * Caller's values in chart units. They are kept so that touch callbacks report the original
     * point rather than its pixel position.
     */
    private List<PointF> mValues = new ArrayList<>();
    private List<PointF> mTransactionValues = new ArrayList<>();//  随着动画实时改变大小的点
    private List<PointF> mCirclePoints = new ArrayList<>();//所有圆点的实际位置



    /**
     * Copies the element references into mValues, so adding to or removing from the caller's list
     * later has no effect; a null list throws at addAll. Positions use the current mWidth and
     * mHeight, which stay zero until onSizeChanged has run.
     */
    public void setData(List<PointF> values) {
        mValues.clear();
        mValues.addAll(values);
        calculatePoints(mValues);
        if (bShowAnim) {
            animateShow();
        } else {
            invalidate();
        }
    }

    private int measureHeight;
    private int measureWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Under AT_MOST the spec size is ignored and the width is one DEFAULT_H_SPACE per value plus
     * padding and the halo margin. For example, 10 values with an 8 px halo radius and no padding
     * give 10*20+16 = 216.
     */
    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = getPaddingLeft() + getPaddingRight() + (int) (mValues.size() * DEFAULT_H_SPACE + 2 * mHoloCircleRadius);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(result, specSize);
                break;
        }
        return result;
    }

    /**
     * Under AT_MOST the height is one DEFAULT_V_SPACE per gap between grid lines plus padding and
     * the halo margin. For example, 10 lines with an 8 px halo radius give 9*50+16 = 466.
     */
    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = getPaddingTop() + getPaddingBottom() + (int) ((mCoordinateHLineCount - 1) * DEFAULT_V_SPACE + 2 * mHoloCircleRadius);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(result, specSize);
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // measureHeight is used later by draw to find the lower end of the indicator line.
        measureHeight = getMeasuredHeight();
        measureWidth = getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureHeight = getMeasuredHeight();
        measureWidth = getMeasuredWidth();
        Log.d("chart", "onSizeChanged measureHeight=>" + measureHeight + ",measureWidth==" + measureWidth);
        // Reserves one halo radius on each side so that circles at the extremes stay inside the
        // view. A 300 px tall view with a 16 px radius and no padding gives an mHeight of 268.
        mHeight = measureHeight - 2 * mHoloCircleRadius - getPaddingBottom() - getPaddingTop();
        mWidth = measureWidth - 2 * mHoloCircleRadius - getPaddingLeft() - getPaddingRight();
        Log.d("chart", "onSizeChanged mHeight=>" + mHeight + ",mWidth==" + mWidth + ",mHoloCircleRadius" + mHoloCircleRadius);
        // Positions depend on mWidth and mHeight, so existing data is mapped again to the new
        // size.
        calculatePoints(mValues);
    }


    /**
     * Maps chart units to pixels. x grows rightward from the left offset; y is flipped so that 0
     * sits on the baseline and mMaxY sits at the top. With mWidth 400, mMaxX 100 and p.x 25, x is
     * the offset plus 100. With mHeight 200, mMaxY 100 and p.y 25, y is the offset plus 150.
     * Values beyond the maxima land outside the plot area.
     */
    private void calculatePoints(List<PointF> values) {
        mCirclePoints.clear();
        if (values.size() >= 0) {
            //求圆的位置
            for (PointF p : values) {
                PointF point = new PointF();
                float x = mHoloCircleRadius + getPaddingLeft() + p.x * mWidth / mMaxX;
                float y = mHoloCircleRadius + getPaddingTop() + mHeight - (p.y * mHeight / mMaxY);
                Log.d("chart", "value point: p.x=>" + p.x + ",p.y==" + p.y);
                Log.d("chart", "circle point: x=>" + x + ",y==" + y);
                point.x = x;
                point.y = y;
                mCirclePoints.add(point);
            }
        }
        // Resets the drawn positions to the final ones, so a draw without animation shows the
        // targets directly and both lists keep the same length.
        mTransactionValues.clear();
        for (PointF p : mCirclePoints) {
            mTransactionValues.add(new PointF(p.x, p.y));
        }
    }

    /**
     * Like setMaxX, this does not move existing points; it takes effect at the next
     * calculatePoints, that is, the next setData or size change.
     */
    public void setMaxY(float maxY) {
        mMaxY = maxY;
    }

    public void setMaxX(float maxX) {
        mMaxX = maxX;
    }

    private DisplayMetrics mMetrics;

    /**
     * Overrides draw rather than onDraw and calls super first, so the background and content are
     * painted before the chart on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //绘制坐标
        if(bUseCoordinate){
            float startX = mHoloCircleRadius + getPaddingLeft();
            float startY = mHoloCircleRadius + getPaddingTop();
            // Spaces mCoordinateHLineCount lines evenly from the top offset down to the baseline.
            // With mHeight 270 and 10 lines, h is 30 and the lines sit at +0, +30 … +270: the loop
            // draws nine of them and the line after the loop draws the tenth.
            float h = mHeight / (mCoordinateHLineCount - 1);
            Log.d("chart", "coordination h=>" + h);
            for (int i = 0; i < mCoordinateHLineCount - 1; i++) {
                canvas.drawLine(startX, startY, startX + mWidth, startY, mCoordinatePaint);
                startY += h;
            }
            canvas.drawLine(startX, startY, startX + mWidth, startY, mCoordinatePaint);
        }
        // With no points only the grid is drawn; the get(0) calls below need at least one point.
        if (mTransactionValues.isEmpty()) {
            return;
        }

        //绘制曲线路径
        {
            mPath.reset();
            float smoothness;
            float lX = 0;
            float lY = 0;
            float x1, x2, y1, y2;
            PointF p0, p, p1;
            mPath.moveTo(mTransactionValues.get(0).x, mTransactionValues.get(0).y);//第一个点
            for (int i = 1; i < mTransactionValues.size(); i++) {
                p = mTransactionValues.get(i);
                // A point lying exactly on the baseline gets smoothness 0. Its incoming control
                // point then coincides with the point, and because lX and lY become 0, the next
                // segment's first control point does too. Neither neighbouring segment bends away
                // at that point.
                if (mTransactionValues.get(i).y == (mHoloCircleRadius + getPaddingTop() + mHeight)) {
                    smoothness = 0f;
                } else {
                    smoothness = SMOOTHNESS;
                }
                p0 = mTransactionValues.get(i - 1);
                float d0 = (float) Math.sqrt(Math.pow((p.x - p0.x), 2) + Math.pow((p.y - p0.y), 2));
                // The first control point continues the previous segment's tangent (lX, lY, which
                // are zero for the first segment), scaled by this segment's length. Its x is
                // capped at the segment midpoint so the two control points never cross in x.
                x1 = Math.min(p0.x + lX * d0, (p0.x + p.x) / 2);
                y1 = p0.y + lY * d0;

                // The tangent at p runs from the previous point to the next one, or to p itself
                // for the last point. It is normalised and scaled by smoothness, then reused as
                // the next segment's outgoing tangent.
                p1 = mTransactionValues.get(i + 1 < mTransactionValues.size() ? i + 1 : i);
                float d1 = (float) Math.sqrt(Math.pow((p1.x - p0.x), 2) + Math.pow((p1.y - p0.y), 2));
                lX = (p1.x - p0.x) / d1 * smoothness;
                lY = (p1.y - p0.y) / d1 * smoothness;
                // The second control point backs off from p along that tangent, with x kept at or
                // right of the midpoint. For p0 (0,100), p (100,0) and p1 (200,100): d0 = 141.4,
                // lX = 0.3 and lY = 0, so x2 = max(57.6, 50) = 57.6 and y2 = 0, which makes the
                // tangent flat at the peak.
                x2 = Math.max(p.x - lX * d0, (p0.x + p.x) / 2);
                y2 = p.y - lY * d0;

                mPath.cubicTo(x1, y1, x2, y2, p.x, p.y);
            }
            // The stroke is drawn before the path is extended to the baseline, so the vertical
            // closing edges are not stroked.
            mPaint.setColor(mChartPathColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, mPaint);

            //区域路径
            if (mTransactionValues.size() > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mChartAreaColor);
                // Drops the path to the baseline under the last point, runs back along the
                // baseline to the first point's x and closes it, giving the filled area under the
                // curve.
                mPath.lineTo(mTransactionValues.get(mTransactionValues.size() - 1).x, mHeight + mHoloCircleRadius + getPaddingTop());//拉到底部
                mPath.lineTo(mTransactionValues.get(0).x, mHeight + mHoloCircleRadius + getPaddingTop());//拉到底部
                mPath.close();
                canvas.drawPath(mPath, mPaint);
            }
            if (showPoints) {
                mPaint.setColor(mCircleColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (PointF point : mTransactionValues) {
                    canvas.drawCircle(point.x, point.y, mCircleRadius, mPaint);
                }
            }
            //绘制触摸点和触摸线
            if (showIndicatorLine) {
                if (touchedPointPos >= 0) {
                    mPaint.setColor(mTouchValueCircleColor);
                    PointF touchedPoint = mTransactionValues.get(touchedPointPos);
                    canvas.drawCircle(touchedPoint.x, touchedPoint.y, mCircleRadius, mPaint);
                    // The halo reuses the touch color at mHoloCircleAlpha. Alpha is then restored
                    // to 255 because mPaint is shared with the other drawing steps.
                    mPaint.setAlpha(mHoloCircleAlpha);
                    canvas.drawCircle(touchedPoint.x, touchedPoint.y, mHoloCircleRadius, mPaint);
                    mPaint.setAlpha(255);
                }
                // The line runs from the top offset to the baseline at the finger's x, whether or
                // not a point is hit.
                canvas.drawLine(indicatorLinePosX, mHoloCircleRadius + getPaddingTop(), indicatorLinePosX, measureHeight - mHoloCircleRadius - getPaddingBottom(), mIndicatorLinePaint);
            }
        }

    }

    /**
     * Each call starts a 2 s decelerating animator from 0 to 1. Every frame moves the drawn points
     * toward their targets and redraws the view.
     */
    public void animateShow() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                Log.d("ddd", "fraction==" + fraction);
                setTransactionValues(fraction);
                invalidate();
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Keeps x fixed and interpolates y from mHeight at fraction 0 to the target at 1. With mHeight
     * 200, a target y of 80 and fraction 0.5, y = 200 - 120*0.5 = 140. mCirclePoints is indexed by
     * position in mTransactionValues, which relies on calculatePoints keeping both lists the same
     * length.
     */
    private void setTransactionValues(float fraction) {
        PointF point;
        for (int i = 0; i < mTransactionValues.size(); i++) {
            point = mCirclePoints.get(i);
            mTransactionValues.get(i).x = point.x;
            mTransactionValues.get(i).y = mHeight - (mHeight - point.y) * fraction;
        }
    }

    private float indicatorLinePosX;
    private boolean showIndicatorLine;
    /**
     * Index into mTransactionValues of the point under the finger, or -1 when there is none.
     */
    private int touchedPointPos;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled the event is declined, so it passes to the parent.
        if (isTouchEnabled) {
            // The finger's x is recorded for every action, so the indicator follows the finger
            // even between points.
            indicatorLinePosX = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("chart", "action down==>pos=" + indicatorLinePosX);
                    showIndicatorLine = true;
                    touchedPointPos = -1;
                    invalidate();
                    break;
                // Cancel and up both hide the indicator and send (-1, null) so listeners can clear
                // any value they show.
                case MotionEvent.ACTION_CANCEL:
                    showIndicatorLine = false;
                    touchedPointPos = -1;
                    invalidate();
                    if (mTouchValueListener != null) {
                        mTouchValueListener.onTouchValue(-1, null);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchedPointPos = -1;
                    showIndicatorLine = false;
                    invalidate();
                    if (mTouchValueListener != null) {
                        mTouchValueListener.onTouchValue(-1, null);
                    }
                    Log.d("chart", "action up==>pos=" + indicatorLinePosX);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchedPointPos = -1;
                    PointF point;
                    int i = 0;
                    // Picks the first point whose x lies strictly within mCircleRadius of the
                    // finger. With radius 8, a point at x 100 matches a finger from 92 to 108,
                    // exclusive. Only x is compared, so the finger's height does not matter. The
                    // listener gets the caller's original value from mValues, not the pixel
                    // position.
                    while (i < mTransactionValues.size()) {
                        point = mTransactionValues.get(i);
                        if (indicatorLinePosX < point.x + mCircleRadius && indicatorLinePosX > point.x - mCircleRadius) {
                            touchedPointPos = i;
                            if (mTouchValueListener != null) {
                                mTouchValueListener.onTouchValue(i, mValues.get(i));
                            }
                            break;
                        }
                        ++i;
                    }
                    // i reaches the list size only when the loop found no match, so (-1, null) is
                    // reported on every move that misses.
                    if (i >= mTransactionValues.size() && mTouchValueListener != null) {
                        mTouchValueListener.onTouchValue(-1, null);
                    }
                    invalidate();
                    Log.d("chart", "action move==>pos=" + indicatorLinePosX);
                    break;
            }
            // During a drag this asks the parent not to intercept later events, so a scrolling
            // container does not take over the gesture.
            if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Consuming ACTION_DOWN is what lets this view receive the rest of the gesture.
            return true;
        }
        return false;
    }

    private OnTouchValueListener mTouchValueListener;

    public void setTouchValueListener(OnTouchValueListener touchValueListener) {
        this.mTouchValueListener = touchValueListener;
    }

    /**
     * Receives the index and original value under the finger, or -1 and null when the finger is
     * off every point or has been lifted.
     */
    public interface OnTouchValueListener {
        void onTouchValue(int index, PointF pointF);
    }
}
