/*
 * Draws a round control face with one label in a central disc and one label in each of four ring
 * quadrants (top, right, bottom, left), and turns taps on those areas into callbacks. onMeasure
 * derives the outer and inner radii from the measured size and has initData rebuild the hit-test
 * regions. onTouchEvent checks a press against those regions in the same order on down and on up,
 * and onDraw places the labels using the same radii. Hit testing works only after the first
 * measure pass has filled the region list. setCurrentSelect picks which quadrant label is drawn in
 * the press colour.
 */
package at.smarthome.infraredcontrol.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.infraredcontrol.R;

import java.util.ArrayList;

/**
 * <br>类描述: 可自定义抽油烟机控制四个方向的view
 * <br>功能详细描述:
 */

public class CustomRangeHoodControlImageView extends AppCompatImageView {
    /**
     * Outer radius in pixels; onMeasure replaces the initial values of this, innerRaidus and
     * offset with values derived from the view size.
     */
    private         float                   raidus             = 350;         //半径
    private float             innerRaidus      = 110;                                                 //内部小圆半径
    private int               noramlTextColor  = 0xff9eafb6;                                          //正常字体颜色
    private int               pressTextColor   = 0xff07b9ff;                                          //按下字体颜色
    private int               textSize         = 60;                                                  //字体大小
    private int               measureWidth;                                                           //view宽度
    private int               measureHeight;                                                          //view高度
    /**
     * Index of the highlighted quadrant label: 0 top, 1 right, 2 bottom, 3 left; -1 or any other
     * value highlights none, and the centre label is never highlighted.
     */
    private int               currentSelect    = -1;                                                  //当前选择位置
    private FourStateClickCallBack callBack;
    /**
     * Ring quadrants in the order initData builds them: 0 top, 1 right, 2 bottom, 3 left; the
     * isDown* helpers depend on this order.
     */
    private ArrayList<Region> regions;
    private Region            center;
    private Paint             mPaint;
    /**
     * Labels drawn at top (0), right (1), bottom (2), left (3) and centre (4).
     */
    private String[]          texts            = new String[5];                                       //各区域文字
    /**
     * Press position recorded on ACTION_DOWN, compared with the release position by isClick.
     */
    private float             lastX;
    private float             lastY;
    private float             offset           = 20;
    /**
     * On ACTION_DOWN only the first area hit gets its flag set, and all flags are cleared on
     * release or cancel, so a callback fires only when press and release land in the same area.
     */
    private boolean           downTop, downBottom, downLeft, downRight, downcenter;
    /**
     * Start angle of the next quadrant wedge, in Android's clockwise-from-3-o'clock degrees; 225
     * begins the top quadrant, and initData advances it by sweepAngel per wedge.
     */
    private int startAngel = 225;
    private int sweepAngel = 90;

    public CustomRangeHoodControlImageView(Context context) {
        super(context);
        init();
    }

