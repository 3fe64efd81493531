/*
 * A RecyclerView that paints a small downward-pointing filled triangle centered on its top edge.
 * The paint color is set up once in init, which every constructor calls.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class ReviewRecyclerView extends RecyclerView{

    private Paint mPaint;


    public ReviewRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ReviewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReviewRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#FF03BE7A"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(DensityUtils.dip2px(context,1.4f));
        mPaint.setStrokeWidth(DensityUtils.dip2px(context,1.4f));
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        int width = this.getWidth();
        int height = this.getHeight();
        Path p = new Path();
        // The vertices are in raw pixels, not scaled by density: on a 1080 px wide view they are
        // (500,0), (580,0) and (540,40), giving an 80 px base and a 40 px depth. onDraw runs
        // before child views are drawn, so any item overlapping the top edge covers the triangle.
        p.moveTo(width/2-40,0);
        p.lineTo(width/2+40,0);
        p.lineTo(width/2,40);
        p.close();
        c.drawPath(p, mPaint);
    }
}
