/*
 * A RelativeLayout that can hold an optional cancel listener and routes touch events through an
 * overridden dispatchTouchEvent. That override passes every event on to the default dispatch
 * unchanged.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchReleative extends RelativeLayout {
    public TouchReleative(Context context) {
        super(context);
    }

    public TouchReleative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchReleative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setCancelListener is called, and each call replaces the previous listener.
     */
    private OnCancelListener cancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The ACTION_DOWN case only breaks, so the result is always whatever the superclass
        // dispatch returns.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
