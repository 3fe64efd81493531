/*
 * A RelativeLayout whose constructors all chain to the three-argument one, which creates a Paint
 * and gives it a shadow layer.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShadowRelativelayout extends RelativeLayout{
    private Paint paint;
    public ShadowRelativelayout(Context context) {
        this(context, null);
    }

    public ShadowRelativelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        init(context);
    }

    private void init(Context context) {
        // The shadow is blurred by 5 px and offset 3 px right and 3 px down, in an opaque ARGB
        // color.
        paint.setShadowLayer(5,3,3,0xFFFF00FF);
    }
}
