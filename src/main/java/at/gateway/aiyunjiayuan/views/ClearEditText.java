package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text field with a clear button: the base library's ClearEditText.
 */
public class ClearEditText extends at.smarthome.base.views.ClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
