/*
 * Maps touches to nine dots laid out in a square grid whose cell is a third of the view's smaller
 * side. Down and move events add the dot under the finger to path once, in the order it is
 * reached. onDraw colours the taken dots, joins them, and draws a line from the last one to the
 * finger. On release, path turns into a 1-based digit string for the listener and is cleared.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 gesture pad: the dots a finger passes through, numbered 1..9 row by row, make the
 * gesture ("1235"), handed to the listener when the finger is lifted.
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        void OnGestureFinish(String result);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds 0-based dot indices (row * 3 + column) in the order visited, with no repeats.
     */
    private final List<Integer> path = new ArrayList<>();
    private OnGestureFinishListener listener;
    private float touchX, touchY;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * For a 300 x 450 view the cell is 100, so the grid fills the top 300 x 300 square.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * For dot 5, column 5 % 3 = 2 gives x = 250, and row 5 / 3 = 1 gives y = 150.
     */
    private float centerX(int dot) {
        return cell() * (dot % 3) + cell() / 2;
    }

    private float centerY(int dot) {
        return cell() * (dot / 3) + cell() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn dots have radius cell/6, half of the cell/3 radius that the touch test accepts.
        float radius = cell() / 6;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(path.contains(i) ? Color.parseColor("#1E88E5") : Color.LTGRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        if (!path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            // There is no break, so a down event clears the path and then runs the move step, and
            // the dot under the first touch is taken.
            case MotionEvent.ACTION_DOWN:
                path.clear();
            case MotionEvent.ACTION_MOVE:
                int col = (int) (touchX / cell());
                int row = (int) (touchY / cell());
                // Points right of or below the grid give a column or row of 3 or more and are
                // skipped; a slightly negative x truncates to column 0, and the distance test
                // rejects it.
                if (col >= 0 && col < 3 && row >= 0 && row < 3) {
                    int dot = row * 3 + col;
                    float dx = touchX - centerX(dot), dy = touchY - centerY(dot);
                    // cell * cell / 9 is (cell/3) squared, so the finger must come within a third
                    // of a cell of the dot's centre.
                    if (!path.contains(dot) && dx * dx + dy * dy <= cell() * cell() / 9) {
                        path.add(dot);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!path.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int dot : path) {
                        // Adding 1 numbers the dots 1..9 row by row, for example path [0, 1, 2, 4]
                        // gives "1235".
                        sb.append(dot + 1);
                    }
                    // Cleared before the callback, so the pad is redrawn empty whatever the
                    // listener does.
                    path.clear();
                    if (listener != null) {
                        listener.OnGestureFinish(sb.toString());
                    }
                }
                break;
            // Cancel and any other action discard the gesture without telling the listener.
            default:
                path.clear();
        }
        invalidate();
        return true;
    }
}
