/*
 * Wraps the platform NumberPicker so the picker code can feed it an adapter: each item becomes a
 * displayed text, and the item's index is the picker's value, from 0 to count - 1.
 */
package at.gateway.aiyunjiayuan.widget.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import at.gateway.aiyunjiayuan.widget.contrarywind.adapter.WheelAdapter;
import at.gateway.aiyunjiayuan.widget.contrarywind.interfaces.IPickerViewData;
import at.gateway.aiyunjiayuan.widget.contrarywind.listener.OnItemSelectedListener;

/**
 * 滚轮: shows the items of its adapter on the platform's wheel and reports the one picked.
 */
public class WheelView extends NumberPicker {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        int count = adapter.getItemsCount();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // Clearing the texts before changing the range keeps NumberPicker from indexing the old
        // array with the new bounds. Wrap is set last because setMaxValue recomputes it.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, count - 1));
        setDisplayedValues(count == 0 ? null : texts);
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // NumberPicker calls this only for changes the user makes, not for setCurrentItem.
        setOnValueChangedListener((picker, oldValue, newValue) -> listener.onItemSelected(newValue));
    }
}
