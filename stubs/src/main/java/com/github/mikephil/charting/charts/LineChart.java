// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.LineChart): draws the line data
// it is given over its x and y axes, with value labels, a touch highlight with its marker, and a left to
// right reveal on animateX. No dragging or zooming.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {
    /**
     * The description and legend are kept only for their settings and are never drawn here, unlike
     * the library, which draws both by default.
     */
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private boolean touchEnabled = true, drawGridBackground;
    private float phaseX = 1f;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public ComponentBase getDescription() { return description; }

    public ComponentBase getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** No dragging here. */
    public void setDragEnabled(boolean enabled) { }

    /** No zooming here. */
    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept, and the marker's content is not refreshed here; the
        // library draws every highlight given and refreshes the marker before each draw.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private boolean hasData() {
        if (data == null) return false;
        for (ILineDataSet set : data.getDataSets()) if (set.getEntryCount() > 0) return true;
        return false;
    }

    private float px(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    private float py(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - yMin) / (yMax - yMin) * c.height();
    }

    private String label(AxisBase axis, float value, int digits) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : Utils.formatNumber(value, digits, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(10 * density);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMin = Float.MAX_VALUE, dataYMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            dataXMin = Math.min(dataXMin, set.getXMin());
            dataXMax = Math.max(dataXMax, set.getXMax());
            dataYMin = Math.min(dataYMin, set.getYMin());
            dataYMax = Math.max(dataYMax, set.getYMax());
        }
        xMin = xAxis.getAxisMinimum(dataXMin);
        xMax = xAxis.getAxisMaximum(dataXMax);
        // Both y axes use the left axis's range; in the library each axis takes the range of the
        // data sets that depend on it.
        yMin = axisLeft.getAxisMinimum(dataYMin);
        yMax = axisLeft.getAxisMaximum(dataYMax);
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;
        // With 5 labels, a span of 0 to 10 gives whole-number labels and a span of 0 to 2 gives
        // one decimal; the library derives decimals from the label interval instead.
        int yDigits = yMax - yMin >= axisLeft.getLabelCount() ? 0 : 1;

        // the data's area, leaving room for the labels
        float pad = 8 * density, textHeight = paint.getTextSize();
        float yLabelWidth = paint.measureText(label(axisLeft, yMax, yDigits)) + pad;
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float left = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? yLabelWidth : pad;
        float right = getWidth() - (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? yLabelWidth : pad);
        float top = xLabels && !xBottom ? textHeight + pad : pad;
        float bottom = getHeight() - (xLabels && xBottom ? textHeight + pad : pad);
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas, content, xBottom);
        drawYAxis(canvas, axisLeft, content, content.left, Paint.Align.RIGHT, yDigits);
        drawYAxis(canvas, axisRight, content, content.right, Paint.Align.LEFT, yDigits);

        int saved = canvas.save();
        canvas.clipRect(content.left, 0, content.left + content.width() * phaseX, getHeight());
        for (int i = 0; i < data.getDataSets().size(); i++) drawDataSet(canvas, data.getDataSets().get(i), i);
        canvas.restoreToCount(saved);
        drawHighlight(canvas, content);
    }

    private void drawXAxis(Canvas canvas, RectF content, boolean bottom) {
        if (!xAxis.isEnabled()) return;
        paint.setStrokeWidth(density);
        int count = xAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = xMin + (xMax - xMin) * i / (count - 1);
            float x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String text = label(xAxis, value, 0);
                float half = paint.measureText(text) / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
                paint.setColor(xAxis.getTextColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, bottom ? content.bottom + paint.getTextSize() + 2 * density : content.top - 4 * density, paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF content, float x, Paint.Align align, int digits) {
        if (!axis.isEnabled()) return;
        paint.setStrokeWidth(density);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setColor(axis.getTextColor());
                paint.setTextAlign(align);
                float gap = align == Paint.Align.RIGHT ? -4 * density : 4 * density;
                canvas.drawText(label(axis, value, digits), x + gap, y + paint.getTextSize() / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, int index) {
        int n = set.getEntryCount();
        if (n == 0) return;
        Path path = new Path();
        path.moveTo(px(set.getEntryForIndex(0).getX()), py(set.getEntryForIndex(0).getY()));
        for (int j = 1; j < n; j++) {
            Entry cur = set.getEntryForIndex(j), prev = set.getEntryForIndex(j - 1);
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry prevPrev = set.getEntryForIndex(Math.max(j - 2, 0)), next = set.getEntryForIndex(Math.min(j + 1, n - 1));
                // The curve intensity is fixed at 0.2 here, while the library reads each set's own
                // cubic intensity.
                float intensity = 0.2f;
                float dx1 = (px(cur.getX()) - px(prevPrev.getX())) * intensity, dy1 = (py(cur.getY()) - py(prevPrev.getY())) * intensity;
                float dx2 = (px(next.getX()) - px(prev.getX())) * intensity, dy2 = (py(next.getY()) - py(prev.getY())) * intensity;
                path.cubicTo(px(prev.getX()) + dx1, py(prev.getY()) + dy1, px(cur.getX()) - dx2, py(cur.getY()) - dy2, px(cur.getX()), py(cur.getY()));
            } else {
                path.lineTo(px(cur.getX()), py(cur.getY()));
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < n; j++) {
            Entry e = set.getEntryForIndex(j);
            float x = px(e.getX()), y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                // Draws at half the set's circle radius, whereas the library draws at the full
                // radius.
                canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
            }
            if (set.isDrawValuesEnabled()) {
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : Utils.formatNumber(e.getY(), 1, false);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y - 5 * density, paint);
            }
        }
    }

    private void drawHighlight(Canvas canvas, RectF content) {
        if (highlight == null || highlight.getDataSetIndex() >= data.getDataSets().size()) return;
        ILineDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
        float x = px(highlight.getX()), y = py(highlight.getY());
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(density);
        // Only the vertical highlight line is drawn; the library also draws a horizontal one by
        // default.
        canvas.drawLine(x, content.top, x, content.bottom, paint);
        if (marker != null) marker.draw(canvas, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Entry nearest = null;
            int nearestSet = 0;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                ILineDataSet set = data.getDataSets().get(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    // The nearest entry is judged by x distance alone, with no distance limit, and
                    // tapping the same point keeps it highlighted; the library also weighs y and
                    // clears a highlight tapped twice.
                    if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (marker != null) marker.refreshContent(nearest, highlight);
            invalidate();
        }
        return true;
    }
}
