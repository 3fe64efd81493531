/*
 * Shades the whole view with translucent white except a centred square window, and draws a rounded
 * rectangle above that window in a colour set from outside. onMeasure derives all geometry from
 * the measured size, and onDraw paints the mask first, then the rounded rectangle. The rectangle's
 * colour starts fully transparent, so it stays invisible until setChoiseColor is called.
 */
package at.smarthome.infrared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.smarthome.base.utils.DensityUtils;

public class CameraChoiseView extends LinearLayout{
    private Paint paint;

    private Rect centerRect;

    private int width;
    private int height;

    private int rectWidth;

    private int mMaskColor = Color.parseColor("#33FFFFFF");


    private int choiseWidth;
    private RectF choiseRect;
    private int roundX;

    private int choiseColor = Color.parseColor("#00000000");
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

    private void init(){
        // ViewGroups such as LinearLayout skip onDraw by default, so without this the mask and
        // rectangle would never be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        rectWidth = width/2;

        // The window is a square of side width/2 centred in the view; for a 400x800 view it is
        // (100, 300, 300, 500).
        centerRect = new Rect(width/4,height/2 - rectWidth/2,width*3/4,height/2+rectWidth/2);

        choiseWidth = DensityUtils.dip2px(getContext(),80);
        roundX = DensityUtils.dip2px(getContext(),10);
        left =width/2- choiseWidth/2;

        // The rectangle is 80dp wide and 40dp tall, centred horizontally, with its top half a
        // window height above the window's top. At density 2 in a 400x800 view it is (120, 200,
        // 280, 280), ending 20px above the window.
        choiseRect = new RectF(left,height/2 - rectWidth,
                (left + choiseWidth),(height/2-rectWidth + choiseWidth/2));
    }

    public void setChoiseColor(int color){
        this.choiseColor = color;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    private void drawMask(Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mMaskColor);
        // The mask is four bands: above, left of, right of and below the window. The +1 offsets
        // leave a one-pixel unshaded strip on the window's right and bottom edges.
        canvas.drawRect(0,0,width,centerRect.top,paint);
        canvas.drawRect(0,centerRect.top,centerRect.left,centerRect.bottom +1,paint);
        canvas.drawRect(centerRect.right + 1,centerRect.top,width,centerRect.bottom +1,paint);
        canvas.drawRect(0,centerRect.bottom + 1,width,height,paint);
    }

    private void drawChoiseView(Canvas canvas){
        // The paint style is still FILL from drawMask, which onDraw always runs first.
        paint.setColor(choiseColor);
        canvas.drawRoundRect(choiseRect,roundX,roundX,paint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawChoiseView(canvas);
    }
}
