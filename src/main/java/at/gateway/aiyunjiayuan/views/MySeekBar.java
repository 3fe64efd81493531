/*
 * Draws a horizontal slider: a grey track with rings at both ends and in the middle, plus a teal
 * ring thumb at drawX that tracks the stored progress between 0 and MAX. setProgress and every
 * measure pass map progress to drawX through changePosition. Touches move drawX directly, keep it
 * one thumb radius inside each end and recompute progress from it. All sizes come from the
 * measured height, and the listener hears only a whole-number value on release.
 */
package at.gateway.aiyunjiayuan.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.gateway.aiyunjiayuan.inter.MySeekBarProgressChange;

public class MySeekBar extends View {

    /**
     * 最大进度
     */
    private float MAX = 100;
    /**
     * 当前进度
     */
    private float progress = 50;
    private MySeekBarProgressChange seekBarLinstener;
    private Paint paint;

    /**
     * Thumb centre x in view pixels, kept within [bigR, width - bigR] once measured so that the
     * thumb never crosses the edges.
     */
    private float drawX;

    private int height;
    private int width;

    /**
     * Radii derived from the height in onMeasure: the outer and inner radius of the end dots, then
     * of the thumb.
     */
    private float littleR;
    private float blankR;
    private float bigR;
    private float blankBigR;

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMySeekBarProgressChange(
            MySeekBarProgressChange seekBarLinstener) {
        this.seekBarLinstener = seekBarLinstener;
    }

    /*
     * 默认二个参数的构造函数
     */
    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context) {
        this(context, null);
    }

    /**
     * 设置进度
     *
     * @param pro
     */
    public void setProgress(float pro) {
        // Clamps into [0, MAX] before storing; for example, 150 becomes 100 and -5 becomes 0.
        if (pro >= MAX) {
            pro = MAX;
        } else if (pro <= 0) {
            pro = 0;
        }
        this.progress = pro;
        changePosition(pro / MAX);
    }

    /**
     * 改变位置（重新draw）
     *
     * @param progress
     */
    private void changePosition(float progress) {
        // Takes a fraction, and values above 1 pin the thumb to the right end. For example, with
        // width 300 and bigR 20, 0.5 gives 150, while 0.05 gives 15, which clamps to 20. Before
        // the first measure, width and bigR are 0, so drawX is 0.
        if (progress > 1) {
            drawX = width - bigR;
        } else {
            drawX = width * progress;
            if (drawX <= bigR) {
                drawX = bigR;
            }
            if (drawX >= width - bigR) {
                drawX = width - bigR;
            }
        }
        invalidate();
    }

    /**
     * 初始化操作
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.height = getMeasuredHeight();
        this.width = getMeasuredWidth();

        // 占控件的1/4
        littleR = height / 4;
        blankR = height / 5;
        bigR = height / 2;
        blankBigR = height / 2.2F;

        // Every measure pass places the thumb at the currently stored progress.
        changePosition(progress / MAX);
    }

    /**
     * 重写onDraw(Canvas canvas)方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
        drawTouchCircle(canvas);
    }

    /**
     * 画bar
     *
     * @param canvas
     */
    private void drawBar(Canvas canvas) {
        // 画控制条
        drawPath(canvas);
        // 画端点
        drawCircle(canvas);
    }

    /**
     * 画控制条
     *
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        paint.setColor(Color.parseColor("#4A4A4A"));
        // The track runs from 2 * littleR to width - 2 * littleR, the inner edges of the end dots,
        // along the vertical centre.
        canvas.drawLine(littleR * 2, height / 2, width - littleR * 2, height / 2,
                paint);
    }

    /**
     * 画端点
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        // Each dot is a grey disk of radius littleR covered by a white disk of radius blankR,
        // which leaves a ring littleR - blankR thick (2 px at height 40).
        paint.setColor(Color.parseColor("#4A4A4A"));
        canvas.drawCircle(littleR, height / 2, littleR,
                paint);
        canvas.drawCircle(width / 2, height / 2, littleR,
                paint);
        canvas.drawCircle(width - littleR, height / 2, littleR,
                paint);

        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(littleR, height / 2, blankR,
                paint);
        canvas.drawCircle(width / 2, height / 2, blankR,
                paint);
        canvas.drawCircle(width - littleR, height / 2, blankR,
                paint);
    }

    /**
     * 画触摸点
     *
     * @param canvas
     */
    private void drawTouchCircle(Canvas canvas) {
        // The thumb uses the same ring technique and is drawn after the bar so it covers the
        // track.
        paint.setColor(Color.parseColor("#32ABA0"));
        canvas.drawCircle(drawX, height / 2, bigR, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(drawX, height / 2, blankBigR, paint);
    }

    /**
     * onTouchEvent动作
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int pro;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down and move place the thumb under the finger, clamped one thumb radius inside
                // each end.
                drawX = event.getX();
                if (drawX <= bigR) {
                    drawX = bigR;
                }
                if (drawX >= width - bigR) {
                    drawX = width - bigR;

                }
                break;
            case MotionEvent.ACTION_UP:
                if (seekBarLinstener != null) {
                    // The reported value truncates drawX / width * MAX, and the clamped ends snap
                    // to 0 and 100, so the listener can reach both extremes even though drawX
                    // stops at bigR. For example, width 300 and drawX 150 report 50.
                    pro = (int) (drawX / width * MAX);
                    if (drawX <= bigR) {
                        pro = 0;
                    }
                    if (drawX >= width - bigR) {
                        pro = 100;
                    }
                    seekBarLinstener.changePosition(pro);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drawX = event.getX();
                if (drawX <= bigR) {
                    drawX = bigR;
                }
                if (drawX >= width - bigR) {
                    drawX = width - bigR;
                }
                break;
        }
        // Runs for every action. progress follows drawX without the snapping, so at the left end
        // it is bigR / width * MAX (about 6.7 for 20 / 300). Returning true keeps move and up
        // events coming.
        progress = drawX / width * MAX;
        invalidate();
        return true;
    }
}
