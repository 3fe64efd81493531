/*
 * Draws a 3x3 dashed grid and lets the user toggle each cell by tapping. The selection is an array
 * of nine 0/1 flags in row-major order, shared by touch handling, drawing, the getter and the
 * setters. Each change through the view calls invalidate, so onDraw repaints selected cells as
 * orange dashed rectangles.
 */
package at.smarthome.camera.views;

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

    /**
     * Dash length and gap in pixels; dashWidth also insets each selection rectangle from its cell
     * borders.
     */
    private int dashWidth = 30;
    private int dashGap = 10;
    private Paint paint;
    private Paint rectPaint;

    //选中的情况
    private int[] selectedArea = {0, 0, 0, 0, 0, 0, 0, 0, 0};

    public NineChoiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Toggles on ACTION_UP only. init makes the view clickable, so super.onTouchEvent returns
        // true for ACTION_DOWN and the later UP is delivered.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int i = getTouchedIndex(event.getX(), event.getY());
            selectedArea[i] = selectedArea[i] == 1 ? 0 : 1;
            invalidate();
        }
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        canvas.drawLine(0, height / 3, width, height / 3, paint);
        canvas.drawLine(0, height * 2 / 3, width, height * 2 / 3, paint);
        canvas.drawLine(width / 3, 0, width / 3, height, paint);
        canvas.drawLine(width * 2 / 3, 0, width * 2 / 3, height, paint);

        for (int i = 0; i < selectedArea.length; i++) {
            if (selectedArea[i] == 1) {
                int x = i % 3;
                int y = i / 3;
                // Cell i lies in column i % 3 and row i / 3; with width 300, cell 5 spans x 200 to
                // 300 and is drawn inset to 230 to 270.
                int left = width * x / 3 + dashWidth;
                int top = height * y / 3 + dashWidth;
                int right = width * (x + 1) / 3 - dashWidth;
                int bottom = height * (y + 1) / 3 - dashWidth;
                canvas.drawRect(left, top, right, bottom, rectPaint);

            }
        }

    }

    /**
     * Uses the same thirds as the grid lines: x 250, y 120 in a 300x300 view gives column 2, row
     * 1, index 5. Points beyond the edges fall into the nearest outer column or row, so the index
     * stays within 0..8.
     */
    private int getTouchedIndex(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        int i = 0;
        int j = 0;
        if (x < width / 3) {
            i = 0;
        } else if (x < width * 2 / 3) {
            i = 1;
        } else {
            i = 2;
        }
        if (y < height / 3) {
            j = 0;
        } else if (y < height * 2 / 3) {
            j = 1;
        } else {
            j = 2;
        }
        return j * 3 + i;
    }

    /**
     * Returns the live array, so a caller's changes alter the selection without a redraw.
     */
    public int[] getSelectedArea() {
        return selectedArea;
    }


    /**
     * Keeps the given array itself if it has nine entries and otherwise ignores it; values other
     * than 1 draw as unselected.
     */
    public void setSelectedArea(int[] selectedArea) {
        if (selectedArea.length == 9) {
            this.selectedArea = selectedArea;
            invalidate();
        }
    }

    public void setSelectedArea(List<Integer> list) {
        if (list != null && list.size() == 9) {
            int[] area = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                area[i] = list.get(i);
            }
            selectedArea = area;
            invalidate();
        }

    }
}
