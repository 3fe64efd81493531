/*
 * Draws a ring with a small two-tone circle on it. While rotating, a background thread moves the
 * small circle around the ring, clockwise or counterclockwise. Sizes and colors come from the
 * circle_loading styleable, with dp and hex defaults. startRotate starts a fresh DrawThread, which
 * updates angle, littleX and littleY every 50 ms and requests a redraw. onDraw reads those fields
 * on the UI thread. Detaching stops the thread and records whether to restart it when the view is
 * attached again.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.infraredcontrol.R;

public class CurtainState extends View {
    private Paint paint;
    private Context context;
    private int littleR;
    private int bigR;
    private int width;
    private int height;
    private float littleX = 0;
    private float littleY = 0;
    private int lineColor;
    private int lineWidth;
    private DrawThread drawThread;
    private boolean flag = false;
    private boolean rotateOnAttach = false;
    private float angle = 0;
    private final float angleInterval = 0.05f;
    private int littleCircleWidth;
    private int circleColor;
    private int circleLineColor;

    public CurtainState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circle_loading, defStyleAttr, 0);
        littleR = (int) typedArray.getDimension(R.styleable.circle_loading_littler, DensityUtils.dip2px(context, 12));
        lineWidth = (int) typedArray.getDimension(R.styleable.circle_loading_linewidth, DensityUtils.dip2px(context, 6));
        littleCircleWidth = (int) typedArray.getDimension(R.styleable.circle_loading_little_circle_width, DensityUtils.dip2px(context, 2));
        lineColor = typedArray.getColor(R.styleable.circle_loading_line_color, Color.parseColor("#F5A623"));
        circleColor = typedArray.getColor(R.styleable.circle_loading_circle_loading_color, Color.parseColor("#8D8D8D"));
        circleLineColor = typedArray.getColor(R.styleable.circle_loading_circle_line_color, Color.parseColor("#ffffff"));
        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();
        init(context);
    }

    public CurtainState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainState(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // height becomes the smaller side so the ring fits. For a 300×200 view with littleR 24,
        // bigR is 100 − 24 = 76. The ring is centred at width/2 and half the smaller side, so in a
        // tall view it sits at the top.
        height = width < height ? width : height;

        bigR = height / 2 - littleR;

        // The top-of-ring start is set only while no position exists, so remeasuring does not
        // reset a circle that has already moved.
        if (littleX == 0 && littleY == 0) {
            littleX = width / 2;
            littleY = littleR;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBigCircle(canvas);
        drawLittleCircle(canvas);
    }

    /**
     * A flag of true increases angle, which moves the circle right and down from the top, that is
     * clockwise. A flag of false runs counterclockwise. angle is not reset, so rotation continues
     * from its current spot.
     */
    public void startRotate(boolean flag) {
        this.flag = flag;
        stopRotate();

        drawThread = new DrawThread();

        drawThread.start();

    }

    public void stopRotate() {
        // justStop only clears the loop flag, and the thread exits after its current step.
        if (drawThread != null && drawThread.isAlive()) {
            drawThread.justStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotateOnAttach) {
            rotateOnAttach = false;
            startRotate(flag);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A restart is remembered only when a thread is alive and has not been asked to stop.
        rotateOnAttach = drawThread != null && drawThread.isAlive() && drawThread.whileFlag;
        stopRotate();
        super.onDetachedFromWindow();
    }

    private void drawBigCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        canvas.drawCircle(width / 2, height / 2, bigR, paint);
    }

    private void drawLittleCircle(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(littleX, littleY, littleR, paint);

        paint.setColor(circleLineColor);
        // A second, smaller fill on top leaves a circleColor border littleCircleWidth thick around
        // a circleLineColor centre.
        canvas.drawCircle(littleX, littleY, littleR - littleCircleWidth, paint);
    }

    class DrawThread extends Thread {
        /**
         * volatile makes the UI thread's write in justStop visible to the loop.
         */
        private volatile boolean whileFlag = true;

        @Override
        public void run() {
            // A stopped thread can still finish its current step.
            while (whileFlag) {
                try {
                    // Each 50 ms step moves 0.05 rad, which is 1 rad per second, so a full turn
                    // takes about 126 steps, or 6.3 s.
                    Thread.sleep(50);
                    if (flag) {
                        angle = angle + angleInterval;
                    } else {
                        angle = angle - angleInterval;
                    }

                    // moves the little circle along the big circle, starting at the top
                    littleX = (float) (bigR * Math.sin(angle) + width / 2);

                    // y = littleR + bigR(1 − cos angle). With bigR 76 and littleR 24, angle 0
                    // gives 24 at the top and π gives 176 at the bottom.
                    littleY = (float) (bigR - bigR * Math.cos(angle) + littleR);


                    // postInvalidate is used because this runs off the UI thread.
                    postInvalidate();
                } catch (InterruptedException e) {
                    // An interrupt is only printed. The loop ends only when justStop clears
                    // whileFlag.
                    e.printStackTrace();
                }
            }
        }

        public void justStop() {
            whileFlag = false;
        }
    }
}
