/*
 * Serves the consecutive integers from minValue to maxValue, inclusive, to a wheel by mapping each
 * index to minValue plus that index.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.adapter;

import at.gateway.aiyunjiayuan.widget.contrarywind.adapter.WheelAdapter;

/**
 * Numeric Wheel adapter.
 */

public class NumericWheelAdapter implements WheelAdapter {

    // Values
    private int minValue;
    private int maxValue;

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;

    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return value;
        }
        // An out-of-range index yields 0. With the range 1..12, index 3 gives 4 and index 12 gives
        // 0.
        return 0;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1..12 gives 12 items, and maxValue below minValue gives zero
        // or a negative count.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // A non-Integer or null argument throws here and yields -1.
            return (int) o - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
