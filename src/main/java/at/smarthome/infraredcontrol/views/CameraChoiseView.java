/*
 * A LinearLayout that paints a translucent white mask over itself, leaving a centred square clear,
 * plus a rounded marker above that square whose color callers set. onMeasure derives the square
 * and marker rectangles from the measured size. onDraw draws the mask first and then the marker,
 * so the marker reuses the fill style the mask set.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.smarthome.base.utils.DensityUtils;

public class CameraChoiseView extends LinearLayout {
    private Paint paint;
    private int mMaskColor = Color.parseColor("#33FFFFFF");
    private int choiseColor = Color.parseColor("#00000000");
    private int width;
    private int rectWidth;
    private int height;
    private Rect centerRect;
    private int choiseWidth;
    private int roundX;
    private RectF choiseRect;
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
        // ViewGroups skip onDraw by default. Without this call, neither the mask nor the marker
        // would appear.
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


        // The clear square has a side of half the width and sits centred in both directions. A
        // 400×800 view gives left 100, top 300, right 300 and bottom 500.
        centerRect = new Rect(width / 4, height / 2 - rectWidth / 2, width * 3 / 4, height / 2 + rectWidth / 2);

        choiseWidth = DensityUtils.dip2px(getContext(), 80);

        roundX = DensityUtils.dip2px(getContext(), 10);

        left = width / 2 - choiseWidth / 2;

        // The marker is 80 dp wide, half as tall, and horizontally centred. Its top sits at
        // height/2 − rectWidth, which in the 400×800 example is 200, or 100 px above the square's
        // top.
        choiseRect = new RectF(left, height / 2 - rectWidth, left + choiseWidth, height / 2 - rectWidth + choiseWidth / 2);
    }

    public void setChoiseColor(int choiseColor) {
        this.choiseColor = choiseColor;
        // postInvalidate lets this setter be called from a non-UI thread.
        postInvalidate();
    }

    private void drawMask(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mMaskColor);

        // The mask is four strips: a top band, left and right side strips, and a bottom band. The
        // +1 offsets keep the strips from overlapping, since an overlap would blend the
        // translucent color twice and show a darker seam.
        canvas.drawRect(0, 0, width, centerRect.top, paint);

        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom + 1, paint);

        canvas.drawRect(centerRect.right + 1, centerRect.top, width, centerRect.bottom + 1, paint);

        canvas.drawRect(0, centerRect.bottom + 1, width, height, paint);

    }

    private void drawChoiseView(Canvas canvas) {
        paint.setColor(choiseColor);
        // The default marker color is fully transparent, so nothing shows until setChoiseColor
        // supplies a visible color.
        canvas.drawRoundRect(choiseRect, roundX, roundX, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawChoiseView(canvas);
    }


}
