// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineDataSet): entries and how
// LineChart draws them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The label is dropped here, while the library keeps it. setColors keeps only the first colour, so
 * an empty array throws, whereas the library keeps every colour. A null entry list throws in
 * calcMinMax, while the library swaps in an empty list. Mode lacks the library's STEPPED and
 * HORIZONTAL_BEZIER.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private float xMin, xMax, yMin, yMax;
    private int color = Color.rgb(140, 234, 255), circleColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115), valueTextColor = Color.BLACK;
    private float lineWidth = 2.5f, circleRadius = 8f, valueTextSize = 17f;
    private boolean drawCircles = true, drawValues = true;
    private Mode mode = Mode.LINEAR;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        calcMinMax();
    }

    public void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    public void setYMax(float yMax) {
        this.yMax = yMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColors(int[] colors) {
        color = colors[0];
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /** The highlight line is always solid here. */
    public void disableDashedHighlightLine() {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override public int getEntryCount() { return entries.size(); }

    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }

    @Override public float getXMin() { return xMin; }

    @Override public float getXMax() { return xMax; }

    @Override public float getYMin() { return yMin; }

    @Override public float getYMax() { return yMax; }

    @Override public int getColor() { return color; }

    @Override public float getLineWidth() { return lineWidth; }

    @Override public Mode getMode() { return mode; }

    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }

    @Override public float getCircleRadius() { return circleRadius; }

    @Override public int getCircleColor() { return circleColor; }

    @Override public int getHighLightColor() { return highLightColor; }

    @Override public boolean isDrawValuesEnabled() { return drawValues; }

    @Override public IValueFormatter getValueFormatter() { return valueFormatter; }

    @Override public int getValueTextColor() { return valueTextColor; }

    @Override public float getValueTextSize() { return valueTextSize; }
}
