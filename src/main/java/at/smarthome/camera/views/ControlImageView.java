/*
 * Turns touches on a round joystick image into camera pan commands. A one-time layout listener
 * records the view size and centre. Each ACTION_DOWN is sorted into a state and a highlight
 * drawable, and ACTION_UP clears the image. The GestureDetector then acts on that stored state: a
 * single tap sends one turn command through IPCameraManager. A long press starts a Timer that
 * repeats the command every 500 ms until the finger lifts, the view is detached, or a later tap
 * cancels it. currentState is written on the UI thread and read on the timer thread.
 */
package at.smarthome.camera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇杆  View
 */

@SuppressLint("AppCompatCustomView")
public class ControlImageView extends ImageView implements View.OnTouchListener {

    /**
     * Values held in currentState and returned by getCurrentState; only UP, DOWN, LEFT and RIGHT
     * lead to a turn command.
     */
    public final static int NONE_STATE = 0;         //什么都没选中
    public final static int PAUSE_STATE = 1;        //暂停
    public final static int UP_STATE = 2;           //向上
    public final static int DOWN_STATE = 3;         //向下
    public final static int LEFT_STATE = 4;          //向左
    public final static int RIGHT_STATE = 5;         //向右

    /**
     * Size and centre in pixels, set by the first global layout pass; they stay 0 until then, so a
     * touch before layout ends in NONE_STATE in nearly every case.
     */
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private int currentState;

    private GestureDetector gestureDetector;

    /**
     * Repeating timer for a long press; null whenever no repetition runs, which
     * executeDirectionTimer relies on to avoid starting a second one.
     */
    private Timer timer;
    private GestureListener gestureListener;
    /**
     * Set by onLongPress and cleared only by onSingleTapUp; onTouch uses it to decide whether
     * lifting the finger stops the timer, and the timer task checks it on each tick.
     */
    private boolean isLongClick;

