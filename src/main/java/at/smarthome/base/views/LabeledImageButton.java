package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image control whose placeholder art carries its word: it draws its content description over
 * the picture and grows to fit it, past a fixed size too; where its parent keeps it narrower, the
 * word shrinks to fit. It stays an ImageView and an ImageButton for the code that
 * looks it up, and takes no focus, so list rows keep their own clicks.
 */
public class LabeledImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF212121);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(4, 0, 0, Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        int pad = (int) paint.getTextSize() / 2;
        int width = (int) paint.measureText(word.toString()) + 2 * pad;
        int height = (int) paint.getFontSpacing() + pad;
        setMeasuredDimension(Math.max(getMeasuredWidth(), grown(width, widthMeasureSpec)),
                Math.max(getMeasuredHeight(), grown(height, heightMeasureSpec)));
    }

    /** The word's size, within the most that the parent allows. */
    private static int grown(int size, int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST ? Math.min(size, MeasureSpec.getSize(measureSpec)) : size;
    }

    /** Tinted art sits on a dark bar (the air box's white art): its word is white, with a dark edge over the art. */
    @Override
    public void setColorFilter(ColorFilter filter) {
        super.setColorFilter(filter);
        if (paint != null) { // null while ImageView's constructor runs
            paint.setColor(filter == null ? 0xFF212121 : Color.WHITE);
            paint.setShadowLayer(4, 0, 0, filter == null ? Color.WHITE : 0xFF212121);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (!TextUtils.isEmpty(word)) {
            float size = paint.getTextSize(), wide = paint.measureText(word.toString()) + size;
            paint.setTextSize(size * Math.min(1, getWidth() / wide));
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(word.toString(), getWidth() / 2f, y, paint);
            paint.setTextSize(size);
        }
    }
}
