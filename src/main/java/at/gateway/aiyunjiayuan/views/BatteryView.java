/*
 * Draws a battery icon: a rounded outline, a small filled head on the right and a filled bar whose
 * length follows the current level out of 100. onMeasure derives the head size from the measured
 * size. setCurrentPower clamps the level, picks the shared paint colour and asks for a redraw.
 * onDraw then paints outline, head and bar in that order with that one paint, so all three parts
 * take the same colour.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import at.gateway.aiyunjiayuan.utils.DensityUtils;

/**
 * 电池控件
 */

public class BatteryView extends View {

    /**
     * Normal colour for levels above 20; init also makes it the paint's starting colour.
     */
    private int colorBlack = Color.argb(0xFF, 0x4A, 0x4A, 0x4A);
    private int colorRed = Color.argb(0xFF, 0xED, 0x16, 0x00);
    /**
     * 圆角矩形的圆角半径
     */
    private int roundSize = 5;
    /**
     * 外边框的宽度
     */
    private int outlineWidth = 5;
    /**
     * 内部矩形距离外部矩形的距离
     */
    private int space = 5;
    /**
     * 最大电量
     */
    private int maxPower = 100;
    /**
     * 当前电量
     */
    private int currentPower = 0;

    private float headWidth;

    private float headHeight;

    private Paint paint;

    private int width;

    private int height;

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // These pixel values replace the field defaults above each time the view is built.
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
        // Each helper sets its own style on the shared paint; drawing the outline first lets the
        // head and bar paint over it.
        drawOutLine(canvas);
        drawHead(canvas);
        drawPowerRect(canvas);
    }

    /**
     * 设置当前电量百分比
     *
     * @param power
     */
    public void setCurrentPower(int power) {
        // Clamps to 0..100, matching maxPower: -5 becomes 0 and 130 becomes 100.
        if (power <= 0) power = 0;
        if (power >= 100) power = 100;

        // Levels 0 to 20 switch the shared paint to red; 21 and up go back to black, and
        // invalidate repaints with the new colour.
        if (power <= 20) {
            paint.setColor(colorRed);
        } else {
            paint.setColor(colorBlack);
        }
        this.currentPower = power;
        invalidate();
    }

    /**
     * 设置当前电量百分比
     *
     * @param power
     */
    public void setCurrentPower(String power) {
        // A null string or one that does not parse as an integer is ignored, leaving level and
        // colour as they were.
        try {
            setCurrentPower(Integer.parseInt(power));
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

        // Head size comes from the measured size: a 150px wide view gets a 10px head.
        headWidth = width * 1.0f / 15f;
        headHeight = height * 1.0f / 3;

    }

    /**
     * 画外部边框
     *
     * @param canvas
     */
    private void drawOutLine(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);
        // The stroke is centred on the rect edges, so insetting by outlineWidth keeps it inside
        // the view at left, top and bottom; the right edge stops where the head starts.
        RectF rectf = new RectF(outlineWidth, outlineWidth, width
                - headWidth, height - outlineWidth);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);

    }

    /**
     * 画电池头部
     *
     * @param canvas
     */
    private void drawHead(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        RectF rectf = new RectF(width - headWidth, height / 3,
                width + headWidth, 2 * height / 3);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);
    }

    /**
     * 画当前电量
     *
     * @param canvas
     */
    private void drawPowerRect(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        // Usable bar length: with width 150, headWidth 10 and both space and outlineWidth 2, this
        // is 150 - 10 - 4 - 2 = 134.
        float maxWidth = width - headWidth - 2 * space - outlineWidth;
        // Fill is proportional to the level; e.g. 50 of 100 on a 134px inner width gives
        // 0.5 * 134 = 67px.
        float nowWidth = currentPower * 1.0f / maxPower * maxWidth;

        // The right edge is nowWidth offset by the left inset, so the fill starts at the inset.
        RectF rectf = new RectF(space + outlineWidth, space + outlineWidth,
                space + outlineWidth + nowWidth, height - space - outlineWidth);

        canvas.drawRect(rectf, paint);

    }

}