    public ControlImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public ControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ControlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        /**
         * 用于获取视图控件在其所在渲染树上的布局位置，大小，方向等元素变化的观察工具。
         * 当触摸事件、可视化的改变、视图树种可视化焦点或非焦点改变等等情况发生时，该Observer将被通知触发。
         * ViewTreeObserver 有一些大家较为熟悉的Listener：
         * GlobalLayoutListener ——视图树种任何一个视图布局参数的改变都会触发该事件。
         * OnGlobalFocusChangeListener —— 框加载完成，焦点发生改变
         * addOnGlobalLayoutListener 当一个视图树的布局发生改变或视图树中的一个视图的可视状态发生改变时，所要调用的回调函数的接口类
         * addOnGlobalFocusChangeListener() 当在一个视图树中的焦点状态发生改变时，所要调用的回调函数的接口类
         */
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                width = getWidth();
                height = getHeight();
                // Rounds half the size to the nearest pixel: width 201 gives 100.5 + 0.5,
                // truncated to centerX 101.
                centerX = (int) (width / 2.0f + 0.5f);
                centerY = (int) (height / 2.0f + 0.5f);
                // Removed after the first call, so later size changes are not picked up.
                ControlImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // Touches go through onTouch, which returns true, so while the view is enabled the
        // framework does not call onTouchEvent; that override only runs if the listener is
        // replaced or the view is disabled.
        this.setOnTouchListener(this);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dealOnTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Acts only on ACTION_DOWN and returns true just for it; both callers ignore the result. The
     * state chosen here is what the gesture listener and the timer later send.
     */
    public boolean dealOnTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) (event.getX() + 0.5f);
                int y = (int) (event.getY() + 0.5f);
                int distance = getDistanceWithCenterPoint(x, y);
                // Both radii are fractions of half the width, so only the width matters. For width
                // 200 the control ring is 88.6 px and the inner pause circle 41.1 px; a touch
                // beyond the ring gives NONE_STATE.
                if (distance < 0.8811275F * width / 2.0F + 0.5F) {
                    //如果在控制范围内
                    if (distance < 0.40563726F * width / 2.0F + 0.5F) {
                        //如果在中心内小圆点里面
                        currentState = PAUSE_STATE;
                    } else if (x >= centerX && y < centerY) {
                        //右上角
                        int distanceV = getDistance(x, x, y, centerY);
                        // distanceV is the exact vertical offset |y - centerY| and distanceW the
                        // truncated distance to the centre, which is never smaller. The extra 0.5
                        // keeps the ratio below 1, so asin gives the angle from the horizontal,
                        // and above 45 degrees the vertical direction wins. Example: centre
                        // (100,100), touch (150,40) gives 60 and 78, asin(60/78.5) ≈ 0.87 rad >
                        // π/4, so UP. Points on the centre lines count as right (x == centerX) and
                        // lower (y == centerY).
                        int distanceW = getDistance(x, centerX, y, centerY);
                        double angle = Math.asin(distanceV / (distanceW + 0.5f));
                        if (angle > Math.PI / 4) {
                            currentState = UP_STATE;
                            // The highlight image shows the chosen direction until ACTION_UP
                            // clears it; PAUSE_STATE and NONE_STATE leave the image as it was.
                            setImageResource(R.drawable.ic_wheel_up);
                        } else {
                            currentState = RIGHT_STATE;
                            setImageResource(R.drawable.ic_wheel_right);
                        }
                    } else if (x >= centerX && y >= centerY) {
                        //右下角
                        int distanceV = getDistance(x, x, y, centerY);
                        int distanceW = getDistance(x, centerX, y, centerY);
                        double angle = Math.asin(distanceV / (distanceW + 0.5f));
                        if (angle > Math.PI / 4) {
                            currentState = DOWN_STATE;
                            setImageResource(R.drawable.ic_wheel_down);
                        } else {
                            currentState = RIGHT_STATE;
                            setImageResource(R.drawable.ic_wheel_right);
                        }
                    } else if (x < centerX && y >= centerY) {
                        //左下角
                        int distanceV = getDistance(x, x, y, centerY);
                        int distanceW = getDistance(x, centerX, y, centerY);
                        double angle = Math.asin(distanceV / (distanceW + 0.5f));
                        if (angle > Math.PI / 4) {
                            currentState = DOWN_STATE;
                            setImageResource(R.drawable.ic_wheel_down);
                        } else {
                            currentState = LEFT_STATE;
                            setImageResource(R.drawable.ic_wheel_left);
                        }
                    } else if (x < centerX && y < centerY) {
                        //左上角
                        int distanceV = getDistance(x, x, y, centerY);
                        int distanceW = getDistance(x, centerX, y, centerY);
                        double angle = Math.asin(distanceV / (distanceW + 0.5f));

                        if (angle > Math.PI / 4) {
                            currentState = UP_STATE;
                            setImageResource(R.drawable.ic_wheel_up);
                        } else {
                            currentState = LEFT_STATE;
                            setImageResource(R.drawable.ic_wheel_left);
                        }
                    }

                } else {
                    currentState = NONE_STATE;
                }
                handled = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Clears the highlight, so no image shows once the finger lifts; ACTION_CANCEL
                // does not reach this.
                setImageDrawable(null);
            }
            default:
                break;
        }
        return handled;
    }

    /**
     * Distance from the centre, truncated to whole pixels: touch (130,140) with centre (100,100)
     * gives sqrt(900 + 1600) = 50.
     */
    private int getDistanceWithCenterPoint(int targetX, int targetY) {
        return (int) Math.sqrt((targetX - centerX) * (targetX - centerX) + (targetY - centerY) * (targetY - centerY));
    }

    /**
     * Same truncated distance between two points; the arguments are both x values first, then both
     * y values.
     */
    private int getDistance(int x1, int x2, int y1, int y2) {
        return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dealOnTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isLongClick) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
            }
        }
        return true;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops any repeating timer so commands are not sent after the view leaves the window.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts at most one timer; if one is already running, nothing happens. The task fires at once
     * and then every 500 ms on the timer's own thread, reading currentState at each tick, so a new
     * ACTION_DOWN changes the direction it sends.
     */
    private void executeDirectionTimer(final MotionEvent e, String cmd) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isLongClick) {
                        switch (getCurrentState()) {
                            case ControlImageView.UP_STATE:
                                IPCameraManager.getInstance().turnUp();
                                break;
                            case ControlImageView.DOWN_STATE:
                                IPCameraManager.getInstance().turnDown();
                                break;
                            case ControlImageView.LEFT_STATE:
                                IPCameraManager.getInstance().turnLeft();
                                break;
                            case ControlImageView.RIGHT_STATE:
                                IPCameraManager.getInstance().turnRight();
                                break;
                        }
                    }
                }
            }, 0, 500);
        }
    }

    /**
     * Turns gesture callbacks into camera commands, using the state set by dealOnTouchEvent for
     * the same press.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public String cmd;

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Set before the timer starts because the task checks it on every tick, including the
            // immediate first one.
            isLongClick = true;
            executeDirectionTimer(e, cmd);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap clears the long-press flag and any leftover timer, then sends one command;
            // PAUSE_STATE and NONE_STATE send nothing.
            isLongClick = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            switch (getCurrentState()) {
                case ControlImageView.UP_STATE:
                    IPCameraManager.getInstance().turnUp();
                    break;
                case ControlImageView.DOWN_STATE:
                    IPCameraManager.getInstance().turnDown();
                    break;
                case ControlImageView.LEFT_STATE:
                    IPCameraManager.getInstance().turnLeft();
                    break;
                case ControlImageView.RIGHT_STATE:
                    IPCameraManager.getInstance().turnRight();
                    break;
            }
            return true;
        }
    }
}
