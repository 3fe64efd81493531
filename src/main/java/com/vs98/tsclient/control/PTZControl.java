/*
 * Turns touch gestures into pan, tilt and zoom commands sent through a PTZEvent callback.
 * One-finger scrolls map the scroll direction to one of four turn commands, and two-finger moves
 * compare finger spacing between events to choose zoom in or zoom out. A command is sent only when
 * it changes, and a timer then repeats the current command every 500 ms while a gesture is active.
 * Lifting or cancelling sends PTZ_STOP and clears the shared state, which onTouch, onDown,
 * onScroll and the timer all read and write. setEvent must be called first, or onTouch and
 * onScroll return false.
 */
package com.vs98.tsclient.control;

import android.util.Log;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class PTZControl {
	private static final String TAG = "PTZControl";
	
	public final static int PTZ_STOP = 0;
	public final static int PTZ_TURN_DOWN = 1;//下
	public final static int PTZ_TURN_RIGHT_UP = 2;//右上
	public final static int PTZ_TURN_RIGHT = 3;//右
	public final static int PTZ_TURN_RIGHT_DOWN = 4;//右下
	public final static int PTZ_TURN_UP = 5;//上
	public final static int PTZ_TURN_LEFT_DOWN = 6;//左下
	public final static int PTZ_TURN_LEFT = 7;//左
	public final static int PTZ_TURN_LEFT_UP = 8;//左上
	public final static int PTZ_TURN_LIGHT = 9;//灯光
	public final static int PTZ_TURN_RAIN_BRUSH = 10;//雨刷
	public final static int PTZ_TURN_AUTO = 11;//自动
	public final static int PTZ_IRIS_ADD = 12;//光圈+
	public final static int PTZ_IRIS_DEC = 13;//光圈-
	public final static int PTZ_ZOOM_ADD = 14;//变倍+
	public final static int PTZ_ZOOM_DEC = 15;//变倍-
	public final static int PTZ_FOCUS_ADD = 16;//聚焦+
	public final static int PTZ_FOCUS_DEC = 17;//聚焦-
			
	public final static int PTZ_SCENE_SPEED = 10;
	public final static int PTZ_SET_PRESET = 33;
	public final static int PTZ_CLEAR_PRESET = 34;
	public final static int PTZ_GOTO_PRESET = 35;
	/**
	 * Passed as para0 for turn commands and for every timer repeat, including repeats of a zoom
	 * command first sent with 10.
	 */
	public final static int PTZ_SPEED = 40;
	
    /**
     * Receives each command with two parameters; here para0 is PTZ_SPEED, 10 or 0, and para1 is
     * -1, or 0 for a stop.
     */
    public static interface PTZEvent {
    	void SendCmd(int cmd, int para0, int para1);
    }
    
	private PTZEvent mEvent;
	private static final int GT_NONE  = 0;
	private static final int GT_ZOOM  = 1;
	private static final int GT_ARROW = 2;
	/**
	 * GT_ZOOM keeps scrolls from turning the camera and GT_ARROW keeps pinches from zooming;
	 * onDown and up/cancel reset it to GT_NONE.
	 */
	private int mGTState = GT_NONE;
	/**
	 * Last command sent, compared so a command goes out only on change; starts as 0, equal to
	 * PTZ_STOP.
	 */
	private int mPTZCmd;
	private Timer mPTZTimer;
	
	public final class CPoint {
		public float x;
		public float y;
		public void set(float _x, float _y) {
			x = _x;
			y = _y;
		}
		
		/**
		 * Angle in whole degrees of the line to (_x, _y) against the horizontal, folded into 0..90
		 * by the absolute gaps; gaps 3 and 3 give asin(0.707), which rounds to 45. Equal points
		 * give 0/0, and Math.round of that NaN yields 0.
		 */
		public float angle(float _x, float _y) {
			float gapx = Math.abs(_x - x);
			float gapy = Math.abs(_y - y);
			double hypotenuse = Math.sqrt(gapx * gapx + gapy * gapy);
			double radian = Math.asin(gapy / hypotenuse);
			
    		return Math.round((float)(radian / 3.141592653589793 * 180.0));
		}
	}
	private CPoint mBegPoint = new CPoint();
	
	public void setEvent(PTZEvent event) {
		mEvent = event;
	}

    long lastClickUpTime=0;
    long curClickUpTime=0;
	
	public synchronized boolean onTouch(MotionEvent event) {
		if (mEvent == null) {
			Log.e(TAG, "onTouch: false!");
			return false;
		}
		
		if (event.getPointerCount() == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mBegPoint.set(event.getRawX(), event.getRawY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBegPoint.set(0, 0);
				break;
			}
		}
		
		if (event.getPointerCount() == 2 && mGTState != GT_ARROW) {
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				float gap_x = event.getX(1) - event.getX(0);
				float gap_y = event.getY(1) - event.getY(0); 
				mAfterLenght = (float) Math.sqrt(gap_x * gap_x + gap_y * gap_y);
				if(mGTState != GT_ZOOM) {
					mGTState = GT_ZOOM;
				} else {
					// Spacing 200 then 230 gives +30 and zooms in; equal spacing sends nothing and
					// keeps the current command.
					float gapLenght = mAfterLenght - mBeforeLenght;
					if (gapLenght > 0) {
						//放大
						if (mPTZCmd != PTZ_ZOOM_ADD) {
							mEvent.SendCmd(PTZ_ZOOM_ADD, 10, -1);
							mPTZCmd = PTZ_ZOOM_ADD;						
							startPTZTimer();
							Log.i(TAG, "onTouch 放大");
						}
					} else if (gapLenght < 0) {
						//缩小
						if (mPTZCmd != PTZ_ZOOM_DEC) {
							mEvent.SendCmd(PTZ_ZOOM_DEC, 10, -1);
							mPTZCmd = PTZ_ZOOM_DEC;						
							startPTZTimer();
							Log.i(TAG, "onTouch 缩小");
						}
					}
				}
				mBeforeLenght = mAfterLenght;
			}
		}
		
		// Stop goes out only if a gesture mode was active, but command, mode and timer are reset
		// on every up or cancel.
		if((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (mGTState == GT_ARROW) {
				Log.i(TAG, "onTouch[方向结束]" + mPTZCmd);
				mEvent.SendCmd(PTZ_STOP, 0, 0);
			} else if (mGTState == GT_ZOOM) {
				mEvent.SendCmd(PTZ_STOP, 0, 0);
				Log.i(TAG, "onTouch[缩放结束]" + mPTZCmd);
			} else
				Log.i(TAG, "onTouch ACTION_UP: " + mGTState + ", cmd: " + mPTZCmd);
			mPTZCmd = PTZ_STOP;
			mGTState = GT_NONE;
			stopPTZTimer();
		}
		return true;
	}

	/**
	 * Clears the mode so the next gesture can claim either zoom or arrow, and sets both click
	 * times to now.
	 */
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "touch onDown" );
		mGTState = GT_NONE;
		lastClickUpTime = System.currentTimeMillis();
	    curClickUpTime = lastClickUpTime;
		return false;
	}	
	
	private float mAfterLenght = 0.0f; //当前两指距离
	private float mBeforeLenght = 0.0f;//上一次两指距离
	
	/**
	 * Maps a vector to degrees by adding 90, 180 or 270 to an asin term per quadrant: (0,10) gives
	 * 270+90=360, (-10,0) gives 90, (0,-10) gives 180 and (10,0) gives 270.
	 */
	public float angle(float x, float y){  
		double r = Math.sqrt(x *x + y * y);  
		float fangle;
		if (y >= 0) {
			if (x >= 0) {
				fangle = (float)270L + Math.round(((float)Math.asin(y / r)) / 3.141592653589793  * 180.0);
				Log.i(TAG, "angle: 第四象限, " + fangle);				
			} else {
				double radian = Math.asin(Math.abs(x) / r);
				fangle = Math.round(((float)radian) / 3.141592653589793 * 180.0);
				Log.i(TAG, "angle: 第一象限, " + fangle);				
			}
		} else {
			if (x >= 0) {
				fangle = (float)180L + Math.round(((float)Math.asin(x / r)) / 3.141592653589793  * 180.0);
				Log.i(TAG, "angle: 第三象限, " + fangle);				
		    } else {
				fangle = (float)90L + Math.round(((float)Math.asin(Math.abs(y) / r)) / 3.141592653589793  * 180.0);
				Log.i(TAG, "angle: 第二象限, " + fangle);				
		    }
    }  
		return fangle; 
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		int curArrowPtCmd;
		
		if (mEvent == null)
			return false;
		
		if (e1.getPointerCount() != 1 || e2.getPointerCount() != 1)
			return false;
		
		if (mGTState != GT_ZOOM) {
			mGTState = GT_ARROW;
			
			float fangle = angle(distanceX, distanceY);
			
		    // The mode is already claimed, but moves under 10 in total send nothing; the angle of
		    // (0,0) is never used.
		    if (Math.abs(distanceX) + Math.abs(distanceY) < 10.0f)
		    	return true;
		    Log.i(TAG, "onScroll: x:" + distanceX + ", y:" + distanceY + ", angle:" + fangle);
		    // distanceY of 12 and distanceX of 0 give 360, so PTZ_TURN_UP; distanceX of -12 gives
		    // 90, so PTZ_TURN_RIGHT.
		    if ((fangle <= 45.0f) || (fangle >= 315.0f))
		    	curArrowPtCmd = PTZ_TURN_UP;
		    else if (fangle < 135.0f)
		    	curArrowPtCmd = PTZ_TURN_RIGHT;
		    else if (fangle < 225.0f)
		    	curArrowPtCmd = PTZ_TURN_DOWN;
		    else if (fangle < 315.0f)
		    	curArrowPtCmd = PTZ_TURN_LEFT;
		    else
		    	curArrowPtCmd = PTZ_STOP;
		    		    
			// The timer repeats the chosen direction, so a steady drag sends it once here.
			if (mPTZCmd != curArrowPtCmd) {
				mEvent.SendCmd(curArrowPtCmd, PTZ_SPEED, -1);
				mPTZCmd = curArrowPtCmd;						
				startPTZTimer();
				Log.i(TAG, "SendCmd, " + curArrowPtCmd);
			}
		}
		
		return false;
	}

	/**
	 * Replaces any running timer; the first run has no delay, so it resends the command just sent,
	 * then repeats every 500 ms. The task takes this object's lock and cancels its own timer once
	 * the mode is back to GT_NONE.
	 */
	private void startPTZTimer() {
		stopPTZTimer();
		mPTZTimer = new Timer();
		mPTZTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (PTZControl.this) {
					if (mGTState != GT_NONE)
						mEvent.SendCmd(mPTZCmd, PTZ_SPEED, -1);
					else
						stopPTZTimer();
				}
			}
		} , 0, 500);
	}
	
	/**
	 * Safe to call repeatedly; nulling the field lets startPTZTimer tell that no timer is running.
	 */
	private void stopPTZTimer() {
		if (mPTZTimer != null) {
			mPTZTimer.cancel();
			mPTZTimer = null;
		}
	}
}
