/*
 * A square circular dial for picking a time from 0 to maxTime in steps of 5. Touches become a
 * clockwise angle measured from the bottom of the circle, and setRotate turns that angle into
 * currentTime. onDraw paints a full background ring, a filled arc, a small block at the arc's end
 * and centred text. All sizes scale from a 437 px design in onMeasure, and onDraw uses the sizes
 * it sets. When the finger lifts, the callback receives currentTime / 5.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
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

public class SteamOvenTimeCircleView extends View {

    private int circleFillColor = 0xff11D9E5;
    private int bigTextColor = 0xff11D9E5;
    private int smallTextColor = 0xff6099A7;
    private int circleUnFillColor = 0xffDFEFF4;

    /**
     * Defaults for a 437 px square; onMeasure overwrites all six.
     */
    private int mWidth = 437;
    private int mHeight = 437;
    private int mBlockSize = 8;
    private int mBlockWidth = 48;
    private int mRadius = 192;
    private int mStrokeWidth = 18;

    private Paint mPaint;
    private Context mContext;

    /**
     * A full turn equals maxTime, so each degree of the dial is half a unit.
     */
    private int maxTime = 180;
    private int currentTime = 0; // 当前设置的时间
    /**
     * Only setRotate updates it; it limits redraws to changes of the rounded time.
     */
    private int preCurrentTime = 0; // 上一次设置的时间

    private RectF circlerectF = new RectF();
    private RectF blockRect = new RectF();

    private GestureDetectorCompat mDetector;
    private CallBack callBack;

    public SteamOvenTimeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SteamOvenTimeCircleView(Context context) {
        this(context, null);
    }

    public SteamOvenTimeCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context mContext) {
        this.mContext = mContext;

        mDetector = new GestureDetectorCompat(mContext, new RotatePanGestureListener());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCurrentTime(int time) {
        // Drawn as given; unlike touch input, the value is not rounded to a step of 5 here.
        this.currentTime = time;
        invalidate();
    }

    public int getCurrentTime() {
        return this.currentTime;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int W = measureWidth(widthMeasureSpec);
        int H = measureWidth(heightMeasureSpec);

        //如果 w>h 则取 h的值作为控件的边长, 否则w
        if (W > H) {
            // The shorter side wins, e.g. 500 by 437 gives a 437 square.
            setMeasuredDimension(H, H);
        } else {
            setMeasuredDimension(W, W);
        }

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        Log.e("xin_test", "mWidth==>" + mWidth + ":mHeight==>" + mHeight);
        //半径取较短边的一半
        mRadius = mWidth > mHeight ? mHeight / 2 : mWidth / 2;
        // Integer scaling from the 437 design: at 437 px the stroke is 14, block width 42, block
        // size 8 and radius 218; at 874 px these are 28, 84, 16 and 437.
        mStrokeWidth = mWidth * 14 / 437;
        mBlockWidth = mWidth * 42 / 437;
        mBlockSize = mWidth * 8 / 437;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(circleUnFillColor);
        // Insetting by half the stroke plus half the block width puts the ring's centre line in
        // the middle of the block's radial span.
        circlerectF.set(mBlockWidth / 2 + mStrokeWidth / 2, mBlockWidth / 2 + mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2);
        //绘制底层整个圆环
        canvas.drawCircle(mRadius, mRadius, mRadius - mStrokeWidth / 2 - mBlockWidth / 2, mPaint);
        // The arc starts at 90 degrees, the bottom in Canvas's clockwise-from-3-o'clock angles,
        // and sweeps currentTime * 2 degrees; e.g. 45 sweeps 90 and ends at 9 o'clock.
        mPaint.setColor(circleFillColor);

        //绘制按照百分比变化的弧度
        canvas.drawArc(circlerectF, 90, currentTime * 360f / maxTime, false, mPaint);

        //绘制按照百分比变化位置的色块
        canvas.save();
        //旋转画布
        canvas.rotate(-180 + currentTime * 360f / maxTime, mRadius, mRadius);
        // The canvas is rotated by the sweep minus 180, so a block drawn at the top lands at the
        // arc's end. At time 45 the rotation is -90, which moves the top to 9 o'clock.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(circleFillColor);
        blockRect.set(mRadius - mBlockSize / 2, mStrokeWidth / 2, mRadius - mBlockSize / 2 + mBlockSize, mBlockWidth + mStrokeWidth / 2);
        canvas.drawRoundRect(blockRect, 3, 3, mPaint);
        // Restoring here keeps the text below unrotated.
        canvas.restore();

        //绘制大时间数值文字
        mPaint.setTextSize(DensityUtils.dip2px(mContext, 21.3f));
        mPaint.setColor(bigTextColor);
        String text = getContext().getResources().getString(R.string.gas_stove_time, currentTime);
        float textWidth = mPaint.measureText(text);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Lowers the baseline by half of ascent minus descent so the digits centre on the vertical
        // middle.
        float y = mRadius + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2f;
        canvas.drawText(text, mRadius - textWidth / 2, y, mPaint);

        //绘制居中的小文字
        mPaint.setTextSize(DensityUtils.dip2px(mContext, 12f));
        mPaint.setColor(smallTextColor);
        String text1 = getContext().getResources().getString(R.string.steam_oven_time);
        float textWidth1 = mPaint.measureText(text1);
        // Integer arithmetic places the label at 153/437 of the height, e.g. 153 px at 437.
        float y1 = mHeight * 153 / 437;
        canvas.drawText(text1, mRadius - textWidth1 / 2, y1, mPaint);

        //绘制居中的范围文字
        float y2 = mHeight * 300 / 437;
        // Reuses the small text size and colour set for the label above.
        String textOpen = getResources().getString(R.string.steam_oven_range);
        float textWidth2 = mPaint.measureText(textOpen);
        canvas.drawText(textOpen, mRadius - textWidth2 / 2, y2, mPaint);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        // EXACTLY takes the given size. AT_MOST caps the 437 default at the limit, e.g. 300.
        // UNSPECIFIED gets 437.
        if (specMode == MeasureSpec.EXACTLY) {//精准
            result = specSize;
        } else {//默认值为437
            result = 437;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The reference point is the bottom centre of the square, so angles are measured
                // from 6 o'clock.
                int x = mRadius;
                int y = mRadius * 2;

                int rotate = (int) getRotate(x, y, e.getX(), e.getY());
                // getRotate gives 0 to 180 on either side. On the right half the result becomes
                // 360 minus that angle, which makes it clockwise: left edge 90, top 180, right
                // edge 270.
                if (e.getX() > mRadius) {
                    rotate = 360 - rotate;
                }
                setRotate(rotate);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callBack != null) {
                    // Sends the step count, e.g. a time of 45 sends 9.
                    callBack.result(currentTime / 5);
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of a gesture coming after DOWN.
        return true;
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void setRotate(int rotation) {
        // Half a unit per degree, rounded to the nearest 5: 97 degrees gives 48.5, which is 9.7
        // steps, rounded to 10, so the time is 50.
        float tempLevel = maxTime * rotation / 360f;
        Log.e("xin_test", "tempLevel=>" + tempLevel + "  rotation==>" + rotation);
        float danglevel = tempLevel / 5f;
        int dangInt = Math.round(danglevel);
        currentTime = dangInt * 5;

        // Redraws only when the rounded time changes.
        if (currentTime != preCurrentTime) {
            invalidate();
        }
        preCurrentTime = currentTime;
    }

    /**
     * Applies the law of cosines to the triangle formed by the centre and the two points and
     * returns the angle at the centre, 0 to 180 degrees. E.g. at radius 218, with one point at the
     * bottom and one at the left edge, c = b = 218, a ≈ 308.3, cos ≈ 0, so the angle is 90.
     */
    private double getRotate(double x1, double y1, double x2, double y2) {
        double abx = mRadius - x1;
        double aby = mRadius - y1;
        double acx = mRadius - x2;
        double acy = mRadius - y2;
        double bcx = x2 - x1;
        double bcy = y2 - y1;
        double c = Math.hypot(abx, aby);
        Log.e("TAG", "c == " + c);
        double b = Math.hypot(acx, acy);
        Log.e("TAG", "b == " + b);
        double a = Math.hypot(bcx, bcy);
        Log.e("TAG", "a == " + a);
        double cos = (c * c + b * b - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cos);
        // Rounding can push cos just above 1, which acos would turn into NaN.
        if (cos >= 1) {
            cos = 1;
        }
        double radian = Math.acos(cos);
        Logger.e("radian==>" + radian);
        return Math.toDegrees(radian);
    }

    private class RotatePanGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.e("onSingleTapConfirmed");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.e("onSingleTapConfirmed");
            int x = mRadius;
            int y = mRadius * 2;

            int rotate = (int) getRotate(x, y, e2.getX(), e2.getY());
            if (e2.getX() > mRadius) {
                rotate = 360 - rotate;
            }
            setRotate(rotate);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    public interface CallBack {
        void result(int value);
    }
}
