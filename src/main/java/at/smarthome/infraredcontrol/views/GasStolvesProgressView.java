/*
 * Draws a circular gas-stove level dial: an on or off background image, an arc from the lower-left
 * that grows 54 degrees per level, a rounded block at the arc's end, and centred text for the
 * level or the closed state. onMeasure makes the view square and scales stroke and block sizes
 * from it. Touches become an angle around the centre, clamped to 270 degrees and rounded by
 * setRotate to a level from 0 to 5, which redraws on change and reports to the callback only on
 * release. The hint toast and its handler are static and shared by every instance.
 */
package at.smarthome.infraredcontrol.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;

/**
 * <br>类描述:煤气控制
 * <br>功能详细描述:
 */

public class GasStolvesProgressView extends View {
    private int mRadius = 192;
    private Paint mPaint;
    private int mStrokeWidth = 12;
    private int mWidth;
    private int mHeight = 135;
    private Context mContext;
    private Bitmap mBitmap;
    private int mBlockSize = 8;
    private int mBlockWidth = 57;
    /**
     * Current level; the arc sweeps 54 degrees per level, and level 0 draws no arc or block.
     */
    private int dangLevel = 0;
    /**
     * Holds the level last seen by setRotate, so the image reload and redraw happen only when the
     * rounded level changes.
     */
    private int preDangLevel = 0; //之前的档位
    private final float perLevelRadius = 54f; // 每个档位需要滑动的角度
    private RectF finishedRect = new RectF();
    private RectF blockRect = new RectF();
    private Rect   srcF           = new Rect();
    private RectF  destF          = new RectF();
    private CallBack callBack;
    private boolean isCanTouch = true;
    /**
     * In Android's clockwise-from-3-o'clock degrees, 135 is the lower-left diagonal, where level 0
     * sits.
     */
    private final float startAngle = 135; // 起始角度
    /**
     * Static, so one toast and one pending hide task on the main thread are shared by all
     * instances.
     */
    private static Toast   mToast;
    private static Handler mhandler = new Handler(Looper.getMainLooper());

    public GasStolvesProgressView(Context context) {
        super(context);
        init(context);
    }

