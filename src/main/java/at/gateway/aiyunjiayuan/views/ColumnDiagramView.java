package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Draws a single rounded gradient drawable over the size recorded on measure.
 */
public class ColumnDiagramView extends View {
    private Paint paint;
    private int max = 100;  //最大值设置为100
    private int progress = 0;  //当前进度
    private int width, height;  //控件长宽
    private GradientDrawable drawable;
    private int startColor;
    private int endColor;

    public ColumnDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ColumnDiagramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnDiagramView(Context context) {
        this(context, null);
    }

    /**
     * 设置柱形图颜色
     * @param startColor  渐变色开始色
     * @param endColor        渐变色结束色
     */
    public void setColor(int startColor, int endColor) {
        // The drawable is rebuilt on each call, so settings applied to an earlier instance are
        // lost.
        drawable  = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.RED, Color.GREEN, Color.BLUE});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(10);
        drawable.setGradientRadius((float) (60* Math.sqrt(2)));
        // The caller's start and end colors take the place of the gradient colors given above.
        drawable.setColors(new int[]{startColor, endColor});
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        setColor(Color.parseColor("#0092DE"), Color.parseColor("#46CDFA"));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws within the view's measured size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Log.e("xhc","ondraw=---> ");
    }
}