    public CustomRangeHoodControlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Changes only the highlight; no callback is fired.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        invalidate();
    }

    private void init() {
        regions = new ArrayList<>(4);
        center = new Region();
        // Replaces the field's initial 60 with the DensityUtils value for 20 before the paint uses
        // it.
        textSize = DensityUtils.dip2px(getContext(), 20);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(noramlTextColor);
        texts[0] = getResources().getString(R.string.rang_hood_middle_speed);
        texts[1] = getResources().getString(R.string.rang_hood_high_speed);
        texts[2] = getResources().getString(R.string.rang_hood_very_high_speed);
        texts[3] = getResources().getString(R.string.rang_hood_low_speed);
        texts[4] = getResources().getString(R.string.rang_hood_speed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureWidth = getMeasuredWidth();
        measureHeight = getMeasuredHeight();
        // The smaller half-dimension is used so the circle fits; the integer division happens
        // before the float conversion, so a 700 by 800 view gives 350.
        raidus = measureWidth > measureHeight ? measureHeight / 2 : measureWidth / 2;
        // The inner radius and label offset keep the 11:35 and 2:35 proportions of the defaults,
        // so a radius of 350 gives exactly 110 and 20.
        innerRaidus = 11 * raidus / 35;
        offset = 2 * raidus / 35;
        // Regions depend on the new radii, so they are rebuilt on every measure pass.
        initData();
    }

    private void initData() {
        // Clearing first keeps exactly four entries however often onMeasure runs.
        regions.clear();
        Path pathCenter = new Path();
        pathCenter.addCircle(measureWidth / 2, measureHeight / 2, innerRaidus, Path.Direction.CW);
        center.setEmpty();
        // Region.setPath needs a clip region; the inner circle's bounding square is passed so the
        // whole disc is kept.
        center.setPath(pathCenter, new Region((int) (measureWidth / 2 - innerRaidus), (int) (measureHeight / 2 - innerRaidus), (int) (measureWidth / 2 + innerRaidus), (int) (measureHeight / 2 + innerRaidus)));
        // Each pass builds a pie wedge of the outer circle and one of the inner circle over the
        // same 90-degree span, then subtracts the inner from the outer to get one ring segment;
        // spans start at 225, 315, 45 and 135, giving top, right, bottom and left.
        for (int i = 0; i < 4; i++) {
            RectF rect = new RectF(measureWidth / 2 - raidus, measureHeight / 2 - raidus, measureWidth / 2 + raidus, measureHeight / 2 + raidus);
            RectF rect1 = new RectF(measureWidth / 2 - innerRaidus, measureHeight / 2 - innerRaidus, measureWidth / 2 + innerRaidus, measureHeight / 2 + innerRaidus);
            Path path = new Path();
            // Starting at the centre makes arcTo draw a line out to the arc start, so closing the
            // path yields a pie slice rather than a chord segment.
            path.moveTo(measureWidth / 2, measureHeight / 2);
            path.arcTo(rect, startAngel, sweepAngel);
            Path path1 = new Path();
            path1.moveTo(measureWidth / 2, measureHeight / 2);
            path1.arcTo(rect1, startAngel, sweepAngel);
            startAngel += sweepAngel;
            RectF rectF = new RectF();
            RectF rectF1 = new RectF();
            // Each wedge's bounds become the clip region passed to setPath.
            path.computeBounds(rectF, true);
            path.close();
            path1.computeBounds(rectF1, true);
            path1.close();
            Region region = new Region();
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            Region region1 = new Region();
            region1.setPath(path1, new Region((int) rectF1.left, (int) rectF1.top, (int) rectF1.right, (int) rectF1.bottom));
            Region region2 = new Region();
            // DIFFERENCE removes the inner slice, so a touch inside the central disc never matches
            // a quadrant.
            region2.op(region, region1, Region.Op.DIFFERENCE);
            regions.add(region2);
        }
    }

    @Override
    @SuppressLint("AndroidLintClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While enabled, every event is consumed by returning true, which keeps the rest of the
        // gesture coming to this view.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // Areas are tested in the order centre, top, left, right, bottom, and the
                    // first match wins, so at most one flag is set per press.
                    if (isCenterTop((int) event.getX(), (int) event.getY())) {
                        downcenter = true;
                        break;
                    }
                    if (isDownTop((int) event.getX(), (int) event.getY())) {
                        downTop = true;
                        break;
                    }
                    if (isDownLeft((int) event.getX(), (int) event.getY())) {
                        downLeft = true;
                        break;

                    }
                    if (isDownRight((int) event.getX(), (int) event.getY())) {
                        downRight = true;
                        break;

                    }
                    if (isDownBottom((int) event.getX(), (int) event.getY())) {
                        downBottom = true;
                    }
                    break;
                // Release and cancel are handled alike: the area under the finger is tested in the
                // same order, and a callback fires only if that area also took the press and the
                // finger moved less than the isClick threshold on both axes.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //判断点击防抖
                    if (isCenterTop((int) event.getX(), (int) event.getY()) && downcenter
                            && isClick(lastX, lastY, event.getX(), event.getY())) {
                        if (callBack != null) callBack.centerClick();
                    } else if (isDownTop((int) event.getX(), (int) event.getY()) && downTop
                            && isClick(lastX, lastY, event.getX(), event.getY())) {
                        if (callBack != null) callBack.upClick();

                    } else if (isDownLeft((int) event.getX(), (int) event.getY()) && downLeft
                            && isClick(lastX, lastY, event.getX(), event.getY())) {
                        if (callBack != null) callBack.leftClick();

                    } else if (isDownRight((int) event.getX(), (int) event.getY()) && downRight
                            && isClick(lastX, lastY, event.getX(), event.getY())) {
                        if (callBack != null) callBack.rightClick();

                    } else if (isDownBottom((int) event.getX(), (int) event.getY()) && downBottom
                            && isClick(lastX, lastY, event.getX(), event.getY())) {
                        if (callBack != null) callBack.downClick();
                    }
                    // Flags are reset whether or not a callback fired, so the next press starts
                    // clean.
                    downcenter = false;
                    downTop = false;
                    downLeft = false;
                    downRight = false;
                    downBottom = false;
                    break;
            }
            return true;
        } else return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //1.画中间
        mPaint.setColor(noramlTextColor);
        // The centre label is drawn in the normal colour on every frame.
        float textWidth = mPaint.measureText(texts[4]);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float y = measureHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
        // The baseline is the centre plus half of (|ascent| − descent), which puts the glyphs'
        // visual middle on the centre line; every label uses the same shift.
        canvas.drawText(texts[4], measureWidth / 2 - textWidth / 2, y, mPaint);
        if (currentSelect == 0) {
            mPaint.setColor(pressTextColor);
        } else {
            mPaint.setColor(noramlTextColor);
        }
        float textWidthup = mPaint.measureText(texts[0]);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetricsup = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float yup = measureHeight / 2 - raidus / 2 - innerRaidus / 2 + offset + (Math.abs(fontMetricsup.ascent) - fontMetricsup.descent) / 2;
        // The top label's centre sits halfway between the inner and outer radii, moved inwards by
        // offset; with radius 350 that is 175 + 55 − 20 = 210 pixels above the centre, and the
        // other three quadrant labels use the same distance along their axes.
        canvas.drawText(texts[0], measureWidth / 2 - textWidthup / 2, yup, mPaint);

        if (currentSelect == 1) {
            mPaint.setColor(pressTextColor);
        } else {
            mPaint.setColor(noramlTextColor);
        }
        float textWidthRight = mPaint.measureText(texts[1]);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetricsRight = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float yRight = measureHeight / 2 + (Math.abs(fontMetricsRight.ascent) - fontMetricsRight.descent) / 2;
        canvas.drawText(texts[1], measureWidth / 2 + raidus / 2 + innerRaidus / 2 - offset - textWidthRight / 2, yRight, mPaint);

        if (currentSelect == 2) {
            mPaint.setColor(pressTextColor);
        } else {
            mPaint.setColor(noramlTextColor);
        }
        float textWidthDown = mPaint.measureText(texts[2]);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetricsDown = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float yDown = measureHeight / 2 + raidus / 2 + innerRaidus / 2 - offset + (Math.abs(fontMetricsDown.ascent) - fontMetricsDown.descent) / 2;
        canvas.drawText(texts[2], measureWidth / 2 - textWidthDown / 2, yDown, mPaint);

        if (currentSelect == 3) {
            mPaint.setColor(pressTextColor);
        } else {
            mPaint.setColor(noramlTextColor);
        }
        float textWidthLeft = mPaint.measureText(texts[3]);
        // 计算上下左右的距离
        Paint.FontMetrics fontMetricsLeft = mPaint.getFontMetrics();
        //dy在baseline下方为正，在baseline上方为负
        float yLeft = measureHeight / 2 + (Math.abs(fontMetricsLeft.ascent) - fontMetricsLeft.descent) / 2;
        canvas.drawText(texts[3], measureWidth / 2 - raidus / 2 - innerRaidus / 2 + offset - textWidthLeft / 2, yLeft, mPaint);
    }

    private boolean isClick(float lastX, float lastY, float thisX, float thisY) {
        Log.e("action", "isLongPresslastX=>" + lastX + "laxtY=>" + lastY + "thisX=>" + thisX + "thisY=>" + thisY);
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        // Movement must stay under the DensityUtils value for 16 on both axes; drifting past it on
        // either axis means no click.
        return (offsetX < DensityUtils.dip2px(getContext(), 16) && offsetY < DensityUtils.dip2px(getContext(), 16));
    }

    private boolean isCenterTop(int x, int y) {
        // Region.contains takes integer coordinates, hence the casts in onTouchEvent.
        return center.contains(x, y);
    }

    private boolean isDownTop(int x, int y) {
        // Index 0 is the top wedge because initData starts at 225 degrees; the list must already
        // be filled by onMeasure.
        return regions.get(0).contains(x, y);
    }

    private boolean isDownBottom(int x, int y) {
        return regions.get(2).contains(x, y);
    }

    private boolean isDownLeft(int x, int y) {
        return regions.get(3).contains(x, y);
    }

    private boolean isDownRight(int x, int y) {
        return regions.get(1).contains(x, y);
    }

    /**
     * One method is called per qualifying tap: upClick for the top quadrant, downClick for the
     * bottom, leftClick and rightClick for the sides, centerClick for the central disc.
     */
    public interface FourStateClickCallBack {
        void upClick();

        void centerClick();

        void downClick();

        void leftClick();

        void rightClick();
    }

    /**
     * A null callback is allowed; taps are still recognised but nothing is called.
     */
    public void setFourStateClickCallBack(FourStateClickCallBack callBack) {
        this.callBack = callBack;
    }
}
