/*
 * Square image button, 48 dp on each side, that the user can drag around the screen using raw
 * touch coordinates. A gesture that stays within 100 px of its down point on both axes goes to
 * normal button handling, so it still clicks. A longer drag moves the button by rewriting its
 * RelativeLayout margins and keeps it on screen. On release the button snaps to the nearer left or
 * right screen edge.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.utils.DensityUtils;
import at.gateway.aiyunjiayuan.utils.ScreenUtils;

public class DragImageView extends ImageButton {

	/**
	 * Raw screen position at ACTION_DOWN; the drag threshold is measured from this point.
	 */
	private float dX,dY;
	private int SCREENWIDTH;
	private int SCREENHEIGHT;
	private float touchMove = 100;
	
	private int width;
	private float mX, mY;
	public DragImageView(Context context) {
		this(context,null);
	}
	
	public DragImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		width = DensityUtils.dip2px(context, 48);
		SCREENWIDTH = ScreenUtils.getSCREENWIDTH(context);
		SCREENHEIGHT = ScreenUtils.getSCREENHEIGHT(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dX = event.getRawX();
			dY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mX = event.getRawX();
			mY = event.getRawY();
			// Threshold check per axis, in pixels. Moving under 100 px on both axes leaves the
			// button in place.
			if(Math.abs(dX - mX) < touchMove && Math.abs(dY - mY) < touchMove){
				return super.onTouchEvent(event);
			}
			// Clamps so the whole button stays on screen. For example, with a 1080 px wide screen
			// and a 144 px button, x is held to at most 936.
			if(mX + width > SCREENWIDTH ){
				mX = SCREENWIDTH  - width;
			}else if(mX < 0){
				mX = 0;
			}
			if (mY + width > SCREENHEIGHT) {
				mY = SCREENHEIGHT - width;
			}else if(mY < 0){
				mY = 0;
			}
			setPosition((int) mX, (int) mY);
			
			break;
		case MotionEvent.ACTION_UP:
			mX = event.getRawX();
			mY = event.getRawY();
			if(Math.abs(dX - mX) < touchMove && Math.abs(dY - mY) < touchMove){
				return super.onTouchEvent(event);
			}
			// 松手后贴到最近的左右边缘
			if(mX > SCREENWIDTH/2.0f){
				mX = SCREENWIDTH - width;
			}else {
				mX = 0;
			}
			if (mY + width > SCREENHEIGHT) {
				mY = SCREENHEIGHT - width;
			}else if(mY < 0){
				mY = 0;
			}
			setPosition((int) mX, (int) mY);
			// A drag ends as a cancel, so the default handling clears the pressed state without a click.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	
	private void setPosition(int x, int y) {
		Log.e("xhc", "宽度高度--》 " + width);
		// Replaces the layout params with new width × width RelativeLayout params, which drops any
		// earlier rules, and places the top-left corner through the margins.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, width);
		params2.setMargins(x , y, 0, 0);
		setLayoutParams(params2);
		
	}

	
}
