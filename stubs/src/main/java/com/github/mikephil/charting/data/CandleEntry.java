// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.CandleEntry): a point with a high and a low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high, low;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        high = shadowH;
        low = shadowL;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }
}
