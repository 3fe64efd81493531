package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose characters stand spacing apart (in units of a tenth of the text size, as
 * letter spacing counts them).
 */
public class ChangeTextViewSpace extends TextView {

    public ChangeTextViewSpace(Context context) {
        super(context);
    }

    public ChangeTextViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        setLetterSpacing(spacing / 10f);
    }
}
