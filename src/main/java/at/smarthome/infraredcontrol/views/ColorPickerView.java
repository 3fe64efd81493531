/*
 * Paints a hue wheel that pales to white toward its centre, and turns a touch point into an HSV
 * colour with full value. onDraw and colorAt both take the centre and radius from the smaller
 * side, so the picked colour follows the drawn point. Only the lift of a finger reports a colour.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle of a touch picks the hue, the distance from the centre the
 * saturation. The picked colour goes to the ColorChangeInter when the finger lifts.
 */
public class ColorPickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeInter colorChangeInter;

    public interface ColorChangeInter {
        void colorChange(int color);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorChangeInter(ColorChangeInter colorChangeInter) {
        this.colorChangeInter = colorChangeInter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        // Seven stops, i = 0..6, give hues 0, 300, 240, 180, 120, 60 and 0 again. The sweep runs
        // clockwise on screen from the right and closes on red.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(360 - i * 60) % 360, 1, 1});
        }
        paint.setShader(new SweepGradient(radius, radius, hues, null));
        canvas.drawCircle(radius, radius, radius, paint);
        // White at the centre fading to transparent at the rim, matching the saturation in
        // colorAt, which falls to 0 at the centre.
        paint.setShader(new RadialGradient(radius, radius, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);
    }

    /**
     * The colour at a point of the wheel.
     */
    public int colorAt(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dx = x - radius, dy = y - radius;
        // dy is negated, so angles run counter-clockwise on screen, following the falling hues of
        // the sweep. A point straight below the centre gives -90, which becomes 270.
        float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        // Distance over radius, capped at 1 for corners outside the wheel. A zero radius gives 0.
        float saturation = radius == 0 ? 0 : Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        return Color.HSVToColor(new float[]{hue, saturation, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colorChangeInter != null) {
            colorChangeInter.colorChange(colorAt(event.getX(), event.getY()));
        }
        // Returns true for every event, so the view keeps the gesture after ACTION_DOWN and
        // receives its UP.
        return true;
    }
}
