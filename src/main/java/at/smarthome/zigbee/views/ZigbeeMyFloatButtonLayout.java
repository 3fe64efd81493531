/*
 * Implements a draggable floating control that docks at the left or right screen edge and fans its
 * child image buttons out along a half circle. Touches on the view decide between two gestures. A
 * tap on the half-disk handle toggles expansion. A drag moves the view through RelativeLayout
 * margins and snaps it to the nearer edge on release. Expansion is driven by an ObjectAnimator on
 * the progress property: setProgress requests a layout, onLayout places each child at an angle
 * scaled by progress, and onMeasure and drawOutterCircle read expandFlag, closeAniStart and aniEnd
 * to keep the wide shape until a closing animation ends. Clicks on the children are forwarded to
 * the registered FloatButtonOnclickInterface.
 */
package at.smarthome.zigbee.views;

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

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.FloatButtonOnclickInterface;

/**
 * Children are added in init in a fixed order: settings, the optional voice button, then the
 * optional monitor button and the call button when isZb is false. onLayout gives each child the
 * next angular slot in child order, so the add order decides where each button appears on the arc.
 */
@SuppressLint("ClickableViewAccessibility")
public class ZigbeeMyFloatButtonLayout extends ViewGroup implements View.OnClickListener, Animator.AnimatorListener {

    /**
     * True while the menu is opened or opening; it is flipped before the animation starts, so it
     * already reads false during a closing animation.
     */
    private boolean expandFlag = false;
    private ImageButton moreButton;
    private ImageButton setButton;
    private ImageButton callButton;
    private ImageButton voiceButton;
    private ImageButton monitorButton;
    private ImageButton lockButton;
    /**
     * Overwritten in the constructor from the iszb attribute, whose default there is false; when
     * true the call and monitor buttons are not created and the arc step is PI divided by the
     * child count.
     */
    private boolean isZb = true;

    /**
     * Radius in pixels of the arc the children move out along at progress 1; it is also part of
     * the expanded width and of the total height.
     */
    private int radius = 20;
    /**
     * Replaced in init by half of moreButtonWidth, so the inner_r attribute value read in the
     * constructor does not survive; it is the radius of the handle half-disk and sets the size of
     * its hit area.
     */
    private int innerRadius = 10;

    /**
     * mX/mY hold the latest move, dX/dY the down and uX/uY the up event in raw screen coordinates;
     * the down point is the reference for telling a tap from a drag.
     */
    private float mX = -1;
    private float mY = -1;
    private float dX = -1;
    private float dY = -1;
    private float uX = -1;
    private float uY = -1;
    /**
     * Drag threshold in pixels: a gesture whose raw offset from the down point stays under 120 on
     * both axes counts as a tap and does not move the view.
     */
    private float touchMove = 30 * 4;

    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    /**
     * Subtracted in the lower vertical clamp bound; it stays 0 when the platform dimen is not
     * found.
     */
    private int statusHeight;
    private int buttonWidth;
    private int moreButtonWidth;
    /**
     * Full view height, 2 * radius + 2 * buttonWidth, computed in onMeasure and also used as the
     * vertical size when clamping the view center during drags.
     */
    private int bigHeight;
    private int layoutWidth;
    private int layoutHeight;

    /**
     * True when docked at the right edge; it decides on which side the handle, the arc and the
     * children are placed.
     */
    private boolean rightFlag = true;
    private float progress = 0f;

    private int biggerCirColor = Color.parseColor("#FFF9F9F9");
    private int innerCirColor = Color.parseColor("#80DFDFDF");
    private int innerMoveCirColor = Color.parseColor("#ffB0B0B0");

    /**
     * Angular step between children and the current child's angle, in radians, recomputed on every
     * layout pass.
     */
    double angle = 0;
    double startAngle = 0;

    private Paint paint;
    private RectF oval = new RectF();

    private int rL;
    private int rT;
    private int rR;
    private int rB;

    private FloatButtonOnclickInterface lis;

    /**
     * Set while a touch that started on the handle is in progress; it selects the darker handle
     * color and is required by setPosition.
     */
    private boolean moveFlag = false;
    private boolean canShowMonitor;

    public void setFloatButtonOnclickInterface(FloatButtonOnclickInterface lis) {
        this.lis = lis;
    }

