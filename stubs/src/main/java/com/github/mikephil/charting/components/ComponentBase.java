// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.ComponentBase): a part of
// a chart that can be shown or hidden; also what getDescription() and getLegend() hand out.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
