/*
 * Draws a 3-by-3 grid with dashed white lines and lets the user toggle each cell by tapping it,
 * outlining selected cells with a dashed orange rectangle. Selection is kept in a nine-element
 * array in row-major order, with index 3*row+col, where 1 means selected. A touch release maps its
 * coordinates to a cell, flips that entry and redraws, and callers can read or replace the whole
 * array.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class NineChoiseView extends View {

    // 方框间间隔
    private int dashWidth = 30;
    /**
     * dashWidth serves both as the dash length and as the inset of each selected cell's rectangle
     * from its grid lines.
     */
    private int dashGap = 10;
    private Paint paint;
    private Paint rectPaint;

    private int[] selectedArea = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};


    public NineChoiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NineChoiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public NineChoiseView(Context context) {
        this(context, null);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int selectedAreaIndex = getTouchedIndex(event.getX(), event.getY());
                // Any value other than 1 becomes 1, and 1 becomes 0.
                selectedArea[selectedAreaIndex] = selectedArea[selectedAreaIndex] == 1 ? 0 : 1;
                invalidate();
                break;
        }
        // The view is made clickable in init, so the superclass consumes ACTION_DOWN and the later
        // ACTION_UP reaches this method.
        return super.onTouchEvent(event);
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));

        rectPaint = new Paint();
        rectPaint.setStrokeWidth(10);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.parseColor("#FFFF741E"));
        rectPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));

        setClickable(true);
    }

    /**
     * 测量View大小
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 水平线
        canvas.drawLine(0, height / 3, width, height / 3, paint);
        canvas.drawLine(0, 2 * height / 3, width, 2 * height / 3, paint);
        // 竖线
        canvas.drawLine(width / 3, 0, width / 3, height, paint);
        canvas.drawLine(2 * width / 3, 0, 2 * width / 3, height, paint);

        for (int i = 0; i < selectedArea.length; i++) {
            if (selectedArea[i] == 1) {
                int horizontalIndex = i % 3;
                int verticalIndex = i / 3;
                // 左上角，右下角
                int leftTopX = horizontalIndex * width / 3 + dashWidth;
                int leftTopy = verticalIndex * height / 3 + dashWidth;
                int leftBottomX = (horizontalIndex + 1) * width / 3 - dashWidth;
                int leftBottomY = (verticalIndex + 1) * height / 3 - dashWidth;
                canvas.drawRect(leftTopX, leftTopy, leftBottomX, leftBottomY, rectPaint);
            }
        }
    }

    /**
     * 根据用户点击的坐标，返回对应的区域（0~8）
     * @param x
     * @param y
     * @return
     */
    private int getTouchedIndex(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        int horizontalIndex;
        // A release outside the view is clamped: negative coordinates fall into the first row or
        // column and coordinates past the edge fall into the last. In a 300-by-300 view, x=250 and
        // y=120 give col 2 and row 1, so index 5.
        if (x < width / 3) {
            horizontalIndex = 0;
        } else {
            if (x < 2 * width / 3) {
                horizontalIndex = 1;
            } else {
                horizontalIndex = 2;

            }
        }
        int verticalIndex;
        if (y < height / 3) {
            verticalIndex = 0;
        } else {
            if (y < 2 * height / 3) {
                verticalIndex = 1;
            } else {
                verticalIndex = 2;
            }
        }
        return 3 * verticalIndex + horizontalIndex;
    }

    public int[] getSelectedArea() {
        // Returns the live array, so changes the caller makes to it show up at the next redraw.
        return selectedArea;
    }

    public void setSelectedArea(int[] selectedArea) {
        // Arrays whose length is not nine are ignored; a valid array is kept by reference, not
        // copied.
        if (selectedArea.length != 9) return;
        this.selectedArea = selectedArea;
        invalidate();
    }

    public void setSelectedArea(List<Integer> list){
        // Null lists and lists whose size is not nine are ignored; otherwise the values are copied
        // into a new array.
        if (null == list || list.size() != 9) return;
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++){
            array[i] = list.get(i);
        }
        this.selectedArea = array;
        invalidate();
    }
}
