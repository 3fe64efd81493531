/*
 * Draws an edge-docked floating menu: a translucent half-circle handle sits on the left or right
 * screen edge, and tapping it fans ImageButtons out along an arc over a solid half disc. A
 * progress value from 0 to 1 is run by an ObjectAnimator in open and close and read by onLayout,
 * which places and spins each child. expandFlag, closeAniStart and aniEnd decide in onMeasure and
 * onDraw whether the wide expanded frame and the half disc are used. Touch handling drags the
 * collapsed handle, snaps it to the nearer edge on release, and moves the view through
 * RelativeLayout margins. Button clicks go to a FloatButtonOnclickInterface; the call and monitor
 * buttons exist only after setZb(false).
 */
package at.smarthome.shineiji.views;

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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.FloatButtonOnclickInterface;

@SuppressLint("ClickableViewAccessibility")
public class MyFloatButtonLayout extends ViewGroup implements View.OnClickListener, Animator.AnimatorListener {
    private boolean expandFlag = false;
    /**
     * When false, setZb adds extra buttons and onLayout spreads all children from 10° to 170°;
     * when true, onLayout steps by π divided by the child count.
     */
    private boolean isZb = true;
    private int buttonWidth;
    /**
     * Distance in pixels each button moves away from its collapsed spot at progress 1; also part
     * of the expanded width, radius + buttonWidth.
     */
    private int radius = 20;
    private int SCREENWIDTH;
    private int SCREENHEIGHT;
    private int statusHeight;
    private int layoutHeight;
    private int layoutWidth;
    /**
     * Replaced in init by half of moreButtonWidth; sizes both the drawn handle circle and its
     * touch box.
     */
    private int innerRadius = 10;

    private ImageButton monitorButton;
    private ImageButton setButton;
    private ImageButton callButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;

    /**
     * Raw screen coordinates of the last move, down and up events; touchMove is the pixel distance
     * on either axis that separates a drag from a tap.
     */
    private float mX = -1, mY = -1;
    private float dX = -1, dY = -1;
    private float uX = -1, uY = -1;
    private float touchMove = 120f;

    /**
     * Edge the view is docked to; it changes only when the view snaps after a drag.
     */
    private boolean rightFlag = true;

    /**
     * Expansion fraction, 0 collapsed and 1 fully open; written by the animator through
     * setProgress.
     */
    private float progress = 0f;

    private Paint paint;
    private int biggerCirColor = Color.parseColor("#FFF9F9F9");
    private int innerCirColor = Color.parseColor("#80DFDFDF");
    private int innerMoveCirColor = Color.parseColor("#ffB0B0B0");
    private FloatButtonOnclickInterface lis;
    private int moreButtonWidth;
    /**
     * Full view height, also used to keep the view's vertical centre on screen while dragging and
     * snapping.
     */
    private int bigHeight;

    /**
     * Angular step between buttons and the angle of the button being placed, in radians; onLayout
     * recomputes both on every pass.
     */
    double angle = 0;
    double startAngle = 0;

    private RectF oval = new RectF();

    /**
     * True from a down on the handle until release; it allows setPosition to move the view and
     * darkens the handle.
     */
    private boolean moveFlag = false;
    private int ovalLeft;
    private int ovalRight;
    private int ovalTop;
    private int ovalBottom;

    /**
     * Set when an open or close animation finishes and cleared when one starts.
     */
    private boolean aniEnd = false;
    private Context mContext;
    private boolean canShowMonitor;

    /**
     * Set by close so the wide frame and half disc remain until the closing animation ends.
     */
    private boolean closeAniStart = false;

    public MyFloatButtonLayout(Context context) {
        this(context, null);
    }

    public MyFloatButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are 60dp buttons and a 15dp radius; the inner radius read here does not
        // survive, because init overwrites it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.float_button, defStyleAttr, 0);
        isZb = a.getBoolean(R.styleable.float_button_iszb, false);
        canShowMonitor = a.getBoolean(R.styleable.float_button_canShowMonitor, true);
        buttonWidth = (int) a.getDimension(R.styleable.float_button_bt_width,
                DensityUtils.dip2px(context, 60));
        radius = (int) a.getDimension(R.styleable.float_button_r, DensityUtils.dip2px(context, 15));
        innerRadius = (int) a.getDimension(R.styleable.float_button_inner_r,
                DensityUtils.dip2px(context, 20));
        a.recycle();

        mContext = context;

