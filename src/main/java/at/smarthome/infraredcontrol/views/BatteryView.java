/*
 * Draws a battery icon from three parts: a rounded outline, a terminal nub on the right, and an
 * inner bar whose width follows the charge level from 0 to 100. onMeasure caches the size and nub
 * dimensions, and onDraw paints the three parts with one shared Paint. setCurrentPower clamps the
 * level, chooses the color and invalidates. Since the Paint is shared, the chosen color also tints
 * the outline and the nub, not only the bar.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;

public class BatteryView extends View {
    private Paint paint;
    private int colorBlack = Color.argb(255, 74, 74, 74);
    private int colorRed = Color.argb(255, 237, 22, 0);
    private int roundSize = 5;
    private int outlineWidth = 5;
    private int space = 5;
    private int width;
    private int height;
    private float headWidth;
    private float headHeight;
    private int maxPower = 100;
    private int currentPower = 0;

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context) {
        this(context, null);
    }

    /**
     * All three insets become 2 dp in pixels, replacing the 5 px field defaults.
     */
    private void init(Context context) {
        roundSize = DensityUtils.dip2px(context, 2);
        outlineWidth = DensityUtils.dip2px(context, 2);
        space = DensityUtils.dip2px(context, 2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorBlack);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOutLine(canvas);
        drawHead(canvas);
        drawPowerRect(canvas);
    }

    /**
     * Values are clamped to 0–100, so 150 becomes 100 and -5 becomes 0. A level of 20 or below
     * turns the whole icon red, so 20 is red and 21 is dark grey.
     */
    public void setCurrentPower(int currentPower) {
        if (currentPower <= 0) {
            currentPower = 0;
        }

        if (currentPower >= 100) {
            currentPower = 100;
        }

        if (currentPower <= 20) {
            paint.setColor(colorRed);
        } else {
            paint.setColor(colorBlack);
        }

        this.currentPower = currentPower;
        invalidate();
    }

    /**
     * A value that does not parse, such as "abc", throws NumberFormatException. The exception is
     * swallowed, so the level and color stay as they were.
     */
    public void setCurrentPower(String value) {
        try {
            setCurrentPower(Integer.parseInt(value));
        } catch (Exception e) {

        }


    }


    public int getCurrentPower() {
        return currentPower;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The nub is a fifteenth of the width. For example, a 150×60 view gives headWidth 10 and
        // headHeight 20.
        headWidth = width * 1f / 15f;
        headHeight = height * 1f / 3f;
    }

    private void drawOutLine(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);
        // The outline is inset by its own stroke width on the left, top and bottom, so the stroke
        // stays inside the view. The right edge stops where the nub begins.
        RectF rectf = new RectF(outlineWidth, outlineWidth, width - headWidth, height - outlineWidth);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);
    }

    private void drawHead(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The nub covers the middle third of the height and spans headWidth on each side of x =
        // width. Only the left half lies within the view's bounds.
        RectF rectf = new RectF(width - headWidth, height / 3, width + headWidth, height * 2 / 3);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);
    }

    private void drawPowerRect(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        // The fill runs from the left inset to width - headWidth - space at full power.
        float maxWidth = (width - headWidth - 2 * space - outlineWidth);

        // With width 150, headWidth 10, space 4 and outlineWidth 4, maxWidth is 150 − 10 − 8 − 4 =
        // 128. A level of 50 then gives a 64 px bar.
        float nowWidth = (currentPower * 1f / maxPower) * maxWidth;

        // The bar starts space + outlineWidth in from the left, top and bottom, leaving a gap
        // inside the outline stroke.
        RectF rectf = new RectF(space + outlineWidth, space + outlineWidth, space + outlineWidth + nowWidth, height - space - outlineWidth);
        canvas.drawRect(rectf, paint);
    }
}
