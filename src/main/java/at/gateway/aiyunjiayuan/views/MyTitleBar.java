/*
 * Builds a reusable title bar by inflating a layout into this RelativeLayout and exposing setters
 * that show, hide, label and restyle its parts. The constructor first reads XML attributes into
 * fields, then init finds the child views, applies those values and wires the click listeners.
 * Clicks from the back, right, second right, QR, card and two choice buttons all land in one
 * onClick, which forwards each to its own optional listener; the back button falls back to
 * finishing the hosting Activity. A countdown beside the title is driven by a Timer whose task
 * posts to a Handler, so its text changes only on the Handler's thread.
 */
package at.gateway.aiyunjiayuan.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.ATHelp;
import at.smarthome.base.inter.CenterClick;
import at.smarthome.base.inter.MonthCardClickInter;
import at.smarthome.base.inter.OnTitleRightToClickInter;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyTitleBar extends RelativeLayout implements View.OnClickListener {
	private View viewLine;
	private Context context;
	private Timer timer;
	private RelativeLayout rlCardDelay;
	private ImageView ibRightImg;
	private RelativeLayout ibRightImg1;
	private TextView tvTitle;
	private TextView tvRightText;
	private TextView tvTimeDelay;
	private MyTimerTask timeTask;
	private TextView ibBack;
	/**
	 * Seconds left in the countdown; set by setDelay and decremented once per Handler message
	 * until it reaches zero.
	 */
	private int timeCount;
	private RelativeLayout rightButton;
	private TitleClickInter inter;
	private OnTitleRightToClickInter interTo;
	private ImageView statusBar;
	private RelativeLayout rlTitle;
	/**
	 * Text colour for the selected choice button in choiseLeft and choiseRight; loaded from
	 * R.color.titleColor in init and replaceable with setTitleColor before the next choiseWho
	 * call.
	 */
	private int titleColor;
	private Button leftChoiseBt;
	private Button rightChoiseBt;
	private ImageButton ibQRButton;
	private TitleQRClick titleQRClick;
	private ImageButton imgCall;
	private TitleBarClickBackListener titleBackInter;
	private MonthCardClickInter monthCardClickInter;
	private TextView tvCancel; //取消预约按钮
	private boolean showBtImgFlag=false;
	private boolean showChoise=false;
	private boolean showib=true;
	/**
	 * Background resource from the title_color_drawable attribute, defaulting to a transparent
	 * selector; init applies it to the back, title, right, QR and cancel views.
	 */
	private int titleColorBackground;
	private String title;
	private String rightBtText;
	private LinearLayout llChoise;
	/**标题切换*/
	private LinearLayout llChoise1;
	//标题内容
	private LinearLayout llTitleContent;
	private TextView tvLeft;
	private TextView tvRight;
	private CenterClick centerClick;
	private ImageView imgIndicator;
	private ImageView imgIndicatorSafe;//安全
	private ImageView imgUnread;//底下标识
	/**设置倒计时页面显示的时间*/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs once per TimerTask tick. With setDelay(3) the ticks show 2s, 1s and 0s, and the
		// fourth tick finds timeCount at 0, hides the text and stops the timer, so the text is
		// gone about three seconds after the call.
		@Override
		public void handleMessage(Message msg) {
			if (timeCount <= 0) {
				tvTimeDelay.setVisibility(View.GONE);
				stopTimeThread();
			} else {
				timeCount--;
				tvTimeDelay.setText("(" + timeCount + "s)");
			}
		}
	};

	public void setTitleBarClickBackListener(TitleBarClickBackListener titleBackInter) {
		this.titleBackInter = titleBackInter;
	}

	public void setMonthCardClickInterListener(MonthCardClickInter monthCardClickInter) {
		this.monthCardClickInter = monthCardClickInter;
	}

	/**
	 * The attribute values must be read before init, because init copies them straight into the
	 * inflated views.
	 */
	public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Resources.Theme theme=context.getTheme();
		TypedArray typedArray=theme.obtainStyledAttributes(attrs,R.styleable.mytitlebar,defStyleAttr, 0);
		title = typedArray.getString(R.styleable.mytitlebar_bartext);
		rightBtText = typedArray.getString(R.styleable.mytitlebar_bttext);
		showBtImgFlag = typedArray.getBoolean(R.styleable.mytitlebar_show_r_img, false);
		showib = typedArray.getBoolean(R.styleable.mytitlebar_show_ib, true);
		showChoise = typedArray.getBoolean(R.styleable.mytitlebar_show_choise, false);
		titleColorBackground = typedArray.getResourceId(R.styleable.mytitlebar_title_color_drawable,R.drawable.selector_transparent_login_btn); //选择器
		// The TypedArray is recycled only after every attribute has been read from it; reading
		// from it after this point is not allowed.
		typedArray.recycle();
		init(context);
	}

	public MyTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Used when no TitleBarClickBackListener is set; if the bar was created with a non-Activity
	 * context, pressing back does nothing.
	 */
	public void clickBack() {
		if (context instanceof Activity){
			((Activity) context).finish();
		}
	}

	public MyTitleBar(Context context) {
		this(context, null);
	}

	public void setCeneterClick(CenterClick click) {
		centerClick = click;
	}

	public void setClickListener(TitleClickInter inter) {
		this.inter = inter;
	}

	public void setRightToClickListener(OnTitleRightToClickInter interTo) {
		this.interTo = interTo;
	}

	public void showRightButton(boolean flag) {
		// INVISIBLE keeps the right button's space in the layout, so the title does not shift,
		// unlike the GONE used by the other show methods.
		int visiable = flag ? View.VISIBLE : View.INVISIBLE;
		rightButton.setVisibility(visiable);
	}

	public void setRightButtonEnable(boolean flag) {
		rightButton.setClickable(flag);
	}

	/**
	 * 去除背景
	 */

	public void setRightButtonBgGone(){
		rightButton.setBackground(null);
	}

	/**
	 * 设置右键是否可用,不可用时文字半透明
	 * @param flag
	 */
	public void isRightEnable(boolean flag) {
		// The button stays visible either way; when disabled its text drops to half opacity to
		// signal that it cannot be pressed.
		if (flag) {
			rightButton.setEnabled(true);
			tvRightText.setAlpha((float) 1);
		} else {
			rightButton.setEnabled(false);
			tvRightText.setAlpha((float) 0.5);
		}
	}

	public void setRightButtonText(String text) {
		tvRightText.setText(text);
	}

	public void showLine(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		viewLine.setVisibility(visiable);
	}

	/**
	 * 设置右键文字左侧的图片
	 *
	 * @param resId
	 */
	public void setRightBtTextImage(int resId) {
		// Makes the right button clickable again in case setRightButtonEnable(false) was called
		// earlier.
		setRightButtonEnable(true);
		Drawable drawable=getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to its intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tvRightText.setCompoundDrawables(drawable, null, null, null);
		tvRightText.setGravity(Gravity.CENTER);
		tvRightText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 3.33f));
	}

	public TextView getTvRightText() {
		return tvRightText;
	}

	public LinearLayout getLlTitleContent() {
		return llTitleContent;
	}

	/**设置取消预约按钮文字*/
	public void setCancelButtonText(String text) {
		tvCancel.setText(text);
	}

	public void showRightButtonImg(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		ibRightImg.setVisibility(visiable);
	}

	public View getibRightImg(){
		return ibRightImg;
	}

	/**第二个按钮*/
	public void showRightButtonImg1(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		ibRightImg1.setVisibility(visiable);
	}

	public void showIndicator(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		imgIndicator.setVisibility(visiable);
	}

	public void showRightIndicator(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		imgIndicatorSafe.setVisibility(visiable);
	}

	/**显示或隐藏返回按钮*/
	public void showBackIb(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		ibBack.setVisibility(visiable);
	}

	public void showImgCall(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		imgCall.setVisibility(visiable);
	}

	public void setImgCallListener(View.OnClickListener listener) {
		imgCall.setOnClickListener(listener);
	}

	public void setTitleQRClick(TitleQRClick titleQRClick) {
		this.titleQRClick = titleQRClick;
	}

	/**显示或者隐藏设置*/
	public void showIbQRButton(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		ibQRButton.setVisibility(visiable);
	}

	/**给设置按钮设置图片*/
	public void setQRButtonDrawable(int resId) {
		showIbQRButton(true);
		ibQRButton.setImageResource(resId);
	}

	public void setQRButtonDrawableColor(int resId) {
		ibQRButton.setColorFilter(getResources().getColor(resId));
	}

	public void setRightButtonImage(int resId) {
		showRightButtonImg(true);
		ibRightImg.setImageResource(resId);
	}

	public void setRightButtonImageColor(int resId) {
		ibRightImg.setColorFilter(getResources().getColor(resId));
	}

	/**设置返回图片*/
	public void setLeftButtonImage(int resId) {
		showBackIb(true);
		Drawable drawable2=getResources().getDrawable(resId);
		// Bounds come from the minimum size rather than the intrinsic size, as
		// setCompoundDrawables requires explicit bounds.
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		ibBack.setCompoundDrawables(drawable2, null, null, null);
	}

	/**获取右边按钮*/
	public View getRightButton() {
		return rightButton;
	}

	public View getIbQRButton() {
		return ibQRButton;
	}

	public void setTitleTextColorWhite() {
		tvTitle.setTextColor(Color.WHITE);
	}

	public void setRightTextColorWhite() {
		tvRightText.setTextColor(Color.WHITE);
	}

	/**设置标题背景*/
	public void setTitleBarBackground(int resId) {
		// Applies one resource to the same five views that init styles from the XML attribute, so
		// a single call restyles the whole bar.
		setImageBackGroundRes(resId);
		setTitleColorBackground(resId);
		setRightButtonBackground(resId);
		setIbQRButtonBackground(resId);
		setCancelButtonBackground(resId);
	}

	/**
	 * 设置标题栏全部背景
	 */
	public void setTitleColorBackground(int resId) {
		rlTitle.setBackgroundResource(resId);
	}

	public void setRightButtonBackground(int resId) {
		rightButton.setBackgroundResource(resId);
	}
	public void setIbQRButtonBackground(int resId) {
		ibQRButton.setBackgroundResource(resId);
	}

	/**
	 * 取消预约背景
	 */
	public void setCancelButtonBackground(int resId) {
		tvCancel.setBackgroundResource(resId);
	}

	/**
	 * 重新设置背景图
	 */
	public void setImgBackDrawable(int resId){
		tvCancel.setBackgroundResource(resId);
	}

	public void setImageBackGroundRes(int resId) {
		ibBack.setBackgroundResource(resId);
	}

	/**设置返回文字*/
	public void setBackText(String text) {
		ibBack.setText(text);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated without a parent, then attached by addView at the end of init once every child
		// has been looked up and configured.
		View viewTitle = LayoutInflater.from(context).inflate(R.layout.my_title_bar_layout, null);
		ibQRButton = (ImageButton) viewTitle.findViewById(R.id.ib_qr);
		llChoise = (LinearLayout) viewTitle.findViewById(R.id.ll_choise);
		//标题切换
		llChoise1 = (LinearLayout)viewTitle.findViewById(R.id.ll_choise1);
		llTitleContent = (LinearLayout)viewTitle.findViewById(R.id.ll_title_content);

		ibQRButton.setOnClickListener(this);
		imgCall = (ImageButton) viewTitle.findViewById(R.id.img_call);
		ibBack = (TextView) viewTitle.findViewById(R.id.tv_back);
		rlTitle = (RelativeLayout) viewTitle.findViewById(R.id.mai_ll_title);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) viewTitle.findViewById(R.id.tv_title_name);
		imgIndicatorSafe = (ImageView)viewTitle.findViewById(R.id.img_indicator_safe);
		statusBar = (ImageView) viewTitle.findViewById(R.id.status_bar);
		rightButton = (RelativeLayout) viewTitle.findViewById(R.id.bt_right);
		rightButton.setOnClickListener(this);
		tvRightText = (TextView) viewTitle.findViewById(R.id.bt_text);
		ibRightImg = (ImageView) viewTitle.findViewById(R.id.ib_img);
		ibRightImg1 = (RelativeLayout) viewTitle.findViewById(R.id.ib_img1);
		imgUnread = (ImageView) viewTitle.findViewById(R.id.img_unread);
		rlCardDelay = (RelativeLayout) viewTitle.findViewById(R.id.rl_card_delay);
		rlCardDelay.setOnClickListener(this);
		tvTimeDelay = (TextView) viewTitle.findViewById(R.id.tv_timedelay);
		tvCancel = (TextView) viewTitle.findViewById(R.id.bt_cancel);
		viewLine = viewTitle.findViewById(R.id.view_line);
		tvLeft = (TextView)viewTitle.findViewById(R.id.tv_left);
		tvRight = (TextView)viewTitle.findViewById(R.id.tv_right);
		imgIndicator = (ImageView)viewTitle.findViewById(R.id.img_indicator);
		leftChoiseBt = (Button) viewTitle.findViewById(R.id.bt1);
		rightChoiseBt = (Button) viewTitle.findViewById(R.id.bt2);
		ibRightImg1.setOnClickListener(this);
		leftChoiseBt.setOnClickListener(this);
		rightChoiseBt.setOnClickListener(this);
		// title and rightBtText may be null if the attributes are absent, which leaves the views
		// empty.
		tvTitle.setText(title);
		tvRightText.setText(rightBtText);
		showRightButtonImg(showBtImgFlag);
		showBackIb(showib);
		showChoise(showChoise);
		setImageBackGroundRes(titleColorBackground);
		setTitleColorBackground(titleColorBackground);
		setRightButtonBackground(titleColorBackground);
		setIbQRButtonBackground(titleColorBackground);
		///右边取消预约
		setCancelButtonBackground(titleColorBackground);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			statusBar.setVisibility(View.GONE);
		} else {
			statusBar.setVisibility(View.GONE);
		}
		titleColor = context.getResources().getColor(R.color.titleColor);
		// One indicator drawable is shared by tvLeft and tvRight; each click handler removes it
		// from the other view, so only one view shows it at a time. Its bounds are set once here
		// because setCompoundDrawables needs them.
		final Drawable mDrawableSelete = getResources().getDrawable(R.drawable.shape_titlebar_indicator);
		mDrawableSelete.setBounds(0, 0, mDrawableSelete.getMinimumWidth(), mDrawableSelete.getMinimumHeight());
		tvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (centerClick != null) {
					centerClick.buttonChoise(0);
				}
				// Selected tab: blue text with the indicator under it. The other tab goes grey
				// with no indicator, and the click on tvRight mirrors this.
				tvLeft.setTextColor(getResources().getColor(R.color._329EEA));
				tvLeft.setCompoundDrawables(null, null, null, mDrawableSelete);
				tvLeft.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(20));
				tvRight.setTextColor(getResources().getColor(R.color._666666));
				tvRight.setCompoundDrawables(null, null, null, null);
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (centerClick != null) {
					centerClick.buttonChoise(1);
				}
				tvLeft.setTextColor(getResources().getColor(R.color._666666));
				tvLeft.setCompoundDrawables(null, null, null, null);
				tvRight.setTextColor(getResources().getColor(R.color._329EEA));
				tvRight.setCompoundDrawables(null, null, null, mDrawableSelete);
				tvRight.setCompoundDrawablePadding(AutoUtils.getPercentWidthSize(20));
			}
		});
		addView(viewTitle);
	}

	/**设置标题栏显示选择按钮*/
	public void showChoise(boolean flag) {
		int visiable = flag ? View.VISIBLE : View.GONE;
		llChoise.setVisibility(visiable);
	}

	public void showRlCardDelay(){
		rlCardDelay.setVisibility(View.VISIBLE);
	}

	public void showImgUnread(boolean show){
		imgUnread.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String titleStr) {
		// Null or empty input is ignored, so the previous title stays on screen.
		if (!TextUtils.isEmpty(titleStr)) {
			tvTitle.setText("" + titleStr);
		}
	}

	public void setTitleStrings(String leftStr, String rightStr) {
		llChoise1.setVisibility(View.VISIBLE);
		tvLeft.setText(leftStr);
		tvRight.setText(rightStr);
	}

	public void setChoiseTextSize(int size1, int size2) {
		leftChoiseBt.setTextSize(size1);
		rightChoiseBt.setTextSize(size2);
	}
	/**设置右键文字最大宽度*/
	public void setRightButtonTextMaxWidth(int width){
		tvRightText.setMaxWidth(width);
	}

	/**设置 标题 文字宽度*/
	public void setTvTitleMaxWidth(int length){
		tvTitle.setMaxWidth(length);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
	}

	public String getTitle() {
		return "" + tvTitle.getText();
	}

	/**标题栏显示剩余时间*/
	public void setDelay(int delay) {
		// A delay of zero or less does nothing; it neither starts nor hides an existing countdown.
		if (delay > 0) {
			tvTimeDelay.setVisibility(View.VISIBLE);
			timeCount = delay;
			startTime();
		}
	}

	/**启动倒计时*/
	private void startTime() {
		// Cancels any running countdown first, so a second setDelay restarts the count instead of
		// running two timers that decrement the same counter.
		stopTimeThread();
		timeTask = new MyTimerTask();
		if (timer == null) {
			timer = new Timer();
		}
		// A delay of 0 makes the first tick fire immediately, so the first decrement happens
		// straight away, followed by one every 1000 ms.
		timer.schedule(timeTask, 0, 1000);
	}

	/**关闭计时器*/
	private void stopTimeThread() {
		// A cancelled Timer cannot schedule new tasks, so it is set to null here and startTime
		// creates a fresh one next time.
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		if (timeTask != null){
			timeTask.cancel();
			timeTask = null;
		}
	}

	// 设置选择button文字
	public void setChoiseText(int strId1, int strId2) {
		setChoiseText(context.getString(strId1), context.getString(strId2));
	}

	public void setChoiseText(String str1, String str2) {
		// An empty string hides that button, but a non-empty string only sets text; it does not
		// make a previously hidden button visible again.
		if (!TextUtils.isEmpty(str1)) {
			leftChoiseBt.setText(str1);
		}else{
			leftChoiseBt.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(str2)) {
			rightChoiseBt.setText(str2);
		}else{
			rightChoiseBt.setVisibility(View.GONE);
		}
	}

	private void choiseLeft() {
		// The selected button gets titleColor text on a white rounded background, and the other
		// gets white text on the title-coloured background; choiseRight swaps the roles.
		leftChoiseBt.setTextColor(titleColor);
		rightChoiseBt.setTextColor(context.getResources().getColor(R.color.white));
		leftChoiseBt.setBackgroundResource(R.drawable.left_radius_white_color);
		rightChoiseBt.setBackgroundResource(R.drawable.right_radius_title_color2);
	}

	private void choiseRight() {
		leftChoiseBt.setTextColor(context.getResources().getColor(R.color.white));
		rightChoiseBt.setTextColor(titleColor);
		leftChoiseBt.setBackgroundResource(R.drawable.left_radius_title_color2);
		rightChoiseBt.setBackgroundResource(R.drawable.right_radius_white_color);
	}

	public void choiseWho(int which) {
		// Only 0 and 1 change anything; any other value leaves both buttons as they are.
		switch (which) {
			case 0:
				choiseLeft();
				break;
			case 1:
				choiseRight();
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Called before dispatch on every click, whatever the source view.
		ATHelp.setClickDelay(view, 500);
		int id = view.getId();
		if (id == R.id.rl_card_delay) {
			if (monthCardClickInter != null){
				monthCardClickInter.rightClick();
			}
		} else if (id == R.id.tv_back) {
			if (titleBackInter != null){
				titleBackInter.clickBack();
			}else {
				clickBack();
			}
		} else if (id == R.id.bt_right) {
			Log.e("xhc","-------右键----");
			if (inter != null) {
				inter.rightClick();
			}
		} else if (id == R.id.ib_img1) {
			if (interTo != null) {
				interTo.rightToClick();
			}
		} else if (id == R.id.ib_qr) {
			if (titleQRClick != null) {
				titleQRClick.clickQRButton();
			}
		} else if (id == R.id.bt1) {
			if (centerClick != null) {
				centerClick.buttonChoise(0);
			}
		} else if (id == R.id.bt2) {
			if (centerClick != null) {
				centerClick.buttonChoise(1);
			}
		}
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/**
	 * 是否显示cancel按钮
	 */
	public void setCanceButtonVisiable(boolean visiable) {
		if (visiable) {
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
	}

	public void setCanceButtonText(String text) {
		// Unlike setCancelButtonText, this also makes the cancel view visible.
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText(text);
	}

	public void setOnCancelClickListener(OnClickListener onClickListener) {
		tvCancel.setOnClickListener(onClickListener);
	}

	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, so it touches no views and only posts a
			// message for the Handler to process.
			handler.sendEmptyMessage(0);
		}
	}
}
