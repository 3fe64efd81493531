/*
 * Draws a stroked ring with a small ball sitting on it, and can move the ball around the ring from
 * a background thread. Measuring sets the ring's radius and places the ball at the top. Each tick
 * of the thread turns the shared angle, recomputes the ball's centre and requests a redraw; onDraw
 * then paints the ring and the ball from those fields. Rotation stops on detach and restarts on
 * reattach if it was running.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class CurtainState extends View {
    private int width, height; // 控件的宽度
    private Paint paint; // 画笔
    private int bigR;  // 大圆半径
    private int lineWidth; // 线条宽度
    private int lineColor; // 线条绘制颜色
    private int littleR;  // 小圆半径
    private int littleCircleWidth; // 空心小圆的宽度
    private float littleX = 0, littleY = 0; // 小圆球所在的x轴和y轴坐标
    private int circleColor; // 圆球颜色
    private int circleLineColor; // 空心小圆颜色(最好和整个绘制背景颜色一样)
    private DrawThread drawThread; // 旋转线程
    private boolean flag = false; // 旋转标志，true顺时针，false逆时针转动
    private float angle = 0; // 当前旋转角度
    private boolean rotateOnAttach = false;
    private final float angleInterval = 0.05f; // 角度间隔
    private Context context;

    public CurtainState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index, 0 to 5, in the circle_loading styleable; any missing
        // one falls back to the dp or colour default given beside it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circle_loading, defStyleAttr, 0);
        // 空心小圆颜色、小圆球颜色、线条颜色、空心小圆宽度、线条宽度、小圆球半径
        littleR = (int) typedArray.getDimension(5, DensityUtils.dip2px(context, 12));
        lineWidth = (int) typedArray.getDimension(3, DensityUtils.dip2px(context, 6));
        littleCircleWidth = (int) typedArray.getDimension(4, DensityUtils.dip2px(context, 2));
        lineColor = typedArray.getColor(2, Color.parseColor("#F5A623"));
        circleColor = typedArray.getColor(1, Color.parseColor("#8D8D8D"));
        circleLineColor = typedArray.getColor(0, Color.parseColor("#ffffff"));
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
        // The ring fits the shorter side, and bigR leaves room for the ball's radius so the ball
        // stays inside; e.g. measured 300x400 with littleR 36 px gives height 300, bigR 150 - 36 =
        // 114, centre (150, 150).
        height = width < height ? width : height;
        bigR = height / 2 - littleR;
        // Only the first measure places the ball at the top of the ring; once rotation has moved
        // it, later measures leave it where it is.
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

    public void startRotate(boolean flag) {
        this.flag = flag;
        // Any running thread is told to stop before the new one starts, but it leaves its loop
        // only after its current sleep, so it may move the ball once more.
        stopRotate();
        drawThread = new DrawThread();
        drawThread.start();
    }

    public void stopRotate() {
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
        // Records whether a thread is running and has not been asked to stop, so
        // onAttachedToWindow can restart it in the direction still held in flag.
        rotateOnAttach = drawThread != null && drawThread.isAlive() && drawThread.whileFlag;
        stopRotate();
        super.onDetachedFromWindow();
    }

    private void drawBigCircle(Canvas canvas) {
        // 绘制空心大圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        canvas.drawCircle(width / 2, height / 2, bigR, paint);
    }

    private void drawLittleCircle(Canvas canvas) {
        // 绘制小圆球
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(littleX, littleY, littleR, paint);
        // 绘制中间空心圆
        paint.setColor(circleLineColor);
        canvas.drawCircle(littleX, littleY, littleR - littleCircleWidth, paint);
    }

    class DrawThread extends Thread {
        private volatile boolean whileFlag = true;

        @Override
        public void run() {
            while (whileFlag) {
                try {
                    // Each tick moves the angle 0.05 radians, so a full turn takes about 126
                    // ticks, roughly 63 seconds; an interrupt is only logged and the loop goes on
                    // while whileFlag stays true.
                    Thread.sleep(500);
                    if (flag) {
                        angle += angleInterval;
                    } else {
                        angle -= angleInterval;
                    }
                    // Ball centre on the ring measured from the top: at angle 0 it is (width/2,
                    // littleR), and a growing angle moves it clockwise on screen because y grows
                    // downward.
                    littleX = (float) (bigR * Math.sin(angle) + width / 2);
                    littleY = (float) (bigR - bigR * Math.cos(angle) + littleR);
                    postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void justStop() {
            whileFlag = false;
        }
    }

}
