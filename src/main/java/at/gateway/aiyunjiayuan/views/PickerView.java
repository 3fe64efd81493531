package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's scrolling value picker: the base library's PickerView.
 */
public class PickerView extends at.smarthome.base.views.PickerView {

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
