package at.gateway.aiyunjiayuan.widget.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A short code typed as digits (the layout's android:maxLength of them, 4 unless given): the
 * digits of a door password or the last digits of an ID number.
 */
public class VerificationCodeView extends LinearLayout {
    private final EditText editText;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = attrs == null ? 4 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(1f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void setEtText(String text) {
        editText.setText(text);
    }

    /** Whether the code can be typed in. */
    public void setEtClickable(boolean clickable) {
        editText.setEnabled(clickable);
    }
}