    /**
     * @param progress the progress to set
     */
    public void setProgress(float progress) {
        // Clamps to 0..1, e.g. 1.3 becomes 1, then requests a layout so onLayout moves the
        // children; ObjectAnimator finds this setter and getProgress by the property name
        // progress, so renaming either stops the animation.
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        requestLayout();
    }

    /**
     * @return the progress
     */
    public float getProgress() {
        return progress;
    }

    public ZigbeeMyFloatButtonLayout(Context context) {
        this(context, null);
    }

    public ZigbeeMyFloatButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZigbeeMyFloatButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Dimensions come from the float_button styleable with density-based defaults (60dp
        // buttons, 15dp arc radius); they are read before init because each add*Button call sizes
        // its LayoutParams with buttonWidth.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.float_button, defStyle, 0);

        isZb = attributes.getBoolean(R.styleable.float_button_iszb, false);
        canShowMonitor = attributes.getBoolean(R.styleable.float_button_canShowMonitor, true);
        buttonWidth = (int) attributes.getDimension(R.styleable.float_button_bt_width, DensityUtils.dip2px(context, 60));
        radius = (int) attributes.getDimension(R.styleable.float_button_r, DensityUtils.dip2px(context, 15));
        innerRadius = (int) attributes.getDimension(R.styleable.float_button_inner_r, DensityUtils.dip2px(context, 20));

        attributes.recycle();

        init(context);
    }

    private void init(Context context) {
        SCREENWIDTH = ScreenUtils.getSCREENWIDTH(context);
        SCREENHEIGHT = ScreenUtils.getSCREENHEIGHT(context);

        getStatusBarHeight();

        moreButtonWidth = DensityUtils.dip2px(getContext(), 80f);
        innerRadius = moreButtonWidth / 2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(biggerCirColor);

        // Every menu child is created hidden; opening makes them visible and onAnimationEnd hides
        // them again after closing.
        addSetButton(context);
        setButton.setVisibility(View.GONE);

        // The voice button is created only when AT_GetLanguage reports tw or cn; voiceButton stays
        // null otherwise, which is why later uses check it for null.
        if ("tw".equals(AT_GetLanguage.getCurrSystemLanguage()) || "cn".equals(AT_GetLanguage.getCurrSystemLanguage())) {
            addVoiceButton(context);
        }
        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }
        if (lockButton != null) {
            lockButton.setVisibility(View.GONE);
        }

