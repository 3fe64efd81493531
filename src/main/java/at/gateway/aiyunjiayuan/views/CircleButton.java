/*
 * Draws a ring with a small filled knob resting at its bottom point, sized from the smaller
 * measured side. Attribute sizes and colours are read in the constructor, init fills in defaults,
 * onMeasure places ring and knob, and onDraw paints the ring and then the knob on top. Touch
 * handling records the down, move and up positions and marks a drag as started when the press
 * lands inside the knob's bounding square.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class CircleButton extends LinearLayout {
    private Paint paint;
    private int width;
    private int pathWidth;
    private String baseColor = "#20463E";
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    /**
     * When false, onTouchEvent skips all tracking and goes straight to default handling.
     */
    private boolean touchFlag = true;
    private int littleCircleWidth;
    private int lCircleColor;
    private boolean dragFlag = false;
    private int bigRadius;
    private int littleRadius;
    private float baseLX;
    private float baseLY;
    private float lX;
    private float lY;
    private float lastX;
    private float lastY;
    private float moveX;
    private float moveY;
    private float angle;
    private int centerBackground;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.circlebutton, defStyleAttr, 0);
        // -1 marks an attribute as unset for init. For colours, -1 is 0xFFFFFFFF, opaque white, so
        // an XML white reads as unset, but init's fallback is that same white.
        centerBackground = typedArray.getColor(R.styleable.circlebutton_circlebutton_center_background, -1);
        littleCircleWidth = (int) typedArray.getDimension(R.styleable.circlebutton_circlebutton_circle_width, -1);
        pathWidth = (int) typedArray.getDimension(R.styleable.circlebutton_circlebutton_path_width, -1);
        lCircleColor = typedArray.getColor(R.styleable.circlebutton_circlebutton_circle_color, -1);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (pathWidth == -1) {
            pathWidth = DensityUtils.dip2px(context, 3);
        }
        if (littleCircleWidth == -1) {
            littleCircleWidth = DensityUtils.dip2px(context, 20);
        }
        if (lCircleColor == -1) {
            lCircleColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the smaller side so the ring fits; drawing is anchored at the top-left square of
        // that size.
        width = getMeasuredWidth() <= getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight();
        littleRadius = littleCircleWidth / 2;
        // Example: width 200, pathWidth 3 and littleCircleWidth 20 give littleRadius 10, bigRadius
        // 100 - 3 - 10 = 87, and the knob at (100, 187), the ring's lowest point.
        bigRadius = width / 2 - pathWidth - littleRadius;
        lX = width / 2;
        lY = width - pathWidth - littleRadius;
        // Keeps the knob's starting position.
        baseLX = lX;
        baseLY = lY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawLittleCircle(canvas);
    }


    /**
     * 绘制路径圆
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        // Stroke style is reset here because drawLittleCircle left the shared paint on FILL.
        paint.setStrokeWidth(pathWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(baseColor));
        canvas.drawCircle(width / 2, width / 2, bigRadius, paint);
    }

    /**
     * 绘制定位小圆
     *
     * @param canvas
     */
    private void drawLittleCircle(Canvas canvas) {
        paint.setColor(lCircleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(lX, lY, littleRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchFlag) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                // A drag only begins if the press lands on the knob; ACTION_UP always ends it.
                dragFlag = touchLittleCircle(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                dragFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                if (dragFlag) {
                }
                lastX = moveX;
                lastY = moveY;
                break;
            default:
                break;
        }
        // The default handling returns true only for a clickable view; if it returns false on
        // ACTION_DOWN, the rest of that gesture is not delivered here.
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否点击到定位小圆
     *
     * @param x
     * @param y
     * @return
     */
    private boolean touchLittleCircle(float x, float y) {
        // Tests the knob's bounding square, not its circle: with the knob at (100, 187) and radius
        // 10, (109, 196) counts as a hit though it lies about 12.7 from the centre.
        return (x <= lX + littleRadius && x >= lX - littleRadius && y <= lY
                + littleRadius && y >= lY - littleRadius);
    }
}
