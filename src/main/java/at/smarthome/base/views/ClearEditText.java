/*
 * The right compound-drawable slot (index 2) holds the clear mark. updateClear toggles it after
 * every text change, on each focus change, and once at construction. The touch handler treats a
 * lifted finger as a tap on the mark when its x lies within the mark's width, measured inward from
 * the right padding edge.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field with a clear mark at its end while it holds text and has the focus; tapping the
 * mark empties it. The mark is the drawableRight given in the layout, else the platform's cross.
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the mark is sized here to
        // a square as tall as the text.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // switched.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // clearDrawable is assigned only after the super constructor returns, so this check covers
        // any focus call made before then.
        if (clearDrawable != null) {
            updateClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, with width 600, right padding 20 and a 40 px mark, any release at x above
        // 540 clears the field while the mark shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // Emptying the text fires onTextChanged, which hides the mark again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
