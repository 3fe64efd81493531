/*
 * Draws one month as a grid of square cells, seven wide, and maps taps back to days. The shown
 * year and month are the only state that turning changes. first() rebuilds that month's first day
 * from them, and both drawing and touch use its weekday to shift day 1 into its column. The marks
 * map is looked up on every draw, so replacing it and invalidating is enough to repaint.
 */
package at.gateway.aiyunjiayuan.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A month of days in seven columns (Sunday first), today's month at start. Marked days (see
 * setSchemeDate) are drawn on a disc of their colour; a tapped day goes to the select listener,
 * and turning to the month before or after to the month listener.
 */
public class CalendarView extends View {
    /**
     * Read once when the view is made, so the getCur methods and the starting month stay on that
     * day even if the view outlives it.
     */
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int year = today.get(java.util.Calendar.YEAR);
    /**
     * Kept as 1 to 12, while java.util.Calendar counts months from 0; first() and turn() convert
     * between the two.
     */
    private int month = today.get(java.util.Calendar.MONTH) + 1;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectListener onCalendarSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * The view keeps the given map itself. It must not be null, since onDraw looks up each day in
     * it.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        onCalendarSelectListener = listener;
    }

    public void scrollToPre(boolean smoothScroll) {
        turn(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        turn(1);
    }

    /**
     * java.util.Calendar does the month arithmetic, so the year rolls over: December plus one
     * gives January of the next year. The listener hears of the new month after the repaint is
     * requested.
     */
    private void turn(int months) {
        java.util.Calendar shown = first();
        shown.add(java.util.Calendar.MONTH, months);
        year = shown.get(java.util.Calendar.YEAR);
        month = shown.get(java.util.Calendar.MONTH) + 1;
        invalidate();
        if (onMonthChangeListener != null) onMonthChangeListener.onMonthChange(year, month);
    }

    private java.util.Calendar first() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        // Clearing drops the time of day and other leftover fields, so the weekday and month
        // length read from the result depend only on year and month.
        first.clear();
        first.set(year, month - 1, 1);
        return first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Six rows of width/7 each. The worst case is a month starting on Saturday (offset 6) with
        // 31 days, which fills 37 cells and so needs six rows.
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        java.util.Calendar first = first();
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        float cell = getWidth() / 7f;
        paint.setTextSize(cell / 3);
        for (int day = 1; day <= days; day++) {
            // The cell index is offset + day - 1. With the 1st on a Wednesday (offset 3), day 5
            // has index 7, which gives column 0, row 1.
            float x = ((offset + day - 1) % 7 + 0.5f) * cell, y = ((offset + day - 1) / 7 + 0.5f) * cell;
            Calendar scheme = schemes.get(day(day).toString());
            if (scheme != null && scheme.getSchemeColor() != 0) {
                paint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(x, y, cell * 0.4f, paint);
            }
            paint.setColor(scheme != null ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), x, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float cell = getWidth() / 7f;
            java.util.Calendar first = first();
            // This reverses onDraw's placement: index = row * 7 + column, and day = index -
            // (DAY_OF_WEEK - 1) + 1. With the 1st on a Wednesday (DAY_OF_WEEK 4), a tap in row 0,
            // column 3 gives 0 + 3 - 4 + 2 = 1.
            int day = (int) (event.getY() / cell) * 7 + (int) (event.getX() / cell) - first.get(java.util.Calendar.DAY_OF_WEEK) + 2;
            if (day >= 1 && day <= first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) && onCalendarSelectListener != null) {
                onCalendarSelectListener.onCalendarSelect(day(day), true);
            }
        }
        // Returning true for every event, DOWN included, keeps the UP that ends a tap coming to
        // this view.
        return true;
    }

    private Calendar day(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
