/*
 * An image view that plays a short pulse, scaling both axes together from 1.0 up to 1.05 and back
 * under an accelerate-decelerate curve. animotionStart first cancels any running pulse through
 * animotionStop, then builds a new AnimatorSet. The end listener clears that set again, so at most
 * one set is held at a time.
 */
package at.smarthome.infraredcontrol.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScaleImageView extends AppCompatImageView {

    /**
     * Holds the running pulse. It becomes null once animotionStop runs, either on restart or from
     * the end listener.
     */
    AnimatorSet animatorSet;

    // 动画时间
    private int bigTime = 300;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animotionStart(int durtion) {
        // Passing -1 selects the 300 ms default.
        if (durtion != -1) {
            bigTime = durtion;
        } else {
            bigTime = 300;
        }
        animotionStop();
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(bigTime);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.05f, 1.0f);
        scaleX.setDuration(bigTime);
        scaleX.setRepeatCount(0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.05f, 1.0f);
        scaleY.setRepeatCount(0);
        scaleY.setDuration(bigTime);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        animatorSet.addListener(ani);
    }

    Animator.AnimatorListener ani = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("xhc", "------------onAnimationStart-------------");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.e("xhc", "------------onAnimationRepeat-------------");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.e("xhc", "------------onAnimationEnd-------------");
            // Listeners are detached first, so the cancel inside animotionStop delivers no more
            // callbacks to this listener.
            animatorSet.removeAllListeners();
            animotionStop();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.e("xhc", "------------onAnimationCancel-------------");
        }
    };

    /**
     * Does nothing when no set is held. Otherwise it cancels the set, restores the 300 ms default
     * and drops the reference.
     */
    public void animotionStop() {
        if (animatorSet != null) {
            animatorSet.cancel();
            bigTime = 300;
            animatorSet = null;
        }

    }
}
