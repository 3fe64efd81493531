// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.XAxis).
package com.github.mikephil.charting.components;

/**
 * Only TOP and BOTTOM positions exist here, while the library also offers BOTH_SIDED, TOP_INSIDE
 * and BOTTOM_INSIDE.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
