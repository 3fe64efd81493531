// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.YAxis).
package com.github.mikephil.charting.components;

/**
 * setStartAtZero(false) leaves any set minimum in place here, whereas the library resets it.
 */
public class YAxis extends AxisBase {
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f);
    }
}
