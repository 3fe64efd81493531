/*
 * Slides the view once across the screen along translationX over a chosen duration, then can hide
 * itself and notify an AnimotionEnd callback. animotionStart cancels any running animator and
 * builds a new ObjectAnimator, and the shared listener handles its end. Setting the visibility to
 * GONE, whether by a caller or by the listener, routes through animotionStop, which clears the
 * objectAnimator field before cancelling. Because the listener checks that field, a run stopped
 * early neither hides the view nor calls back.
 */
package at.smarthome.infraredcontrol.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import at.smarthome.base.views.autolayout.util.AutoUtils;

public class AnimationImageView extends AppCompatImageView {
    private boolean endGoneFlag = true;
    private int bigTime = 10000;
    private AnimotionEnd aniEnd;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimotionEnd(AnimotionEnd aniEnd) {
        this.aniEnd = aniEnd;
    }

    ObjectAnimator objectAnimator;

    /**
     * A durtion of -1 selects the 10000 ms default. Any other value is used as the duration
     * unchanged.
     */
    public void animotionStart(int durtion) {
        // Stopping first detaches the previous animator, so its cancellation cannot hide the view
        // that is about to be shown again.
        animotionStop();
        if (durtion != -1) {
            bigTime = durtion;
        } else {
            bigTime = 10000;
        }
        setVisibility(VISIBLE);
        Log.e("lx", "duration>" + durtion);
        // Both endpoints pass through AutoUtils.getPercentWidthSize, so the travel scales with the
        // screen width instead of fixed pixels.
        objectAnimator = ObjectAnimator.ofFloat(this, "translationX", -AutoUtils.getPercentWidthSize(150), AutoUtils.getPercentWidthSize(630));
        objectAnimator.setRepeatCount(0);
        objectAnimator.setDuration(bigTime);
        objectAnimator.start();

        objectAnimator.setInterpolator(new LinearInterpolator());

        objectAnimator.addListener(animatorListener);
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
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

            // A null field means animotionStop already detached this animator, so a cancelled run
            // skips the hide and the callback.
            if (objectAnimator != null) {
                objectAnimator.removeAllListeners();
                // endGoneFlag starts true and nothing here changes it, so a run that completes
                // normally always hides the view. That hide re-enters setVisibility, which clears
                // the field through animotionStop.
                if (endGoneFlag) {
                    setVisibility(GONE);
                }
                if (aniEnd != null) {
                    aniEnd.end();
                }
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.e("xhc", "------------onAnimationCancel-------------");
        }
    };

    public interface AnimotionEnd {
        void end();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view stops any animation, so a GONE view is never left animating.
        if (visibility == GONE) {
            animotionStop();
        }
    }

    public void animotionStop() {
        if (objectAnimator != null) {
            // The field is cleared before cancel() because cancel dispatches onAnimationEnd
            // synchronously. The listener must see null at that point.
            ObjectAnimator animator = objectAnimator;
            objectAnimator = null;
            animator.cancel();
            bigTime = 10000;
        }


    }
}
