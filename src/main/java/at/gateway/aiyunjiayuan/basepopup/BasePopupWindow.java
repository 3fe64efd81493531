package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A popup over an activity built from the views its subclass gives (BasePopup): the content, the
 * view its show and exit animations move, and a view (the dimmed rest of the screen) that closes it
 * when tapped. Shown over the whole window, or below an anchor view.
 */
public abstract class BasePopupWindow implements BasePopup {

    private final Activity mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private OnDismissListener mOnDismissListener;
    private boolean dismissing;

    public BasePopupWindow(Activity context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    /** The animation of the anima view when shown, or null. */
    protected abstract Animation initShowAnimation();

    /** The animation of the anima view before it closes, or null to close at once. */
    protected Animation initExitAnimation() {
        return null;
    }

    /** A view that closes the popup when tapped, or null. */
    public abstract View getClickToDismissView();

    public Context getContext() {
        return mContext;
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public void setAdjustInputMethod(boolean adjust) {
        mPopupWindow.setSoftInputMode(adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    /** Whether the back key closes the popup. */
    public void setBackPressEnable(boolean enable) {
        mPopupWindow.setFocusable(enable);
    }

    public void setPopupWindowFullScreen(boolean fullScreen) {
        mPopupWindow.setHeight(fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setClippingEnabled(!fullScreen);
    }

    public void setDismissWhenTouchOuside(boolean dismiss) {
        mPopupWindow.setOutsideTouchable(dismiss);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /** Shows the popup over the whole window of the activity. */
    public void showPopupWindow() {
        if (!mContext.isFinishing()) {
            mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            startShowAnimation();
        }
    }

    /** Shows the popup below the anchor view. */
    public void showPopupWindow(View anchor) {
        if (!mContext.isFinishing()) {
            mPopupWindow.showAsDropDown(anchor);
            startShowAnimation();
        }
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing() || dismissing) {
            return;
        }
        if (mOnDismissListener != null && !mOnDismissListener.onBeforeDismiss()) {
            return;
        }
        Animation exit = initExitAnimation();
        if (exit == null || mAnimaView == null) {
            mPopupWindow.dismiss();
            return;
        }
        dismissing = true;
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                mPopupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimaView.clearAnimation();
        mAnimaView.startAnimation(exit);
    }

    private void startShowAnimation() {
        Animation show = initShowAnimation();
        if (show != null && mAnimaView != null) {
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(show);
        }
    }

    /** A vertical move of the anima view by the given pixels over the given milliseconds. */
    protected Animation getTranslateAnimation(int fromY, int toY, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(durationMillis);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    protected Animation getDefaultAlphaAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    /** Told before the popup closes (false keeps it open) and once it has closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
        public boolean onBeforeDismiss() {
            return true;
        }
    }
}
