/*
 * Draws a circular dial whose filled arc and marker block show a value from 0 to maxTime, with a
 * formatted label at the centre. Taps and drags are routed through a gesture detector to
 * RotatePanGestureListener. It turns the touch position into an angle measured clockwise from the
 * bottom of the circle and stores the scaled value in currentTime. onMeasure must run before
 * onDraw, because it derives the radius, stroke and block sizes from the measured width. One Paint
 * is shared by every drawing step, so each step sets its own style, stroke, size and colour first.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;

public class TimeCircleView extends View {
    private Paint mPaint;
    private GestureDetectorCompat mDetector;
    private Context mContext;
    /**
     * 圆的填充色
     */
    private int circleFillColor = 0xFF11D9E5;
    /**
     * 大字体颜色
     */
    private int bigTextColor = 0xFF11D9E5;
    /**
     * 小字体颜色
     */
    private int smallTextColor = 0xFF6099A7;
    /**
     * 圆的未填充色
     */
    private int circleUnFillColor = 0xFFDFEFF4;
    /**
     * These are sizes in pixels for a 624-pixel reference width. onMeasure replaces them with
     * values scaled to the real width.
     */
    private int mWidth = 624, mHeight = 624, mBlockSize = 8, mBlockWidth = 48, mRadius = 192, mStrokeWidth = 18;

    public TimeCircleView(Context context) {
        this(context, null);
    }

    public TimeCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // parseAttributes recycles the TypedArray itself, so it must not be used after this call.
        parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.TimeCircleView));
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        mDetector = new GestureDetectorCompat(mContext, new RotatePanGestureListener());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** 圆总共显示的时间范围 用来计算当前时间位置的弧度*/
    private int maxTime = 199;
    /** 当前的时间*/
    private int currentTime = 0;
    /**上一次的时间*/
    private int preCurrentTime = 0;
    private RectF circlerectF = new RectF();
    private RectF blockRect = new RectF();
    /************************* Setter and Getter **************************/
    public void setCurrentTime(int time){
        this.currentTime = time;
        invalidate();
    }

    public int getCurrentTime(){
        return currentTime;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec goes through the same helper as the width. The view then takes the
        // smaller of the two as the side of a square.
        int W = measureWidth(widthMeasureSpec);
        int H = measureWidth(heightMeasureSpec);
        if (W > H)
            setMeasuredDimension(H, H);
        else
            setMeasuredDimension(W, W);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Every size below scales from the 624 reference. For example, a width of 312 gives radius
        // 156, stroke 9, block width 24 and block size 4.
        mRadius = mWidth > mHeight ? mHeight / 2 : mWidth / 2;
        mStrokeWidth = (mWidth * 18 / 624);
        mBlockWidth = (mWidth * 48 / 624);
        mBlockSize = (mWidth * 8 / 624);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The previous frame left the paint in FILL style with a text size, so the stroke settings
        // must be restored before the ring is drawn.
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(circleUnFillColor);

        // The ring is inset by half the stroke and half the block width, so the marker block fits
        // inside the square view.
        circlerectF.set(mBlockWidth / 2 + mStrokeWidth / 2, mBlockWidth / 2 + mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2);
        canvas.drawCircle(mRadius, mRadius, mRadius - mStrokeWidth / 2 - mBlockWidth / 2, mPaint);
        mPaint.setColor(circleFillColor);
        // Canvas angles run clockwise from 3 o'clock, so a start of 90 begins at the bottom. With
        // maxTime 199 and currentTime 50, the sweep is about 90.45 degrees and ends near 9
        // o'clock.
        canvas.drawArc(circlerectF, 90, currentTime * 360.0f/maxTime, false, mPaint);
        canvas.save();
        // The block is defined at the top centre. Rotating by -180 moves it to the bottom, where
        // the arc starts, and adding the sweep carries it to the arc's end. save and restore keep
        // this rotation off the text drawn afterwards.
        canvas.rotate(-180 + currentTime * 360.0f/maxTime, mRadius, mRadius);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(circleFillColor);

        blockRect.set(mRadius - mBlockSize / 2, mStrokeWidth / 2, mRadius - mBlockSize / 2 + mBlockSize, mBlockWidth + mStrokeWidth / 2);
        canvas.drawRoundRect(blockRect, 3, 3, mPaint);

        canvas.restore();

        mPaint.setTextSize(DensityUtils.dip2px(mContext, 30));
        mPaint.setColor(bigTextColor);
        String text = getContext().getResources().getString(R.string.gas_stove_time, currentTime);
        float textWidth = mPaint.measureText(text);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 文字在圆心处垂直居中时的基线位置
        float f = mRadius + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        // The two labels sit at fixed fractions of the height, 310/624 and 380/624, instead of
        // being centred on the font metrics.
        float y1 = mHeight * 310 / 624;
        float y2 = mHeight * 380 / 624;
        canvas.drawText(text, mRadius - textWidth / 2, y1, mPaint);
        mPaint.setTextSize(DensityUtils.dip2px(mContext, 16));
        mPaint.setColor(smallTextColor);
        String textOpen = getResources().getString(R.string.gas_stove_range);
        float textWidth1 = mPaint.measureText(textOpen);
        canvas.drawText(textOpen, mRadius - textWidth1 / 2, y2, mPaint);
    }

    private int measureWidth(int measureSpec) {
        int result = 624;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        // EXACTLY takes the given size. AT_MOST caps the 624 default at the limit, and UNSPECIFIED
        // keeps 624.
        if (specMode == MeasureSpec.EXACTLY)// 明确指出了
            result = specSize;
        else {
            if (specMode == MeasureSpec.AT_MOST)//一般为WRAP_CONTENT
                result = Math.min(result, specSize);
        }
        return result;
    }

    private void parseAttributes(TypedArray attributes) {
        circleFillColor = attributes.getColor(R.styleable.TimeCircleView_circle_fill_color, circleFillColor);
        bigTextColor = attributes.getColor(R.styleable.TimeCircleView_big_text_color, bigTextColor);
        smallTextColor = attributes.getColor(R.styleable.TimeCircleView_small_text_color, smallTextColor);
        circleUnFillColor = attributes.getColor(R.styleable.TimeCircleView_circle_un_fill_color, circleUnFillColor);
        // Every lookup falls back to the field's current value, so attributes missing from the XML
        // keep the defaults.
        maxTime = attributes.getInteger(R.styleable.TimeCircleView_max_time, maxTime);
        attributes.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector decides whether the event is consumed. This works because onDown returns
        // true, which keeps the later move and up events of the gesture arriving here.
        return mDetector.onTouchEvent(e);
    }

    private class RotatePanGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.e("onSingleTapConfirmed");
            // The reference point is the bottom centre of the circle, which is where the arc
            // starts.
            int x = mRadius, y = mRadius * 2;
            int rotate = (int)getRotate(x, y, e.getX(), e.getY());
            // getRotate gives only 0 to 180 degrees. Touches on the right half are mirrored to 360
            // minus the angle, so the value keeps growing clockwise all the way round.
            if(e.getX() > mRadius){
                rotate = 360 - rotate;
            }
            setRotate(rotate);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.e("onSingleTapConfirmed");
            int x = mRadius, y = mRadius * 2;
            // Each scroll step uses only the latest position e2, so the dial follows the finger
            // rather than accumulating deltas.
            int rotate = (int)getRotate(x, y, e2.getX(), e2.getY());
            if(e2.getX() > mRadius){
                rotate = 360 - rotate;
            }
            setRotate(rotate);
            return true;
        }

        private void setRotate(int rotation) {
            // Maps 0 to 360 degrees onto 0 to maxTime. For example, a touch at the left middle
            // gives 90 degrees, and 199 * 90 / 360 = 49.75 rounds to 50.
            float tempLevel = maxTime * rotation / 360f;
            Log.e("xin_test", "tempLevel=>" + tempLevel + "  rotation==>" + rotation);
            currentTime = Math.round(tempLevel);
            // Redraws only when the rounded value changes, so small moves within one step do not
            // trigger invalidate.
            if (currentTime != preCurrentTime) {
                invalidate();
            }
            preCurrentTime = currentTime;
        }
    }

    /**
     * 计算以圆心为顶点, 两个点之间的夹角(角度)
     */
    private double getRotate(double preX1, double preY1, double curX1, double curY1) {

        // The three sides of the triangle formed by the centre, the reference point and the touch
        // point. c is centre to reference, b is centre to touch, and a is reference to touch.
        double abx = mRadius - preX1;
        double aby = mRadius - preY1;
        double acx = mRadius - curX1;
        double acy = mRadius - curY1;
        double bcx = curX1 - preX1;
        double bcy = curY1 - preY1;

        double c = Math.hypot(abx, aby);
        Log.e("TAG", "c == " + c + "");
        double b = Math.hypot(acx, acy);
        Log.e("TAG", "b == " + b + "");
        double a = Math.hypot(bcx, bcy);
        Log.e("TAG", "a == " + a + "");
        /**
         * cos alpha = (b^2 + c^2 - a^2)/2bc
         */
        double cos = (c * c + b * b - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cos + "");
        // Rounding can push the cosine slightly above 1, where acos would return NaN, so it is
        // clamped.
        if (cos >= 1) {
            cos = 1f;
        }
        double radian = Math.acos(cos);
        Logger.e("radian==>" + radian);
        return Math.toDegrees(radian);
    }
}
