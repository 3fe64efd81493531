/*
 * Draws a ring with a small two-tone circle riding on it, and can move that circle around the ring
 * from a background thread. The constructor reads sizes and colours from the circle_loading
 * styleable attributes, falling back to dp or hex defaults. onMeasure sizes the ring from the
 * shorter side and places the small circle at the top on the first pass. startRotate starts a
 * DrawThread that advances the angle and posts redraws, and stopRotate ends its loop. Detaching
 * stops the thread and remembers whether it was running, so reattaching resumes in the same
 * direction.
 */
package at.smarthome.infrared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.infrared.R;

public class CurtainState extends View {
    private int width;
    private int height;

    private int lineColor;
    private int bigR;

    private int littleR;

    private int circleColor;
    private int lineWidth;
    private int littleCircleWidth;
    private int circleLineColor;

    private float littleX = 0;
    private float littleY = 0;

    /**
     * Radians added to or subtracted from angle on each animation step.
     */
    private final float angleInterval = 0.05f;

    private Paint paint;
    private boolean flag = false;

    /**
     * Angle in radians measured from the top of the ring; it is kept across stop and start, so
     * rotation resumes where it stopped.
     */
    private float angle = 0f;

    private DrawThread drawThread;
    private Context context;
    private boolean rotateOnAttach = false;

    public CurtainState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.circle_loading, defStyleAttr, 0);
        this.littleR = (int) a.getDimension(R.styleable.circle_loading_littler, DensityUtils.dip2px(context, 12));
        this.lineWidth = (int) a.getDimension(R.styleable.circle_loading_linewidth, DensityUtils.dip2px(context, 6));
        this.littleCircleWidth = (int) a.getDimension(R.styleable.circle_loading_little_circle_width, DensityUtils.dip2px(context, 2));
        this.lineColor = a.getColor(R.styleable.circle_loading_line_color, Color.parseColor("#F5A623"));
        this.circleColor = a.getColor(R.styleable.circle_loading_circle_loading_color, Color.parseColor("#8D8D8D"));
        this.circleLineColor = a.getColor(R.styleable.circle_loading_circle_line_color, Color.parseColor("#ffffff"));

        // The TypedArray must be recycled after its values have been copied into fields.
        a.recycle();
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
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();

        // height becomes the shorter side so the ring fits, while width stays for horizontal
        // centring. Example: 300x200 with littleR 24 gives bigR = 100 - 24 = 76.
        height = width < height ? width : height;

        bigR = height / 2 - littleR;

        // Only the first measure, when both coordinates are still zero, places the circle at the
        // top of the ring; later measures keep the animated position.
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
     * 开始旋转,flag 是旋转的方向，true表示顺时针，false表示逆时针
     */
    public void startRotate(boolean flag) {
        // justStop only clears the loop flag, so a previous thread finishes its current sleep and
        // step before exiting.
        this.flag = flag;
        stopRotate();
        drawThread = new DrawThread();
        drawThread.start();
    }

    /**
     * 停止旋转
     */
    public void stopRotate() {
        if (drawThread != null && drawThread.isAlive()) {
            drawThread.justStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so the restart happens once per detach and reattach.
        if (rotateOnAttach) {
            rotateOnAttach = false;
            startRotate(flag);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether rotation was running before stopping it, so onAttachedToWindow can
        // restart it.
        rotateOnAttach = drawThread != null && drawThread.isAlive() && drawThread.whileFlag;
        stopRotate();
        super.onDetachedFromWindow();
    }


    private void drawBigCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // The centre's y is half the shorter side, so in a tall view the ring sits at the top; a
        // 200x300 view centres it at (100, 100).
        canvas.drawCircle(width / 2, height / 2, bigR, paint);
    }

    private void drawLittleCircle(Canvas canvas) {

        // A circleColor disc is drawn with a smaller circleLineColor disc on top, still in FILL
        // style, leaving an outer band littleCircleWidth thick.
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(littleX, littleY, littleR, paint);

        paint.setColor(circleLineColor);
        //绘制小圆圈
        canvas.drawCircle(littleX, littleY, littleR - littleCircleWidth, paint);
    }


    class DrawThread extends Thread {
        /**
         * volatile makes the write from justStop, called on another thread, visible to the loop.
         */
        private volatile boolean whileFlag = true;

        @Override
        public void run() {
            while (whileFlag) {
                try {
                    // At 0.05 rad every 500ms, a full turn takes about 2π/0.05 ≈ 126 steps,
                    // roughly 63 seconds.
                    Thread.sleep(500);
                    if (flag) {
                        angle += angleInterval;
                    } else {
                        angle -= angleInterval;
                    }
                    // Angle 0 is the top of the ring, and increasing it moves clockwise because
                    // screen y grows downward. At π/2, x = width/2 + bigR and y = bigR + littleR =
                    // height/2, which is the rightmost point.
                    littleX = (float) (bigR * Math.sin(angle) + width / 2);
                    littleY = (float) (bigR - Math.cos(angle) * bigR + littleR);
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
