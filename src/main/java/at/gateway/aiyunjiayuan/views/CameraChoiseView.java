/*
 * Draws a translucent white mask over everything except a centred square, plus a rounded highlight
 * box whose colour callers set. onMeasure computes both shapes from the measured size, and onDraw
 * paints the mask first and the highlight second.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class CameraChoiseView extends LinearLayout {

    private Paint paint;
    private int mMaskColor = Color.parseColor("#33FFFFFF");
    /**
     * Starts fully transparent, so the highlight is invisible until setChoiseColor is called.
     */
    private int choiseColor = Color.parseColor("#00000000");

    private int width;
    private int height;
    private int rectWidth;
    private Rect centerRect;
    private RectF choiseRect;
    private int choiseWidth;
    private int roundX;
    private int left;

    public CameraChoiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CameraChoiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraChoiseView(Context context) {
        this(context, null);
    }

    private void init() {
        // A LinearLayout skips onDraw by default; without this the mask would never be drawn.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        rectWidth = width / 2;
        // Clear square of side width / 2, centred: width 400 and height 800 give (100, 300, 300,
        // 500).
        centerRect = new Rect(width / 4, (height / 2) - (rectWidth / 2), width * 3 / 4, (height / 2) + (rectWidth / 2));


        choiseWidth = DensityUtils.dip2px(getContext(), 80);
        roundX = DensityUtils.dip2px(getContext(), 10);

        left = (width / 2) - (choiseWidth / 2);
        // The box is choiseWidth wide and half as tall, centred horizontally, with its top one
        // rectWidth above mid-height: with the sizes above and choiseWidth 80px it spans (160,
        // 200) to (240, 240), above the clear square.
        choiseRect = new RectF(left, (height / 2) - rectWidth,
                left + choiseWidth,
                (height / 2) - rectWidth + choiseWidth / 2);
    }

    public void setChoiseColor(int color) {
        choiseColor = color;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    private void drawMask(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mMaskColor);

        //top
        canvas.drawRect(0, 0, width, centerRect.top, paint);
        //left
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom + 1, paint);
        //right
        canvas.drawRect(centerRect.right + 1, centerRect.top, width, centerRect.bottom + 1, paint);
        //bottom
        canvas.drawRect(0, centerRect.bottom + 1, width, height, paint);
    }

    private void drawChoiseView(Canvas canvas) {
        // No style is set here; this relies on drawMask having just set FILL.
        paint.setColor(choiseColor);
        canvas.drawRoundRect(choiseRect, roundX, roundX, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawChoiseView(canvas);
    }
}
