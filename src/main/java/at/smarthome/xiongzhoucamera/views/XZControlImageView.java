/*
 * Turns touches on a round direction-pad image into direction events. Each press is classified by
 * its distance from the centre and by its angle: close to the centre it counts as PAUSE_STATE; in
 * the ring around that it counts as UP, DOWN, LEFT or RIGHT and shows a matching highlight image;
 * farther out it counts as NONE_STATE. Releasing the press clears the image. A GestureDetector
 * turns a tap on a direction into one onClick, while a long press starts a Timer that repeats
 * onLongClick every 500 ms until the finger lifts, a tap occurs or the view leaves the window.
 */
package at.smarthome.xiongzhoucamera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import at.smarthome.xiongzhoucamera.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class XZControlImageView extends ImageView implements View.OnTouchListener {

    public static final int NONE_STATE = 0;
    public static final int PAUSE_STATE = 1;
    public static final int UP_STATE = 2;
    public static final int DOWN_STATE = 3;
    public static final int LEFT_STATE = 4;
    public static final int RIGHT_STATE = 5;

    /**
     * Set once, on the first global layout, and left at 0 until then.
     */
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    /**
     * Holds the classification of the last ACTION_DOWN; the tap and timer callbacks read this
     * value instead of the event position.
     */
    private int currentState;
    private GestureListener gestureListener;
    private GestureDetector gestureDetector;
    private DirectionClickListener listener;
    private Timer timer;
    private boolean isLongClick;

    public XZControlImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public XZControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public XZControlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        width = getWidth();
                        height = getHeight();
                        // Half the size, rounded to the nearest integer: a width of 201 gives
                        // 100.5 + 0.5 = 101.
                        centerX = (int) (width / 2.0f + 0.5f);
                        centerY = (int) (height / 2.0f + 0.5f);
                        // The listener removes itself, so later layouts do not recompute the size
                        // or centre.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        setOnTouchListener(this);
    }

    /**
     * onTouch returns true, so while the view is enabled Android does not call this method, and
     * touches go through onTouch instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dealOnTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public boolean dealOnTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The two radii are the half-width times fixed factors. For a width of 200 the
                // outer limit is 100 × 0.8811275 + 0.5 ≈ 88.6 px and the inner one is 100 ×
                // 0.40563726 + 0.5 ≈ 41.1 px, both compared with the truncated integer distance.
                int downX = (int) (event.getX() + 0.5f);
                int downY = (int) (event.getY() + 0.5f);
                //如果当前按下点在大圆内
                if (getDistanceWithCenterPoint(downX, downY) < width / 2.0f
                        * 0.8811275f + 0.5f) {
                    if (getDistanceWithCenterPoint(downX, downY) < width / 2.0f
                            * 0.40563726f + 0.5f) {
                        // Pause keeps the current image and returns early; onSingleTapUp reports
                        // nothing for it.
                        currentState = PAUSE_STATE;
                        return true;
                    }
                    //如果当前按下点X大于圆心X，Y小于圆心坐标点
                    if (downX >= centerX && downY < centerY) {
                        // a and b are both downX, so getDistance(a, b, downY, centerY) is just
                        // |downY − centerY| and rad is the angle from the horizontal. Example:
                        // with the centre at (100,100) and a press at (130,60), dy is 40 and c is
                        // 50, so asin(40 / 50.5) ≈ 0.91 rad. That is above π/4 ≈ 0.785, so the
                        // press counts as UP, not RIGHT.
                        int a = downX;
                        int b = downX;
                        //斜边
                        int c = getDistance(downX, centerX, downY, centerY);
                        //与水平方向的夹角（弧度）
                        double rad = Math.asin(getDistance(a, b, downY,
                                centerY)
                                / (c + 0.5f));
                        if (rad > Math.PI / 4) {
                            currentState = UP_STATE;
                            setImageResource(R.drawable.ic_wheel_up);
                        } else {
                            currentState = RIGHT_STATE;
                            setImageResource(R.drawable.ic_wheel_right);
                        }
                    } else if (downX >= centerX && downY >= centerY) {
                        // Same test for the lower-right quarter: steeper than 45 degrees is DOWN,
                        // otherwise RIGHT.
                        int a = downX;
                        int b = downX;
                        int c = getDistance(downX, centerX, downY, centerY);
                        double rad = Math.asin(getDistance(a, b, downY,
                                centerY)
                                / (c + 0.5f));
                        if (rad > Math.PI / 4) {
                            currentState = DOWN_STATE;
                            setImageResource(R.drawable.ic_wheel_down);
                        } else {
                            currentState = RIGHT_STATE;
                            setImageResource(R.drawable.ic_wheel_right);
                        }
                    } else if (downX < centerX && downY >= centerY) {
                        // Lower-left quarter: steeper than 45 degrees is DOWN, otherwise LEFT.
                        int a = downX;
                        int b = downX;
                        int c = getDistance(downX, centerX, downY, centerY);
                        double rad = Math.asin(getDistance(a, b, downY,
                                centerY)
                                / (c + 0.5f));
                        if (rad > Math.PI / 4) {
                            currentState = DOWN_STATE;
                            setImageResource(R.drawable.ic_wheel_down);
                        } else {
                            currentState = LEFT_STATE;
                            setImageResource(R.drawable.ic_wheel_left);
                        }
                    } else if (downX < centerX && downY < centerY) {
                        // Upper-left quarter: steeper than 45 degrees is UP, otherwise LEFT.
                        int a = downX;
                        int b = downX;
                        int c = getDistance(downX, centerX, downY, centerY);
                        double rad = Math.asin(getDistance(a, b, downY,
                                centerY)
                                / (c + 0.5f));
                        if (rad > Math.PI / 4) {
                            currentState = UP_STATE;
                            setImageResource(R.drawable.ic_wheel_up);
                        } else {
                            currentState = LEFT_STATE;
                            setImageResource(R.drawable.ic_wheel_left);
                        }
                    }
                } else {
                    // Outside the ring the image stays as it was, and taps or long presses send
                    // nothing.
                    currentState = NONE_STATE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Returns false on release, but onTouch ignores this result and still consumes the
                // event.
                setImageDrawable(null);
                return false;
            default:
                return false;
        }
    }

    private int getDistanceWithCenterPoint(int x, int y) {
        // The cast truncates, so offsets of 1 and 1 give √2 ≈ 1.41, which becomes 1.
        return (int) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY)
                * (y - centerY));
    }

    private int getDistance(int x1, int x2, int y1, int y2) {
        return (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops a long-press repeat that would otherwise keep firing after the
        // view is gone.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN is classified before the gesture detector sees the event, so its callbacks
        // read the new state.
        dealOnTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        //长按后抬起时停止计时器
        if(isLongClick && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)){
            // A tap's release is handled in onSingleTapUp; this handles the release or cancel that
            // ends a long press.
            if(timer != null){
                timer.cancel();
                timer = null;
            }
        }
        return true;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public String cmd;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap clears the long-press flag and stops any running timer before it reports a
            // single onClick.
            isLongClick = false;
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            switch (getCurrentState()) {
                case XZControlImageView.UP_STATE:
                    if(listener != null)
                        listener.onClick(UP_STATE);
                    break;
                case XZControlImageView.DOWN_STATE:
                    if(listener != null)
                        listener.onClick(DOWN_STATE);
                    break;
                case XZControlImageView.LEFT_STATE:
                    if(listener != null)
                        listener.onClick(LEFT_STATE);
                    break;
                case XZControlImageView.RIGHT_STATE:
                    if(listener != null)
                        listener.onClick(RIGHT_STATE);
                    break;
                default:
                    break;
            }
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // The flag is set before the timer starts because every tick checks it.
            isLongClick = true;
            executeDirectionTimer(e,cmd);
        }
    }

    private void executeDirectionTimer(MotionEvent e, String cmd){
            // Only one timer exists at a time; a long press while one is already running leaves
            // that timer as it is.
            if(timer == null){
                timer = new Timer();
                // With delay 0 and period 500 ms, the first onLongClick fires at once and then one
                // follows every half second. The task runs on the Timer's own thread, not the UI
                // thread, so listeners get onLongClick on that thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick reads isLongClick and currentState afresh, so a new press that
                        // changes the state also changes the direction that is sent.
                        if(isLongClick){
                            switch (getCurrentState()) {
                                case XZControlImageView.UP_STATE:
                                    if(listener != null)
                                        listener.onLongClick(UP_STATE);
                                    break;
                                case XZControlImageView.DOWN_STATE:
                                    if(listener != null)
                                        listener.onLongClick(DOWN_STATE);
                                    break;
                                case XZControlImageView.LEFT_STATE:
                                    if(listener != null)
                                        listener.onLongClick(LEFT_STATE);
                                    break;
                                case XZControlImageView.RIGHT_STATE:
                                    if(listener != null)
                                        listener.onLongClick(RIGHT_STATE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },0,500);
            }
    }

    public void setDirectionClickListener(DirectionClickListener listener){
        this.listener = listener;
    }

    /**
     * direction is always UP_STATE, DOWN_STATE, LEFT_STATE or RIGHT_STATE; PAUSE_STATE and
     * NONE_STATE are never passed.
     */
    public interface DirectionClickListener{
        void onClick(int direction);
        void onLongClick(int direction);
    }

}
