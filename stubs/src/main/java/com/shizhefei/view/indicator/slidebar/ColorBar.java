// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.ColorBar): the bar of one
// colour that ScrollIndicatorView draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
    private final int color;
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    /** Width of the bar; 0 (the default) spans the whole tab. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(int tabWidth) {
        return width > 0 ? Math.min(width, tabWidth) : tabWidth;
    }
}