    public GasStolvesProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GasStolvesProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets the level from outside without calling the callback; preDangLevel is synced so the next
     * touch compares against this level.
     */
    public void setDangLevel(int level) {
        dangLevel = level;
        preDangLevel = level;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (level > 0) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_on);
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_off);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs go through measureWidth and the smaller result is used for both sides, so the
        // view is always square.
        int W = measureWidth(widthMeasureSpec);

        int H = measureWidth(heightMeasureSpec);

        if (W > H) {

            setMeasuredDimension(H, H);
        } else {
            setMeasuredDimension(W, W);

        }
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mRadius = mWidth > mHeight ? mHeight / 2 : mWidth / 2;
        // Sizes scale linearly against a 384-pixel reference after removing 28: a 412-pixel view
        // gives 384, hence stroke 12, block width 57 and block size 8, the field defaults.
        mStrokeWidth = ((mWidth - 28) * 12) / 384;
        mBlockWidth = ((mWidth - 28) * 57) / 384;
        mBlockSize = ((mWidth - 28) * 8) / 384;
    }

    private int measureWidth(int measureSpec) {
        // With no exact size, 412 is used, capped by the spec size under AT_MOST; UNSPECIFIED gets
        // 412 as is.
        int preferred = 412;
        int specMode  = MeasureSpec.getMode(measureSpec);
        int specSize  = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            preferred = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            preferred = Math.min(preferred, specSize);
        }
        return preferred;
    }
    private void init(Context mContext) {
        this.mContext = mContext;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#8A7CFF"));
        // dangLevel is still 0 here because field initialisers run before the constructor calls
        // init, so the off image is always loaded first.
        if (dangLevel > 0) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_on);
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_off);
        }
    }

    public void isCanTouch(boolean isCanTouch) {
        this.isCanTouch = isCanTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#8A7CFF"));
        // Needs mBitmap to be set, which init does in every constructor.
        srcF.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // The image is inset by half the block width on each side, leaving room for the block at
        // the rim.
        destF.set(mBlockWidth / 2, mBlockWidth / 2, mWidth - mBlockWidth / 2, mHeight - mBlockWidth / 2);
        canvas.drawBitmap(mBitmap, srcF, destF, mPaint); //画背景图片
        if (dangLevel > 0) {
            // The arc rectangle is inset a further half stroke so the stroke lies inside the image
            // inset; mRadius * 2 equals the width because the view is square.
            finishedRect.set(mBlockWidth / 2 + mStrokeWidth / 2, mBlockWidth / 2 + mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2, mRadius * 2 - mBlockWidth / 2 - mStrokeWidth / 2);
            canvas.drawArc(finishedRect, startAngle, perLevelRadius * dangLevel, false, mPaint); //画进度弧线
            // save and restore keep the rotation from affecting the text drawn afterwards.
            canvas.save();
            // The block is drawn at 12 o'clock and the canvas turned by 54·level − 135 degrees,
            // which places it at 135 + 54·level, the arc's end; level 2 turns by −27 degrees.
            canvas.rotate(perLevelRadius * dangLevel + (-135), mRadius, mRadius); //方块的旋转角
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            blockRect.set(mRadius - mBlockSize / 2, mStrokeWidth / 2,
                    mRadius - mBlockSize / 2 + mBlockSize, mBlockWidth + mStrokeWidth / 2);
            canvas.drawRoundRect(blockRect, 3, 3, mPaint); //画圆角方块
            canvas.restore();
        }
        // Style and stroke were changed for the block, so they are set again for the text, and the
        // stroke settings are restored at the top of the next onDraw.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(DensityUtils.dip2px(mContext, 18));
        mPaint.setColor(Color.WHITE);
        String text;
        if (dangLevel > 0) {
            text = getContext().getResources().getString(R.string.gas_stove_dang, dangLevel);
        } else {
            text = getResources().getString(R.string.close);
        }
        float textWidth = mPaint.measureText(text);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float y = mRadius + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        // The baseline shift of half (|ascent| − descent) centres the text vertically on the view
        // centre.
        canvas.drawText(text, mRadius - textWidth / 2, y, mPaint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent e) {
        // When touch is disabled, every event shows the hint toast and is passed to the default
        // View handling.
        if (isCanTouch) {
            Log.e("xin_gas", "==>" + e.getAction());
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP: //其实滑动也可以，我们要点击哪，方块就跟着转哪又不是11点和9点的位置计算的是锐角和钝角的关系会同时大于90或小于90
                case MotionEvent.ACTION_MOVE:
                    // Point on the circle 45 degrees below-left of the centre, where the arc
                    // starts; with mRadius 206 it is (60, 351) after truncation.
                    int    x             = (int) (mRadius - Math.sqrt(mRadius * mRadius / 2.0F)); //是已知x轴求y 2是点(mRadius*2,mRadius) 小坐标系中的点
                    int    y             = (int) (mRadius + Math.sqrt(mRadius * mRadius / 2.0F));
                    // Angle at the centre between straight down and the touch.
                    double feiRotate     = getRotate(mRadius, mRadius * 2, e.getX(), e.getY()); //和右侧越小说明越大越容易产生意外
                    // A release within 45 degrees of straight down is a dead zone: the current
                    // level is reported unchanged and nothing is redrawn.
                    if (Math.abs(feiRotate) <= 45.0 && e.getAction() == MotionEvent.ACTION_UP) {
                        if (callBack != null) {
                            callBack.result(dangLevel);
                        }
                        return true;
                    }
                    // getRotate gives an unsigned 0 to 180 degrees from the arc start, so touches
                    // past the opposite diagonal need correcting.
                    int rotate = (int) getRotate(x, y, e.getX(), e.getY());
                    /**
                     * 2是右边一点的位置，只有在右半区的时候，才有用;
                     * (int) getRotate(mRadius, 0, e.getX(), e.getY())算的是正上方的，注意不是90°的点，算法式第一有的底边邻边相等并非是点1和点2的位置；
                     * 当e.getX() > mRadius && (int) getRotate(mRadius, 0, e.getX(), e.getY()) > 45 只要完全包含住11点到1点的位置就行了，然后在右侧
                     * 当从右边往下面滑的时候，此种情况滑过头，此时正上方值始终等于45°；左右直接互换,顶边没端点和底边1点重合并非是1
                     */
                    if (e.getX() > mRadius && (int) getRotate(mRadius, 0, e.getX(), e.getY()) > 45) {
                        // A touch right of centre and more than 45 degrees from the top lies
                        // clockwise beyond 315 degrees, so the angle is measured the long way
                        // round; at 3 o'clock 135 becomes 225, level 4.
                        rotate = 360 - rotate;
                    }
                    // Caps the turn at 270 degrees, level 5; the lower-right diagonal gives 90,
                    // becomes 270 above, and lands here.
                    if (rotate >= 270) {
                        rotate = 270;
                    }
                    // Only a release reports to the callback; moves just update the drawing.
                    setRotate(rotate, e.getAction() == MotionEvent.ACTION_MOVE);
                    break;
                // A cancelled gesture reports whatever level the last move left.
                case MotionEvent.ACTION_CANCEL:
                    if (callBack != null) {
                        callBack.result(dangLevel);
                    }
                    break;
            }
            return true;
        } else {
            showToast(R.string.gas_stove_hint);
            return super.onTouchEvent(e);
        }
    }

    private void showToast(Context context, String msg) {
        // Removing the pending hide first restarts the 5-second timer on each call, so repeated
        // hints keep the toast visible.
        mhandler.removeCallbacks(hideToastRunnable);
        if (mToast != null) {
            // An existing toast is reused with new text rather than creating another.
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        mhandler.postDelayed(hideToastRunnable, 5000);
        mToast.show();
    }

    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels the shared toast; this task is posted only after mToast has been assigned.
            mToast.cancel();
        }
    };

    private void showToast(int strId) {
        showToast(getContext(), getContext().getString(strId));
    }

    public interface CallBack {
        void result(int leve);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void setRotate(int rotation, boolean ismove) {
        // The level is the angle divided by 54, rounded to nearest: 100 degrees gives 1.85, level
        // 2; 26 degrees gives 0.48, level 0.
        float tempLevel = (float) rotation / perLevelRadius;
        Log.e("xin_gas", "tempLevel=>" + tempLevel + "  rotation==>" + rotation + "==>preDangLevel==>" + preDangLevel + "move==>" + ismove);
        dangLevel = Math.round(tempLevel);
        // The image swap and redraw happen only when the level differs from the previous call.
        if (dangLevel != preDangLevel) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (dangLevel > 0) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_on);
            } else {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gas_stove_off);
            }
            invalidate();
        }
        if (callBack != null) {
            if (!ismove) {
                callBack.result(dangLevel);
            }
        }
        // Updated after the callback so the next call compares against this level.
        preDangLevel = dangLevel;
    }

    /**
     * 计算两点相对圆心的夹角
     *
     * @param x1 第一个点的x
     * @param y1 第一个点的y
     * @param x2 第二个点的x
     * @param y2 第二个点的y
     * @return 角度
     */
    private double getRotate(double x1, double y1, double x2, double y2) {
        // The centre and the two points form a triangle: c is the centre-to-first-point side, b
        // the centre-to-second-point side, a the side between the points, and the law of cosines
        // gives the angle at the centre.
        double abx    = mRadius - x1;
        double aby    = mRadius - y1;
        double acx    = mRadius - x2;
        double acy    = mRadius - y2;
        double bcx    = x2 - x1;
        double bcy    = y2 - y1;
        double c      = Math.hypot(abx, aby); // 这里的斜边指的是px1和px2之间点边（经过圆心即为半径），又并非是px1 px2的斜边
        Log.e("TAG", "c == " + c);
        double b      = Math.hypot(acx, acy);
        Log.e("TAG", "b == " + b);
        double a      = Math.hypot(bcx, bcy);
        Log.e("TAG", "a == " + a);
        double cosA   = (b * b + c * c - a * a) / (b * 2 * c);
        Log.e("TAG", "cos == " + cosA);
        // Rounding can push the cosine slightly above 1, where acos would return NaN, so it is
        // clamped.
        if (cosA >= 1.0) {
            cosA = 1.0;
        }
        double radian = Math.acos(cosA);
        Logger.e("radian==>" + radian);
        // The result runs from 0 to 180 degrees with no sign, so it cannot tell clockwise from
        // counterclockwise.
        return Math.toDegrees(radian);
    }
}