        // The call button, and the monitor button only when canShowMonitor is true, are added only
        // when isZb is false, so monitorButton can be null even in this mode.
        if (!isZb) {
            if(canShowMonitor) {
                addMonitorButton(context);
                monitorButton.setVisibility(View.GONE);
            }
            addCallButton(context);
            callButton.setVisibility(View.GONE);
        }
        // ViewGroup skips onDraw by default; clearing this flag lets the handle and arc be drawn.
        setWillNotDraw(false);
    }

    /**
     * 增加monitorButton
     */
    private void addMonitorButton(Context context) {
        // Each add*Button method builds a borderless ImageButton of buttonWidth by buttonWidth,
        // appends it as the last child and routes its clicks to onClick.
        monitorButton = new ImageButton(context);
        monitorButton.setImageResource(R.drawable.icon_monitor_selector);
        monitorButton.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(buttonWidth, buttonWidth);
        monitorButton.setLayoutParams(lp);
        addView(monitorButton);
        monitorButton.setOnClickListener(this);
    }

    /**
     * 增加voiceButton
     */
    private void addVoiceButton(Context context) {
        voiceButton = new ImageButton(context);
        voiceButton.setImageResource(R.drawable.icon_voice_selector);
        voiceButton.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(buttonWidth, buttonWidth);
        voiceButton.setLayoutParams(lp);
        addView(voiceButton);
        voiceButton.setOnClickListener(this);
    }

    /**
     * 增加lockButton
     */
    private void addLockButton(Context context) {
        lockButton = new ImageButton(context);
        lockButton.setImageResource(R.drawable.more_suo_on);
        lockButton.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(buttonWidth, buttonWidth);
        lockButton.setLayoutParams(lp);
        addView(lockButton);
        lockButton.setOnClickListener(this);
    }

    /**
     * Only changes the icon when a lock button exists; lockButton stays null unless addLockButton
     * has run.
     */
    public void setLockButtonRescorce(int res) {
        if (lockButton != null) {
            lockButton.setImageResource(res);
        }
    }

    /**
     * 增加setButton
     */
    private void addSetButton(Context context) {
        setButton = new ImageButton(context);
        setButton.setImageResource(R.drawable.icon_setting_selector);
        setButton.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(buttonWidth, buttonWidth);
        setButton.setLayoutParams(lp);
        addView(setButton);
        setButton.setOnClickListener(this);
    }

    /**
     * 增加call按钮
     */
    private void addCallButton(Context context) {
        callButton = new ImageButton(context);
        callButton.setImageResource(R.drawable.icon_call_selector);
        callButton.setBackgroundDrawable(null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(buttonWidth, buttonWidth);
        callButton.setLayoutParams(lp);
        addView(callButton);
        callButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example with radius 45 px and buttonWidth 180 px: the height is 90 + 360 = 450 px.
        bigHeight = radius * 2 + buttonWidth * 2;

        layoutHeight = bigHeight;

        // Collapsed width is half of moreButtonWidth, e.g. 120 px for a 240 px handle, which holds
        // exactly the visible half of the handle disk; the wide width radius + buttonWidth (225 px
        // in the example above) is kept while expanded and while a close animation has not ended.
        if (!expandFlag && (!closeAniStart || aniEnd)) {
            layoutWidth = moreButtonWidth / 2;
        } else {
            layoutWidth = radius + buttonWidth;
        }
        // Both sizes are forced as EXACTLY, so the parent's measure constraints are ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        // With isZb false the arc runs from 10 to 170 degrees: for three children the step is (180
        // - 20) / 2 = 80 degrees, giving slots at 10, 90 and 170 degrees.
        if (!isZb) {
            startAngle = 10 * Math.PI / 180;
            angle = Math.PI;
            angle = angle - startAngle * 2;
            angle = angle / (getChildCount() - 1);
        } else {
            // In this mode the first slot is half of the step left in angle by the previous pass
            // (0 on the first layout), then the step becomes PI divided by the child count.
            startAngle = angle / 2;
            angle = Math.PI / childCount;
        }
        int myRadius = radius;

        if (rightFlag) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                // Docked right, children extend leftwards from the right edge: x shifts by
                // sin(angle) * radius * progress and the top by cos(angle) * radius * progress
                // around buttonWidth / 2 + radius. At progress 0 every child sits on the same
                // spot, so they fan out only as the animation advances.
                int cl = (int) (layoutWidth - (buttonWidth + Math.sin(startAngle) * myRadius * progress));
                int cr = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius * progress);

                int cc = cl + buttonWidth;
                int cb = cr + buttonWidth;

                child.layout(cl, cr, cc, cb);
                // Advancing after each child gives child i the angle startAngle + i * angle.
                startAngle += angle;
            }

        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                // Mirrored for the left edge: children extend rightwards from x = 0.
                int cl = (int) (Math.sin(startAngle) * myRadius * progress);
                int cr = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius * progress);

                int cc = cl + buttonWidth;
                int cb = cr + buttonWidth;

                child.layout(cl, cr, cc, cb);
                startAngle += angle;
            }
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != moreButton) {
                // Each child except moreButton spins one full turn over the animation.
                child.setRotation(360 * progress);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer arc is drawn first so the handle circle stays on top of it.
        drawOutterCircle(canvas);
        drawInnerCircle(canvas);

    }

    private void drawInnerCircle(Canvas canvas) {
        if (moveFlag) {
            paint.setColor(innerMoveCirColor);
        } else {
            paint.setColor(innerCirColor);
        }

        if (rightFlag) {
            // The center lies on the docked edge, so only half of the disk falls inside the view
            // and forms the handle.
            canvas.drawCircle(layoutWidth, layoutHeight / 2, innerRadius, paint);
        } else {
            canvas.drawCircle(0, layoutHeight / 2, innerRadius, paint);
        }
    }

    private void drawOutterCircle(Canvas canvas) {
        paint.setColor(biggerCirColor);
        // The background half-disk is drawn only while open or while a closing animation is still
        // running.
        if (expandFlag || (closeAniStart && !aniEnd)) {
            if (rightFlag) {
                rL = 0;
                rT = 0;
                // The oval is twice the view width and reaches past the right edge; the 180-degree
                // sweep from 90 degrees paints its left half, a half-disk whose flat side is the
                // right edge.
                rR = getWidth() * 2;
                rB = getHeight();
                oval.set(rL, rT, rR, rB);
                canvas.drawArc(oval, 90, 180, false, paint);
            } else {
                rL = -getWidth();
                rR = 0;
                rT = getWidth();
                rB = getHeight();
                oval.set(rL, rR, rT, rB);
                // The oval spans -width to width, so its center is on the left edge; the sweep
                // from 270 degrees paints the right half, bulging away from that edge.
                canvas.drawArc(oval, 270, 180, false, paint);
            }
        }
    }

    private void getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; an id of 0 means not found and
        // statusHeight keeps its default.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = event.getRawX();
                dY = event.getRawY();

                // A down inside the handle is consumed so the following move and up events arrive
                // here; a down elsewhere falls through to the default handling.
                if (isDownCircle(event.getX(), event.getY())) {
                    moveFlag = true;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mX = event.getRawX();
                mY = event.getRawY();

                // Movement under touchMove on both axes is ignored so a tap does not nudge the
                // view.
                if (Math.abs(dX - mX) < touchMove && Math.abs(dY - mY) < touchMove) {

                } else {
                    // A point within moreButtonWidth of the right edge is pinned at SCREENWIDTH -
                    // moreButtonWidth / 2, and negative values become 0.
                    if (mX + moreButtonWidth >= SCREENWIDTH) {
                        mX = SCREENWIDTH - moreButtonWidth / 2;
                    } else if (mX < 0) {
                        mX = 0;
                    }

                    // mY is treated as the view's vertical center and kept between bigHeight / 2
                    // and SCREENHEIGHT - bigHeight / 2 - statusHeight, e.g. 225 to 1623 for a 1920
                    // px screen, a 450 px view and a 72 px status bar.
                    if (mY + bigHeight / 2 + statusHeight >= SCREENHEIGHT) {
                        mY = SCREENHEIGHT - bigHeight / 2 - statusHeight;
                    } else if (mY < bigHeight / 2) {
                        mY = bigHeight / 2;
                    }

                    setPosition((int) (mX), (int) mY);
                }

                break;
            case MotionEvent.ACTION_UP:
                uX = event.getRawX();
                uY = event.getRawY();
                // Same threshold as for moves: a short gesture is a tap, and it toggles the menu
                // only if it ended inside the handle.
                if (Math.abs(dX - uX) < touchMove && Math.abs(dY - uY) < touchMove) {
                    if (isDownCircle(event.getX(), event.getY())) {
                        switchState();
                    }
                    moveFlag = false;
                    invalidate();
                } else {
                    // A drag that ends while collapsed snaps to the nearer edge. On a 1080 px
                    // screen with a 240 px handle, a release at x = 700 docks right with a left
                    // margin of 1080 - 120 = 960, while x = 400 docks left at 0. While expanded
                    // the up event is consumed and the view stays put.
                    if (!expandFlag) {
                        if (uX >= SCREENWIDTH / 2.0f) {
                            uX = SCREENWIDTH - moreButtonWidth / 2;
                            rightFlag = true;
                        } else {
                            uX = 0;
                            rightFlag = false;
                        }

                        if (uY + bigHeight / 2 + statusHeight >= SCREENHEIGHT) {
                            uY = SCREENHEIGHT - bigHeight / 2 - statusHeight;
                        } else if (uY < bigHeight / 2) {
                            uY = bigHeight / 2;
                        }
                        setPosition((int) (uX), (int) uY);
                        moveFlag = false;
                        invalidate();
                    } else {
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isDownCircle(float x, float y) {
        if (rightFlag) {
            // The hit area is a band innerRadius wide along the docked edge and innerRadius tall
            // around the vertical middle, e.g. with innerRadius 120 and height 450 the y range is
            // 165 to 285, both exclusive.
            if (x < getWidth() && x > getWidth() - innerRadius && y > layoutHeight / 2 - innerRadius / 2 && y < layoutHeight / 2 + innerRadius / 2) {
                return true;
            }
        } else {
            if (x >= 0 && x <= innerRadius && y > layoutHeight / 2 - innerRadius / 2 && y < layoutHeight / 2 + innerRadius / 2) {
                return true;
            }
        }
        return false;
    }

    private void setPosition(int x, int y) {
        // Moves the view only while collapsed and during a handle drag; the new RelativeLayout
        // params replace the old ones and place the view through its margins, with y as its
        // center.
        if (!expandFlag) {
            if (moveFlag) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
                layoutParams.setMargins(x, y - bigHeight / 2, 0, 0);
                setLayoutParams(layoutParams);
            }
        }
    }

    public void setXPosition(int x) {
        // Casts the current params, so this requires a RelativeLayout parent; the top margin comes
        // from getY() so the vertical position is kept while only x changes.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(x, (int) getY(), 0, 0);
        setLayoutParams(layoutParams);
    }

    private void open() {
        aniEnd = false;
        // Animates progress from 0 to 1 over 400 ms through setProgress; this object is the
        // listener, so onAnimationEnd sets aniEnd.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", new float[]{0.0f, 1.0f});
        animator.setDuration((long) (400));
        animator.start();
        animator.addListener(this);
    }

    private void close() {
        aniEnd = false;
        // closeAniStart together with aniEnd = false keeps onMeasure at the wide width and the arc
        // drawn until the close animation ends.
        closeAniStart = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", new float[]{1.0f, 0.0f});
        animator.setDuration((long) (400));
        animator.start();
        animator.addListener(this);
    }

    private void switchState() {
        // The flag flips before the animation starts, so everything reading it during a close
        // already sees the collapsed state.
        expandFlag = !expandFlag;

        if (expandFlag) {
            setButton.setVisibility(View.VISIBLE);
            if (voiceButton != null) {
                voiceButton.setVisibility(View.VISIBLE);
            }
            if (!isZb) {
                if (monitorButton != null) {
                    monitorButton.setVisibility(View.VISIBLE);
                }
                callButton.setVisibility(View.VISIBLE);
            }
            if (lockButton != null) {
                lockButton.setVisibility(View.VISIBLE);
            }
            // Widening to radius + buttonWidth while docked right would push the view past the
            // screen edge, so the left margin moves to SCREENWIDTH - (radius + buttonWidth), e.g.
            // 1080 - 225 = 855.
            if (rightFlag) {
                setXPosition(SCREENWIDTH - (radius + buttonWidth));
            }
            if (lis != null) {
                lis.openClick();
            }

            open();

        } else {
            // Hiding the children and restoring the collapsed position wait for onAnimationEnd.
            close();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            // Same steps as switchState, except that it neither shows the lock button nor calls
            // openClick.
            expandFlag = !expandFlag;

            if (expandFlag) {
                setButton.setVisibility(View.VISIBLE);
                if (voiceButton != null) {
                    voiceButton.setVisibility(View.VISIBLE);
                }
                if (!isZb) {
                    if (monitorButton != null) {
                        monitorButton.setVisibility(View.VISIBLE);
                    }
                    callButton.setVisibility(View.VISIBLE);
                }
                if (rightFlag) {
                    setXPosition(SCREENWIDTH - (radius + buttonWidth));
                }
                open();

            } else {
                close();
            }

        } else if (v == setButton) {
            // Child clicks are forwarded only when a listener is registered; without one they are
            // ignored.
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
        } else if (v == lockButton) {
            if (lis != null) {
                lis.lockButton();
            }
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * aniEnd stays false from open or close until the running animation ends. closeAniStart is set
     * by close and not cleared in this class, so after the first close aniEnd alone decides the
     * shape in onMeasure and drawOutterCircle.
     */
    private boolean aniEnd = false;
    private boolean closeAniStart = false;

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs after both opening and closing animations; only a finished close (expandFlag false)
        // hides the children and moves the view back against its edge.
        aniEnd = true;
        if (!expandFlag) {
            if (!isZb) {
                if (monitorButton != null) {
                    monitorButton.setVisibility(View.GONE);
                }
                callButton.setVisibility(View.GONE);
            }
            setButton.setVisibility(View.GONE);
            if (voiceButton != null) {
                voiceButton.setVisibility(View.GONE);
            }
            if (lockButton != null) {
                lockButton.setVisibility(View.GONE);
            }
            if (rightFlag) {
                // Matches the collapsed width of moreButtonWidth / 2, so the handle half-disk ends
                // flush with the right screen edge.
                setXPosition(SCREENWIDTH - moreButtonWidth / 2);
            } else {
                setXPosition(0);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * 返回是否有监视功能
     */
    public boolean isCanShowMonitor() {
        return canShowMonitor;
    }

    /**
     * 设置是否有监控功能
     */
    public void setCanShowMonitor(boolean canShowMonitor) {
        // Only stores the flag; the monitor button is added or skipped once in init, so a later
        // change does not add or remove it.
        this.canShowMonitor = canShowMonitor;
    }

}
