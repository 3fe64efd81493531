/*
 * Draws the whole switch itself: the opened flag picks the track colour and the side the knob sits
 * on, and setOpened redraws it. Without exact sizes from the layout it measures 52 by 30 dp.
 */
package at.gateway.aiyunjiayuan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not flip it: it asks the listener (toggleToOn when off, toggleToOff
 * when on), and the state changes only through setOpened, once the change has been confirmed.
 */
public class SwitchView extends View {

    /**
     * Each callback passes the switch that was tapped, so one listener can serve several switches
     * and call setOpened on the right one.
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            // With no listener set, a tap changes nothing, because only setOpened changes the
            // state.
            if (listener == null) {
                return;
            }
            // The request follows the current state: an open switch asks to turn off.
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // No listener is called here, so setting the state in code never triggers another request.
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 52x30 dp default unless the parent fixes or caps the size. At
        // density 2 the default is 104x60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        rect.set(0, 0, getWidth(), h);
        paint.setColor(opened ? Color.parseColor("#5F7EE1") : Color.parseColor("#D5D8E0"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob is inset 3 px from the track's half-height. For a height of 60, its centre x is
        // 30 when off and the width minus 30 when on, with radius 27.
        canvas.drawCircle(opened ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
