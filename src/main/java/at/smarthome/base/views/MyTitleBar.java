/*
 * Builds a reusable title bar by inflating a fixed layout into itself: a back arrow, a centered
 * title, an optional QR button, a right-hand button made of text and an image, a cancel text and a
 * countdown label. Attributes read in the constructor set the title, the right text and which
 * parts start visible, and init then looks up the child views and applies those values. Taps on
 * the back arrow, right button, QR button and title all arrive at one onClick, which passes each
 * to whichever callback the caller registered. The cancel text instead uses a listener the caller
 * supplies directly. setDelay starts a Timer whose ticks are posted to a Handler, so the countdown
 * label is only changed on the handler's thread.
 */
package at.smarthome.base.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.R;
import at.smarthome.base.inter.CenterClick;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 标准标题栏
 */
public class MyTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView tvTitle, tvRightText,tvCancel;
    private ImageView ibRightImg;
    private ImageView ibBack;
    private RelativeLayout rightButton;
    private ImageButton ibQRButton;
    private String title, rightBtText;
    private boolean showBtImgFlag = false;
    private boolean showChoise = false;
    private boolean showib = true;
    private TitleClickInter inter;
    private Context context;
    private TitleBarClickBackListener titleBackInter;
    private CenterClick centerClick;
    private TitleQRClick titleQRClick;
    private int titleColorBackground;
    private Timer timer;
    private MyTimerTask timeTask;
    /**
     * Seconds left on the countdown label; setDelay writes it and only the handler counts it down.
     */
    private int timeCount;
    private TextView tvTimeDelay;

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes must be read before init runs, because init copies the title, the right
        // text and the two visibility flags into the views it looks up.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.mytitlebar, defStyleAttr, 0);
        title = typedArray.getString(R.styleable.mytitlebar_bartext);
        rightBtText = typedArray.getString(R.styleable.mytitlebar_bttext);
        showBtImgFlag = typedArray.getBoolean(R.styleable.mytitlebar_show_r_img, false);
        // When the XML gives no value, the back arrow starts shown and the right image starts
        // hidden.
        showib = typedArray.getBoolean(R.styleable.mytitlebar_show_ib,true);
        showChoise = typedArray.getBoolean(R.styleable.mytitlebar_show_choise,false);
        titleColorBackground = typedArray.getResourceId(R.styleable.mytitlebar_title_color_drawable, R.drawable.selector_login_btn);
        typedArray.recycle();
        init(context);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitleBarClickBackListener(TitleBarClickBackListener listener) {
        this.titleBackInter = listener;

    }

    public MyTitleBar(Context context) {
        this(context, null);
    }

    /**
     * Default back action, used only when no TitleBarClickBackListener is set; it does nothing if
     * the view was built with a context that is not an Activity.
     */
    public void clickBack() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    /**
     * The title only becomes clickable here; until this is called, a tap on it never reaches
     * onClick.
     */
    public void setCeneterClick(CenterClick click) {
        this.centerClick = click;
        tvTitle.setOnClickListener(this);
    }

    /**
     * @param inter 结果点击监听
     */
    public void setClickListener(TitleClickInter inter) {
        this.inter = inter;
    }

    /**
     * @param flag 是否启用右边按钮
     */
    public void showRightButton(boolean flag) {
        // Uses INVISIBLE rather than GONE, so the right button keeps its space; the image and back
        // setters below use GONE instead.
        rightButton.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightButtonBgGone() {
        this.rightButton.setBackground(null);
    }

    /**
     * 右边按钮是否能用
     *
     * @param isEnable
     */
    public void isRightEnable(boolean isEnable) {
        // Only the text is dimmed to half alpha; an image set with setRightButtonImage keeps full
        // opacity while the button is disabled.
        if (isEnable) {
            rightButton.setEnabled(true);
            tvRightText.setAlpha(1f);
        } else {
            rightButton.setEnabled(false);
            tvRightText.setAlpha(0.5f);
        }
    }

    public void setRightBtTextColor(int colorId) {
        // Takes a color resource id, not an ARGB value; the id is resolved through Resources,
        // which throws if it names no color.
        tvRightText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * @param str 右边按钮的文本
     */
    public void setRightButtonText(String str) {
        tvRightText.setText(str);
    }

    /**
     * 设置最大最大宽度
     * @param width
     */
    public void setRightButtonTextMaxWidth(int width){
        tvRightText.setMaxWidth(width);
    }

    public void setRightBtTextImage(int rightBtTextImageSource){
        Drawable drawable = getResources().getDrawable(rightBtTextImageSource);
        // setCompoundDrawables draws the drawable at its own bounds, so without this setBounds the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The icon is placed to the left of the text.
        tvRightText.setCompoundDrawables(drawable,null,null,null);
        tvRightText.setGravity(Gravity.CENTER);
        tvRightText.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(),3.33f));
    }

    public TextView getTvRightText() {
        return tvRightText;
    }

    /**
     * @param flag 右边的按钮是否是为图片
     */
    public void showRightButtonImg(boolean flag) {
        ibRightImg.setVisibility(flag ? VISIBLE : GONE);
    }

    public View getibRightImg() {
        return ibRightImg;
    }

    /**
     * @param flag 背景箭头是否启用
     */
    public void showBackIb(boolean flag) {
        ibBack.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setBackTint(int backTint) {
        ibBack.setColorFilter(getResources().getColor(backTint));
    }

    public void setTitleQRClick(TitleQRClick titleQRClick) {
        this.titleQRClick = titleQRClick;
    }

    public void showIbQRButton(boolean flag) {
        ibQRButton.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setQRButtonDrawable(int resid) {
        // Setting an image also makes the QR button visible, so callers need not call
        // showIbQRButton first; setRightButtonImage and setLeftButtonImage do the same for their
        // views.
        showIbQRButton(true);
        ibQRButton.setImageResource(resid);
    }

    public void setQRButtonDrawableColor(int resid){
        ibQRButton.setColorFilter(getResources().getColor(resid));
    }

    public void setRightButtonImage(int res) {
        showRightButtonImg(true);
        ibRightImg.setImageResource(res);
    }

    public void setRightButtonTint(int tint) {
        // Has the same effect as setRightButtonImageColor: both tint the right image with a color
        // resource.
        ibRightImg.setColorFilter(getResources().getColor(tint));
    }

    public void setRightButtonImageColor(int res) {
        ibRightImg.setColorFilter(getResources().getColor(res));
    }

    public void setLeftButtonImage(int res){
        showBackIb(true);
        ibBack.setImageResource(res);
    }

    public View getRightButton() {
        return rightButton;
    }

    /**
     * @param drawable 标题栏背景颜色
     */
    public void setTitleColorBackground(int drawable) {
        setBackgroundResource(drawable);
    }

    /**
     * @param drawable 右边按钮的背景颜色
     */
    public void setRightButtonBackground(int drawable) {
        rightButton.setBackgroundResource(drawable);
    }

    /**
     * @param drawable 左边箭头的resId
     */
    public void setImgBackDrawable(int drawable) {
        // Unlike setLeftButtonImage, this only changes the icon and leaves the back arrow hidden
        // if it was hidden.
        ibBack.setImageResource(drawable);
    }

    /**
     * @param drawable back图标的背景Id
     */
    public void setImageBackGroundRes(int drawable) {
        ibBack.setBackgroundResource(drawable);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout's children directly to the bar,
        // so the findViewById calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);
        AutoUtils.autoSize(this);
        ibQRButton = (ImageButton) findViewById(R.id.ib_qr);
        ibQRButton.setOnClickListener(this);
        ibBack = (ImageView) findViewById(R.id.img_back);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rightButton = (RelativeLayout) findViewById(R.id.bt_right);
        rightButton.setOnClickListener(this);
        tvRightText = (TextView) findViewById(R.id.bt_text);
        ibRightImg = (ImageView) findViewById(R.id.ib_img);
        tvTimeDelay = (TextView) findViewById(R.id.tv_timedelay);
        tvCancel = (TextView) findViewById(R.id.bt_cancel);

        tvTitle.setText(title);
        tvRightText.setText(rightBtText);
        showRightButtonImg(showBtImgFlag);
        showBackIb(showib);
        // The bar's background is always set to white here, replacing any background given in XML.
        setBackgroundColor(getResources().getColor(R.color.white));
        setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param str 设置标题
     */
    public void setTitle(String str) {
        // Null or empty text is ignored, so the previous title stays on screen.
        if (!TextUtils.isEmpty(str))
            tvTitle.setText(str + "");
    }
    public void setTvTitleMaxWidth(int length){
        tvTitle.setMaxWidth(length);
        // Text wider than the limit is cut off with an ellipsis at the end.
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTvTitleColor(@ColorRes int color) {
        tvTitle.setTextColor(getResources().getColor(color));
    }

    /**
     * A delay of zero or less does nothing: the label keeps its current visibility and no timer
     * starts.
     */
    public void setDelay(int delay) {
        if (delay > 0) {
            tvTimeDelay.setVisibility(View.VISIBLE);
            this.timeCount = delay;
            startTime();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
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

    private void startTime() {
        // Stopping first means a second setDelay restarts the countdown instead of running two
        // timers at once.
        stopTimeThread();
        timeTask = new MyTimerTask();
        // A cancelled Timer cannot schedule again, which is why stopTimeThread sets it to null and
        // a new one is made here.
        if (timer == null) timer = new Timer();
        // The period is 1000 ms with no initial delay, so the first tick comes at once and the
        // label first shows one less than the delay.
        timer.schedule(timeTask, 0, 1000);
    }

    private void stopTimeThread() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts an empty message and leaves the
            // view changes to the handler.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.img_back) {
            // A registered back listener replaces the default; clickBack runs only when none is
            // set.
            if (titleBackInter != null) {
                titleBackInter.clickBack();
            } else {
                clickBack();
            }
        } else if (id == R.id.bt_right) {
            Log.e("xhc","-------右键----");
            if (inter != null) inter.rightClick();
        } else if (id == R.id.ib_qr) {
            if (titleQRClick != null) {
                titleQRClick.clickQRButton();
            }
        } else if (id == R.id.tv_title) {
            if (centerClick != null) {
                // A title tap always reports index 0.
                centerClick.buttonChoise(0);
            }
        }
    }

    /**
     * 设置cancel按钮的visiable
     * @param visiable
     */
    public void setCanceButtonVisiable(boolean visiable) {
        if(visiable) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
    }
    /**
     * 设置取消的文字
     * @param text
     */
    public void setCanceButtonText(String text) {
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setText(text);
    }

    /**
     * Taps on the cancel text go straight to this listener and never pass through onClick.
     */
    public void setOnCancelClickListener(OnClickListener onClickListener){
        tvCancel.setOnClickListener(onClickListener);
    }

}
