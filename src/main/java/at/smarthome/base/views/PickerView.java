/*
 * selected indexes items and offset holds the pixel drag not yet turned into a whole row. onDraw
 * shows five rows, the selected one centred with two on each side, and shrinks text with distance
 * from the middle. A drag moves offset, and each time it passes half a row, selected steps by one
 * and offset jumps back by a row. Release or cancel snaps offset to zero and reports the current
 * item.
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
 * A scroll wheel of texts: the middle one is selected; dragging turns it, and on release the
 * listener gets the newly selected text.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setItems stores the given list itself, not a copy, so outside changes to it show on the
     * wheel.
     */
    private List<String> items = new ArrayList<>();
    private int selected;
    private float offset;
    private float lastY;
    private onSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // The middle item starts selected: five items give index 2; an empty list gives 0.
        selected = this.items.size() / 2;
        offset = 0;
        invalidate();
    }

    /** Turns the wheel to the item with this text; an unknown text leaves it where it is. */
    public void setSelected(String text) {
        if (items.contains(text)) {
            // With duplicate texts, indexOf picks the first match.
            setSelected(items.indexOf(text));
        }
    }

    /** Selects the item at index. */
    public void setSelected(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getNowSelect() {
        // Null is returned only for an empty list.
        return items.isEmpty() ? null : items.get(selected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The view is split into five equal rows.
     */
    private float rowHeight() {
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            // Row i sits i rows from the centre, shifted by the live drag.
            float y = getHeight() / 2f + i * row + offset;
            // For a height of 500: row i = 1 sits at 350, 100 px from the centre, so the scale is
            // 1 - 100/250 = 0.6. Row i = 2 at 450 gives 0.2, which is raised to the 0.4 floor.
            float scale = Math.max(0.4f, 1 - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setTextSize(row * 0.6f * scale);
            paint.setColor(i == 0 ? Color.parseColor("#1E88E5") : Color.GRAY);
            // Adding a third of the text size lowers the baseline so the text sits roughly centred
            // on y.
            canvas.drawText(items.get(index), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // For a row of 100 and offset 70, selected drops by one and offset becomes -30, so
                // the text stays under the finger. At index 0 the loop stops, and offset keeps the
                // whole drag until release.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < items.size() - 1) {
                    selected++;
                    offset += row;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                // The listener is called on every release or cancel, even when the drag left the
                // same item selected.
                if (listener != null && !items.isEmpty()) {
                    listener.onSelect(items.get(selected));
                }
                break;
        }
        invalidate();
        return true;
    }
}