        init(context);
    }

    public void setFloatButtonOnclickInterface(FloatButtonOnclickInterface lis) {
        this.lis = lis;
    }

    /**
     * Clamps to [0, 1], so 1.2 becomes 1, then requests layout so onLayout recomputes positions;
     * ObjectAnimator finds this setter through the property name "progress", so renaming it stops
     * the animation.
     */
    public void setProgress(float progress) {
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0f) {
            progress = 0f;
        }
        this.progress = progress;
        requestLayout();
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * setButton is always the first child, and the voice button is added only when the language
     * code is "tw" or "cn"; both start GONE and become visible only on expand.
     */
    private void init(Context c) {

        SCREENWIDTH = ScreenUtils.getSCREENWIDTH(c);
        SCREENHEIGHT = ScreenUtils.getSCREENHEIGHT(c);
        getStatusBarHeight();
        moreButtonWidth = DensityUtils.dip2px(getContext(), 80);
        innerRadius = moreButtonWidth / 2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(biggerCirColor);

        addSetButton(c);
        setButton.setVisibility(View.GONE);

        if ("tw".equals(AT_GetLanguage.getCurrSystemLanguage()) ||
                "cn".equals(AT_GetLanguage.getCurrSystemLanguage()))
            addVoiceButton(c);

        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }

        // ViewGroup skips onDraw by default; without this the handle and half disc would not be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Each call with false adds another call button and, when canShowMonitor is true, another
     * monitor button, so canShowMonitor must be set before this call to have any effect.
     */
    public void setZb(boolean iszb) {
        isZb = iszb;

        if (!isZb) {
            if (canShowMonitor) {
                addMonitorButton(mContext);
                monitorButton.setVisibility(View.GONE);
            }
            addCallButton(mContext);
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * The four add methods differ only in icon: each child is a square of buttonWidth with no
     * background and this view as click listener, and addView order fixes its place in the fan.
     */
    private void addMonitorButton(Context context) {
        monitorButton = new ImageButton(context);
        monitorButton.setImageResource(R.drawable.icon_monitor_selector);
        monitorButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        monitorButton.setLayoutParams(params);
        addView(monitorButton);
        monitorButton.setOnClickListener(this);
    }

    private void addVoiceButton(Context c) {
        voiceButton = new ImageButton(c);
        voiceButton.setImageResource(R.drawable.icon_voice_selector);
        voiceButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        voiceButton.setLayoutParams(params);
        addView(voiceButton);
        voiceButton.setOnClickListener(this);
    }

    private void addSetButton(Context c) {
        setButton = new ImageButton(c);
        setButton.setImageResource(R.drawable.icon_setting_selector);
        setButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        setButton.setLayoutParams(params);
        addView(setButton);
        setButton.setOnClickListener(this);
    }

    private void addCallButton(Context c) {
        callButton = new ImageButton(c);
        callButton.setImageResource(R.drawable.icon_call_selector);
        callButton.setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(buttonWidth, buttonWidth);
        callButton.setLayoutParams(params);
        addView(callButton);
        callButton.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With radius 15 and buttonWidth 60 the height is 30 + 120 = 150 px; the collapsed width,
        // moreButtonWidth / 2, equals innerRadius, so only the inner half of the handle circle
        // fits.
        bigHeight = radius * 2 + buttonWidth * 2;
        layoutHeight = bigHeight;
        // The width stays at the expanded size while a close animation runs, so the buttons can
        // slide back inside the frame.
        if (!expandFlag && (!closeAniStart || aniEnd)) {
            layoutWidth = moreButtonWidth / 2;
        } else
            layoutWidth = radius + buttonWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        // Leaves 10° free at each end; with four children the step is 160° / 3 ≈ 53.3°, so buttons
        // sit at 10°, 63.3°, 116.7° and 170°. The set and call buttons make the count at least
        // two, so the divisor is never zero.
        if (!isZb) {
            startAngle = Math.PI * 10 / 180;
            angle = Math.PI;
            angle -= startAngle * 2;
            angle /= (getChildCount() - 1);
        } else {
            startAngle = angle / 2;
            // With two children this gives steps of 90°.
            angle = Math.PI / count;
        }

        int myRadius = radius;

        int rightStart = 0;
        int leftStart = 0;
        int topStart = 0;

        if (rightFlag) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Trace at progress 1 with layoutWidth 75, buttonWidth 60, radius 15 and 10°: left
                // = 75 − 0.174·15 − 60 ≈ 12, top = 30 + 15 + 0.985·15 ≈ 59, while 170° gives top ≈
                // 30, so the fan runs from bottom to top. At progress 0 every child stacks at left
                // 15, top 45.
                rightStart = (int) (layoutWidth - Math.sin(startAngle) * myRadius * progress
                        - buttonWidth);
                topStart = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius
                        * progress);
                child.layout(rightStart, topStart, rightStart + buttonWidth, topStart
                        + buttonWidth);
                startAngle = startAngle + angle;
            }
        } else {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Mirror of the right-side case: the sine term pushes buttons right from the left
                // edge instead of left from the right edge.
                leftStart = (int) (Math.sin(startAngle) * myRadius * progress);
                topStart = (int) (buttonWidth / 2 + myRadius + Math.cos(startAngle) * myRadius
                        * progress);
                child.layout(leftStart, topStart, leftStart + buttonWidth, topStart + buttonWidth);
                startAngle += angle;
            }
        }
        // Each button spins one full turn as progress runs from 0 to 1 and ends upright at either
        // end.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != moreButton) {
                child.setRotation((360 * progress));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outer disc is painted first so the handle stays on top of it.
        drawOutterCircle(canvas);
        drawInnerCircle(canvas);
    }

    private void drawInnerCircle(Canvas canvas) {
        if (moveFlag) {
            paint.setColor(innerMoveCirColor);
        } else
            paint.setColor(innerCirColor);

        if (rightFlag) {
            // The centre lies on the docked edge, so only the inner half of the circle shows
            // inside the view.
            canvas.drawCircle(layoutWidth, layoutHeight / 2, innerRadius, paint);
        } else {
            canvas.drawCircle(0, layoutHeight / 2, innerRadius, paint);
        }
    }

    private void drawOutterCircle(Canvas canvas) {
        paint.setColor(biggerCirColor);
        // The half disc is drawn only while expanded or while the close animation is still
        // running.
        if (expandFlag || (closeAniStart && !aniEnd)) {
            if (rightFlag) {
                // The oval is twice the view width and centred on the right edge; sweeping 180°
                // from 90° (bottom) to 270° (top) fills the left half, a semicircle covering the
                // view.
                ovalLeft = 0;
                ovalRight = getWidth() * 2;
                ovalTop = 0;
                ovalBottom = getHeight();
                oval.set(ovalLeft, ovalTop, ovalRight, ovalBottom);
                canvas.drawArc(oval, 90f, 180f, false, paint);
            } else {
                ovalLeft = -getWidth();
                ovalRight = 0;
                ovalTop = getWidth();
                ovalBottom = getHeight();
                oval.set(ovalLeft, ovalRight, ovalTop, ovalBottom);
                canvas.drawArc(oval, 270f, 180f, false, paint);
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; statusHeight stays 0 if the resource is
     * not found, and the vertical clamps subtract it from the screen height.
     */
    private void getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dX = event.getRawX();
                dY = event.getRawY();

                // A down on the handle starts a drag and is consumed here, without calling super.
                if (isDownCircle(event.getX(), event.getY())) {
                    moveFlag = true;
                    invalidate();
                    return flag;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                mX = event.getRawX();
                mY = event.getRawY();
                // Moves under touchMove on both axes are ignored, so finger jitter during a tap
                // does not shift the view.
                if (Math.abs(dX - mX) < touchMove && Math.abs(dY - mY) < touchMove) {

                }
                else {
                    if (mX + moreButtonWidth >= SCREENWIDTH) {
                        mX = SCREENWIDTH - moreButtonWidth / 2;
                    } else if (mX < 0) {
                        mX = 0;
                    }

                    // Keeps the vertical centre between bigHeight / 2 and SCREENHEIGHT − bigHeight
                    // / 2 − statusHeight; with 1920, 300 and 60 it is clamped to [150, 1710].
                    if (mY + bigHeight / 2 + statusHeight >= SCREENHEIGHT) {
                        mY = SCREENHEIGHT - bigHeight / 2 - statusHeight;
                    } else if (mY < bigHeight / 2) {
                        mY = bigHeight / 2;
                    }
                    setPosition((int) mX, (int) mY);
                }
                break;
            case MotionEvent.ACTION_UP:
                uX = event.getRawX();
                uY = event.getRawY();

                // A release inside the threshold counts as a tap and toggles the menu only if it
                // lands on the handle.
                if (Math.abs(dX - uX) < touchMove && Math.abs(dY - uY) < touchMove) {
                    if (isDownCircle(event.getX(), event.getY())) {
                        switchState();
                    }

                    moveFlag = false;
                    invalidate();
                    break;
                }

                // After a drag while expanded the view is left where it is, with no edge snap.
                if (expandFlag) {
                    return flag;
                }

                // Snap example: with SCREENWIDTH 1080 and uX 700, 700 ≥ 540 picks the right edge,
                // and with moreButtonWidth 160 the left margin becomes 1000, so the half handle
                // sits flush with the edge.
                if (uX >= SCREENWIDTH / 2F) {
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

                setPosition((int) uX, (int) uY);

                moveFlag = false;
                invalidate();
                break;
        }
        flag = super.onTouchEvent(event);
        return flag;
    }

    /**
     * The hit box is a rectangle innerRadius wide from the docked edge and innerRadius tall (±
     * innerRadius / 2 around the middle), so it is shorter than the drawn circle.
     */
    private boolean isDownCircle(float x, float y) {
        if (rightFlag) {
            if (x < getWidth() && x > getWidth() - innerRadius && y > layoutHeight / 2 - innerRadius
                    / 2 && y < layoutHeight / 2 + innerRadius / 2) {
                return true;
            } else {
                return false;
            }
        } else {
            if (x >= 0 && x <= innerRadius && y > layoutHeight / 2 - innerRadius / 2
                    && y < layoutHeight / 2 + innerRadius / 2) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Moves the view only while it is collapsed and being dragged; the top margin is y − bigHeight
     * / 2, so y is the view's vertical centre.
     */
    private void setPosition(int x, int y) {
        if (!expandFlag && moveFlag) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            params2.setMargins(x, y - bigHeight / 2, 0, 0);
            setLayoutParams(params2);
        }
    }

    /**
     * Keeps the current top from getY(); the cast needs RelativeLayout params already in place,
     * which setPosition or the parent provides.
     */
    public void setXPosition(int x) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(x, (int) getY(), 0, 0);
        setLayoutParams(params);
    }

    private void open() {
        aniEnd = false;
        // The animator calls setProgress over 400 ms, each step relays out the buttons, and this
        // view receives the end callback.
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
        a.setDuration(400);
        a.start();
        a.addListener(this);
    }

    private void close() {
        aniEnd = false;
        // Marks the closing run so onMeasure and onDraw keep the expanded frame while progress
        // falls from 1 to 0.
        closeAniStart = true;
        ObjectAnimator a = ObjectAnimator.ofFloat(this, "progress", 1f, 0f);
        a.setDuration(400);
        a.start();
        a.addListener(this);
    }

    /**
     * On expand the buttons become visible before the animation so they take part in layout, and a
     * right-docked view moves left by the expanded width to stay on screen. On collapse they stay
     * visible until onAnimationEnd hides them.
     */
    private void switchState() {
        expandFlag = !expandFlag;
        if (expandFlag) {
            setButton.setVisibility(View.VISIBLE);
            if (voiceButton != null)
                voiceButton.setVisibility(View.VISIBLE);
            if (!isZb) {
                if (monitorButton != null)
                    monitorButton.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.VISIBLE);
            }

            if (rightFlag) {
                setXPosition(SCREENWIDTH - (radius + buttonWidth));
            }
            open();
        } else {
            close();
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each button to its listener callback; every callback is skipped while no listener
        // is set.
        if (v == moreButton) {
            switchState();
        } else if (v == setButton) {
            if (lis != null)
                lis.setButton();
        } else if (v == callButton) {
            if (lis != null)
                lis.callButton();
        } else if (v == voiceButton) {
            if (lis != null)
                lis.voiceButton();
        } else if (v == monitorButton) {
            if (lis != null)
                lis.monitorButton();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After an open animation only aniEnd changes. After a close it hides the buttons and
        // returns to the collapsed x: SCREENWIDTH − moreButtonWidth / 2 on the right, 0 on the
        // left.
        aniEnd = true;
        if (!expandFlag) {
            if (!isZb) {
                if (monitorButton != null)
                    monitorButton.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
            }

            setButton.setVisibility(View.GONE);
            if (voiceButton != null)
                voiceButton.setVisibility(View.GONE);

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

    public boolean isCanShowMonitor() {
        return canShowMonitor;
    }

    public void setCanShowMonitor(boolean canShowMonitor) {
        this.canShowMonitor = canShowMonitor;
    }
}
