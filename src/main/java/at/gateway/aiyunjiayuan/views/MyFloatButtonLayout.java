/*
 * Shows a control docked to the left or right screen edge. A tap on its half circle fans two to
 * four image buttons out along an arc, and the buttons' clicks go to a
 * FloatButtonOnclickInterface. A tap toggles expandFlag and starts an ObjectAnimator on the
 * progress property; each setProgress call requests layout, and onLayout places every child on the
 * arc scaled by progress. Dragging the collapsed control moves it by RelativeLayout margins, so
 * the parent must be a RelativeLayout, and on release it snaps to the nearer screen edge. The
 * animation-end callback hides the buttons and restores the collapsed margin.
 */
package at.gateway.aiyunjiayuan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.FloatButtonOnclickInterface;
import at.gateway.aiyunjiayuan.utils.DensityUtils;
import at.gateway.aiyunjiayuan.utils.ScreenUtils;

/**
 * 悬浮按钮viewgroup
 */
@SuppressLint("ClickableViewAccessibility")
public class MyFloatButtonLayout extends ViewGroup implements View.OnClickListener,
        Animator.AnimatorListener {

    /**
     * Screen size in pixels, read once in init. It is used to snap the control to an edge and to
     * keep it on screen while dragging.
     */
    private int SCREENWIDTH;
    private int SCREENHEIGHT;

    private ImageButton setButton;
    private ImageButton monitorButton;
    private ImageButton voiceButton;
    private ImageButton callButton;
    private ImageButton moreButton;

    private int buttonWidth;// 按钮的宽
    private int moreButtonWidth;// 悬浮按钮的宽
    private int layoutWidth;// 布局的宽
    private int layoutHeight;// 布局的高
    /**
     * onMeasure sets this to 2 * radius + 2 * buttonWidth in both states, so the layout height
     * never changes. Touch handling uses half of it to treat the finger position as the vertical
     * centre.
     */
    private int bigHeight;// 布局展开的最大高度
    /**
     * Toggled by a tap on the circle or a click on moreButton. onMeasure, onDraw, the touch code
     * and the animation-end code read it to choose between the expanded and collapsed width.
     */
    private boolean expandFlag = false;// 展开标志位

    /**
     * The constructor always overwrites this from attribute index 3 before init runs. It also
     * selects which angle scheme onLayout uses.
     */
    private boolean isZb = true;// 是否是是摘宝 true的话监护和呼叫按钮不添加

    /**
     * Distance from the circle centre to each button centre's path when progress is 1. The
     * constructor replaces it from attribute index 4, with 15 dp as the default.
     */
    private int radius = 20;// 大圆半径
    /**
     * The constructor reads attribute index 2, but init then sets this to half of moreButtonWidth,
     * so the circle exactly fills the collapsed width.
     */
    private int innerRadius = 10;// 小圆半径

    private float mX = -1;// move时X坐标
    private float mY = -1;// move时Y坐标

    private float dX = -1;// down时X坐标
    private float dY = -1;// down时Y坐标

    private float uX = -1;// up时X坐标
    private float uY = -1;// up时Y坐标

    /**
     * Raw pixels of movement in either axis below which a gesture counts as a tap rather than a
     * drag; a finger that ends 119 px away still taps.
     */
    private float touchMove = 120;// 微小移动

    /**
     * Set on drag release. It mirrors the layout, the drawing and the hit test between the two
     * edges.
     */
    private boolean rightFlag = true;// true表示右 false表示左

    /**
     * The open and close animators write this through setProgress. At 0 every button is stacked on
     * the circle centre; at 1 they sit on the full arc.
     */
    private float progress = 0;// 按钮半径的距离比 0-1

    private int biggerCirColor = Color.parseColor("#FFF9F9F9");// 外圆背景
    private int innerCirColor = Color.parseColor("#80DFDFDF");// 内圆背景
    private int innerMoveCirColor = Color.parseColor("#ffB0B0B0"); //内圆点击时的颜色


    /**
     * Scratch bounds for the outer arc, assigned only in drawOutterCircle.
     */
    private int rL;// 左
    private int rR;// 右
    private int rT;// 上
    private int rB;// 下
    private Paint paint;// 画笔

    private FloatButtonOnclickInterface lis;

    public void setFloatButtonOnclickInterface(FloatButtonOnclickInterface lis) {
        this.lis = lis;
    }

    /**
     * Stays 0 if the system dimension is not found. It is subtracted when clamping the bottom
     * position.
     */
    private int statusHeight;// 状态栏

    /**
     * Kept across layout passes, because the isZb branch of onLayout reads the step left by the
     * previous pass.
     */
    double angle = 0;
    double startAngle = 0;

    /**
     * Reused by drawOutterCircle so that no rectangle is allocated during each draw.
     */
    private RectF oval = new RectF();

    /**
     * Set when a press lands on the circle. It darkens the circle and is required by setPosition,
     * so only gestures that start on the circle can move the control.
     */
    private boolean moveFlag = false;// 判断是否落在小圆上

    /**
     * 设置progress
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // ObjectAnimator calls this setter through the property name "progress". The value is
        // clamped into [0, 1], and requestLayout makes onLayout reposition the children.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        requestLayout();
    }

    public float getProgress() {
        return progress;
    }

    /*
     * 构造函数
     */
    public MyFloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 button size, 1 monitor flag, 2 inner radius, 3 isZb, 4
        // radius. They must be read before init, which depends on isZb, canShowMonitor and
        // buttonWidth.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.float_button, defStyleAttr, 0);
        isZb = typedArray.getBoolean(3, false);
        canShowMonitor = typedArray.getBoolean(1, true);
        buttonWidth = (int) typedArray.getDimension(0, DensityUtils.dip2px(context, 60));
        radius = (int) typedArray.getDimension(4, DensityUtils.dip2px(context, 15));
        innerRadius = (int) typedArray.getDimension(2, DensityUtils.dip2px(context, 20));
        typedArray.recycle();
        init(context);
    }

    /*
     * 两个参数的构造函数
     */
    public MyFloatButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * 一个参数的构造函数
     */
    public MyFloatButtonLayout(Context context) {
        this(context, null);
    }

    // 初始化设置
    private void init(Context context) {
        this.SCREENWIDTH = ScreenUtils.getSCREENWIDTH(context);
        this.SCREENHEIGHT = ScreenUtils.getSCREENHEIGHT(context);
        getStatusBarHeight();
        // moreButtonWidth is fixed at 80 dp, so the collapsed layout is 40 dp wide and the circle
        // radius is 40 dp.
        moreButtonWidth = DensityUtils.dip2px(getContext(), 80);
        innerRadius = moreButtonWidth / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(biggerCirColor);
        // Child order sets the order around the arc in onLayout: set, voice, then monitor if
        // added, then call. Every button starts GONE until the control expands.
        addSetButton(context);
        setButton.setVisibility(GONE);
        addVoiceButton(context);
        voiceButton.setVisibility(GONE);
        if (!isZb) {
            if (canShowMonitor) {
                addMonitorButton(context);
                monitorButton.setVisibility(GONE);
            }
            addCallButton(context);
            callButton.setVisibility(GONE);
        }
        // A ViewGroup skips onDraw by default; clearing this flag lets the circles be drawn.
        this.setWillNotDraw(false);
    }

    /**
     * 添加监护按钮
     *
     * @param context
     */
    private void addMonitorButton(Context context) {
        this.monitorButton = new ImageButton(context);
        this.monitorButton.setImageResource(R.drawable.icon_monitor_selector);
        this.monitorButton.setBackgroundDrawable(null);
        // Each add method builds a borderless ImageButton buttonWidth square and routes its clicks
        // to onClick, so buttonWidth must already hold the attribute value here.
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        monitorButton.setLayoutParams(params);
        addView(monitorButton);
        monitorButton.setOnClickListener(this);
    }

    /**
     * 添加语音对讲按钮
     *
     * @param context
     */
    private void addVoiceButton(Context context) {
        this.voiceButton = new ImageButton(context);
        this.voiceButton.setImageResource(R.drawable.icon_voice_selector);
        this.voiceButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        voiceButton.setLayoutParams(params);
        addView(voiceButton);
        voiceButton.setOnClickListener(this);
    }

    /**
     * 添加设置按钮
     *
     * @param context
     */
    private void addSetButton(Context context) {
        this.setButton = new ImageButton(context);
        this.setButton.setImageResource(R.drawable.icon_setting_selector);
        this.setButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        setButton.setLayoutParams(params);
        addView(setButton);
        setButton.setOnClickListener(this);
    }

    /**
     * 添加呼叫按钮
     *
     * @param context
     */
    private void addCallButton(Context context) {
        this.callButton = new ImageButton(context);
        this.callButton.setImageResource(R.drawable.icon_call_selector);
        this.callButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        callButton.setLayoutParams(params);
        addView(callButton);
        callButton.setOnClickListener(this);
    }

    /**
     * onMeasure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always fits two button widths plus the arc diameter; for example, buttonWidth
        // 60 dp and radius 15 dp give 150 dp.
        this.bigHeight = radius * 2 + buttonWidth * 2;
        this.layoutHeight = bigHeight;
        // The width stays at radius + buttonWidth (75 dp in the example) while expanded and during
        // a close animation until it ends, so the returning buttons stay inside the view.
        // Otherwise it is half of moreButtonWidth (40 dp). Both dimensions are forced to EXACTLY,
        // whatever the parent asks for.
        if (expandFlag || (closeAniStart && !aniEnd)) {
            this.layoutWidth = radius + buttonWidth;
        } else {
            this.layoutWidth = moreButtonWidth / 2;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));

    }

    /**
     * onLayout过程
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (!isZb) {
            // Without isZb there are at least three children, so the 180° fan, less 10° at each
            // end, splits into count - 1 steps. With four children the step is 160° / 3 ≈ 53.3°,
            // placing buttons at 10°, 63.3°, 116.7° and 170°.
            startAngle = Math.PI / 180 * 10;
            this.angle = Math.PI;
            angle -= startAngle * 2;
            this.angle = angle / (getChildCount() - 1);
        } else {
            // With isZb, the start angle is half the step stored by the previous pass (0 before
            // any pass), and the step becomes 180° / count. With two children the steps are 90°,
            // and passes after the first start at 45°.
            startAngle = angle / 2;
            this.angle = Math.PI / count;
        }

        int myRadius = radius;
        int left = 0;
        int top = 0;
        // Angles are measured from straight down: cos moves the button below or above the vertical
        // centre, and sin moves it inward from the docked edge. For example, on the right edge,
        // expanded, with progress 1 and angle 90°: left = (radius + buttonWidth) - buttonWidth -
        // radius = 0.
        if (rightFlag) {
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                left = (int) (layoutWidth - (buttonWidth + Math.sin(startAngle) * myRadius * progress));
                top = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius * progress);
                v.layout(left, top, left + buttonWidth,
                        top + buttonWidth);
                startAngle += angle;
            }
        } else {
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                // Mirror of the right-edge formula, with sin measured inward from x = 0.
                left = (int) (Math.sin(startAngle) * myRadius * progress);
                top = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius * progress);
                v.layout(left, top, left + buttonWidth,
                        top + buttonWidth);
                startAngle += angle;
            }
        }
        // Every button except moreButton spins one full turn as progress goes from 0 to 1.
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != moreButton) {
                v.setRotation(360 * progress);
            }
        }
    }

    /**
     * onDraw 过程
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer arc is drawn first so that the touch circle paints over it.
        drawOutterCircle(canvas);
        drawInnerCircle(canvas);
    }

    /**
     * 画内小圆
     */
    private void drawInnerCircle(Canvas canvas) {
        if (moveFlag) {
            paint.setColor(innerMoveCirColor);
        } else {
            paint.setColor(innerCirColor);
        }
        // The circle is centred on the docked edge with radius innerRadius (half of
        // moreButtonWidth), so the collapsed 40 dp view shows exactly its inner half.
        if (rightFlag) {
            canvas.drawCircle(layoutWidth, layoutHeight / 2, innerRadius, paint);
        } else {
            canvas.drawCircle(0, layoutHeight / 2, innerRadius, paint);
        }
    }

    /**
     * 画外大圆
     */
    private void drawOutterCircle(Canvas canvas) {
        // 画出最外层圆
        paint.setColor(biggerCirColor);
        // Drawn only while expanded or during the close animation, matching the widths chosen in
        // onMeasure.
        if (expandFlag || (closeAniStart && !aniEnd)) {
            if (rightFlag) {
                // The oval is twice the view width and centred on the right edge. A 180° sweep
                // from 90° (bottom) through the left fills the half that lies inside the view,
                // closed by a chord because useCenter is false.
                rL = 0;
                rR = 2 * getWidth();
                rT = 0;
                rB = getHeight();

                oval.set(rL, rT, rR, rB);
                canvas.drawArc(oval, 90, 180, false, paint);
            } else {
                // The arguments land as left -width, top 0, right width, bottom height, so the
                // oval is centred on the left edge. The sweep from 270° (top) through 0° covers
                // the right half, which lies inside the view.
                rL = -getWidth();
                rR = 0;
                rT = getWidth();
                rB = getHeight();

                oval.set(rL, rR, rT, rB);
                canvas.drawArc(oval, 270, 180, false, paint);
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    private void getStatusBarHeight() {
        // Looks up the platform status bar dimension by name; an identifier of 0 means it was not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources()
                    .getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are kept for the tap/drag distance test; local
                // coordinates are used for hitting the circle.
                dX = event.getRawX();
                dY = event.getRawY();

                // Only a press on the circle is consumed here; any other press is passed to
                // super.onTouchEvent.
                if (isDownCircle(event.getX(), event.getY())) {
                    moveFlag = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                uX = event.getRawX();
                uY = event.getRawY();
                // Movement under touchMove in both axes counts as a tap, and it toggles only if
                // the finger is also released over the circle.
                if (Math.abs(dX - uX) < touchMove
                        && Math.abs(dY - uY) < touchMove) {
                    if (isDownCircle(event.getX(), event.getY())) {
                        switchState();
                    }
                    moveFlag = false;
                    invalidate();
                } else {
                    // While expanded, a drag release is consumed without moving the control.
                    if (!expandFlag) {
                        // Snaps to the nearer edge, with uX becoming the left margin. For example,
                        // a screen width of 1080 and a moreButtonWidth of 240 px give 960, which
                        // puts the 120 px collapsed view flush with the right edge.
                        if (uX >= SCREENWIDTH / 2.0f) {
                            uX = SCREENWIDTH - moreButtonWidth / 2;
                            rightFlag = true;
                        } else {
                            uX = 0;
                            rightFlag = false;
                        }
                        // uY is treated as the layout's centre and clamped so the top margin is
                        // not negative and the bottom plus the status bar stays within the screen
                        // height.
                        if (uY + bigHeight / 2 + statusHeight >= SCREENHEIGHT) {
                            uY = SCREENHEIGHT - bigHeight / 2 - statusHeight;
                        } else if (uY < bigHeight / 2) {
                            uY = bigHeight / 2;
                        }
                        setPosition((int) uX, (int) uY);
                        moveFlag = false;
                        invalidate();
                    } else {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mX = event.getRawX();
                mY = event.getRawY();
                // Below the threshold nothing moves, so small jitter during a tap leaves the
                // control in place.
                if (Math.abs(dX - mX) < touchMove
                        && Math.abs(dY - mY) < touchMove) {
                } else {
                    // The raw finger X becomes the left margin. Past the right limit it jumps to
                    // the collapsed right-edge position, and below 0 it sticks at 0.
                    if (mX + moreButtonWidth >= SCREENWIDTH) {
                        mX = SCREENWIDTH - moreButtonWidth / 2;
                    } else if (mX < 0) {
                        mX = 0;
                    }
                    if (mY + bigHeight / 2 + statusHeight >= SCREENHEIGHT) {
                        mY = SCREENHEIGHT - bigHeight / 2 - statusHeight;
                    } else if (mY < bigHeight / 2) {
                        mY = bigHeight / 2;
                    }
                    setPosition((int) mX, (int) mY);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否落在小圆上
     *
     * @param x
     * @param y
     */
    private boolean isDownCircle(float x, float y) {
        // The hit area is a rectangle, not a circle: innerRadius wide from the docked edge and
        // innerRadius tall, centred vertically at ±innerRadius/2.
        if (rightFlag) {
            return x < getWidth() && x > getWidth() - innerRadius
                    && y > layoutHeight / 2 - innerRadius / 2 && y < layoutHeight / 2 + innerRadius / 2;
        } else {
            return x >= 0 && x <= innerRadius && y > layoutHeight / 2 - innerRadius / 2
                    && y < layoutHeight / 2 + innerRadius / 2;
        }
    }

    /**
     * 设置布局参数
     *
     * @param x
     * @param y
     */
    private void setPosition(int x, int y) {
        // Only a collapsed control whose press started on the circle is moved. New RelativeLayout
        // params replace the old ones, with the top margin set so that y is the vertical centre.
        if (!expandFlag && moveFlag) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            layoutParams.setMargins(x, y - bigHeight / 2, 0, 0);
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置X位置
     *
     * @param x
     */
    public void setXPosition(int x) {
        // Keeps the current top via getY() and replaces only the left margin. The cast requires
        // the view's current params to be RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(x, (int) getY(), 0, 0);
        setLayoutParams(layoutParams);
    }

    /**
     * 执行动画
     */
    private void open() {
        aniEnd = false;
        // Drives setProgress from 0 to 1 over 400 ms; aniEnd set to false marks an animation in
        // progress.
        ObjectAnimator animaOpen = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        animaOpen.setDuration(400);
        animaOpen.start();
        animaOpen.addListener(this);
    }

    /**
     * 执行关闭动画
     */
    private void close() {
        aniEnd = false;
        // closeAniStart together with aniEnd false keeps the expanded width and the outer arc
        // until onAnimationEnd.
        closeAniStart = true;
        ObjectAnimator animaOpen = ObjectAnimator.ofFloat(this, "progress", 1f, 0f);
        animaOpen.setDuration(400);
        animaOpen.start();
        animaOpen.addListener(this);
    }

    /**
     * 切换状态
     */
    private void switchState() {
        // When expanding, the buttons become visible before the animation starts. On the right
        // edge the left margin moves left by radius + buttonWidth, so the wider view still ends at
        // the screen edge.
        expandFlag = !expandFlag;
        if (expandFlag) {
            setButton.setVisibility(VISIBLE);
            voiceButton.setVisibility(VISIBLE);
            if (!isZb) {
                if (monitorButton != null) {
                    monitorButton.setVisibility(VISIBLE);
                }
                callButton.setVisibility(VISIBLE);
            }
            if (rightFlag) {
                setXPosition(SCREENWIDTH - (radius + buttonWidth));
            }
            open();
        } else {
            // Collapsing leaves the buttons visible during the animation; onAnimationEnd hides
            // them.
            close();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on moreButton toggles in the same way as switchState.
        if (v == moreButton) {
            expandFlag = !expandFlag;
            if (expandFlag) {
                setButton.setVisibility(VISIBLE);
                voiceButton.setVisibility(VISIBLE);
                if (!isZb) {
                    if (monitorButton != null) {
                        monitorButton.setVisibility(VISIBLE);
                    }
                    callButton.setVisibility(VISIBLE);
                }
                if (rightFlag) {
                    setXPosition(SCREENWIDTH - (radius + buttonWidth));
                }
                open();
            } else {
                close();
            }
        } else if (v == setButton) {
            // Every other button click is forwarded to lis; with no listener set, the click is
            // dropped.
            if (lis != null) {
                lis.setButton();
            }
        } else if (v == callButton) {
            if (lis != null) {
                lis.callButton();
            }
        } else if (v == voiceButton) {
            if (lis != null) {
                lis.voiceButton();
            }
        } else if (v == monitorButton) {
            if (lis != null) {
                lis.monitorButton();
            }
        }
    }

    /**
     * onAnimationEnd sets this true after both opening and closing; together with closeAniStart it
     * tells onMeasure and onDraw that a close is running.
     */
    private boolean aniEnd = false;
    private boolean closeAniStart = false;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After a close, the buttons are hidden and the margin returns to the collapsed position:
        // SCREENWIDTH - moreButtonWidth / 2 on the right, or 0 on the left. After an open,
        // expandFlag is true and nothing else changes.
        aniEnd = true;
        if (!expandFlag) {
            if (!isZb) {
                if (monitorButton != null) {
                    monitorButton.setVisibility(GONE);
                }
                callButton.setVisibility(GONE);
            }
            setButton.setVisibility(GONE);
            voiceButton.setVisibility(GONE);
            if (rightFlag) {
                setXPosition(SCREENWIDTH - moreButtonWidth / 2);
            } else {
                setXPosition(0);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * init reads this once during construction to decide whether to add the monitor button; the
     * setter only stores the new value.
     */
    private boolean canShowMonitor = true;


    public boolean isCanShowMonitor() {
        return canShowMonitor;
    }

    public void setCanShowMonitor(boolean canShowMonitor) {
        this.canShowMonitor = canShowMonitor;
    }
}
