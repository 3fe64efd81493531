/*
 * Base activity that finishes itself on a Home press, on idle timeout and on a positive fatal or
 * system error code, and shows toasts for low power, lost network and the coming timeout. The idle
 * timer is two delayed runnables on a main-looper Handler: each reset removes and reposts both, so
 * the warning fires mTimeoutWarningDuration and the finish mTimeoutDuration after the last reset.
 * HomeWatcher runs from onCreate to onDestroy, while PanelWatcher and the timer run only between
 * onResume and onPause. Subclasses supply the panel pull-down and pull-up reactions and may
 * override the Home, timeout and status hooks.
 */
package com.braririo.lib.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.braririo.lib.action.util.HomeWatcher;
import com.braririo.lib.action.util.PanelWatcher;
import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

/**
 * Basic activity for AppCompatActivity without RobotAPI. It manage activity lifecycle for abnormal case or mibo's status.
 */
public abstract class BasicAppCompatActivity extends AppCompatActivity {
    private static final String TAG = BasicAppCompatActivity.class.getSimpleName();
    /**
     * Defaults give a 60 s idle limit with the warning 55 s in, i.e. 5 s before the finish.
     */
    protected final static long DEFAULT_TIMEOUT_DURATION = 60 * 1000;
    protected final static long DEFAULT_TIMEOUT_WARNING_DURATION = 55 * 1000;
    protected long mTimeoutDuration = DEFAULT_TIMEOUT_DURATION;
    protected long mTimeoutWarningDuration = DEFAULT_TIMEOUT_WARNING_DURATION;
    protected HomeWatcher mHomeWatcher;
    protected PanelWatcher mPanelWatcher;
    protected Handler mMainHandler;
    /**
     * When false, resetTimeoutTimer does nothing, so neither onResume nor user interaction
     * restarts the timer.
     */
    private boolean mIsEnableTimeout = true;
    private HomeWatcher.OnHomePressedListener mOnHomePressedListener = new HomeWatcher.OnHomePressedListener() {
        @Override
        public void onHomePressed() {
            BasicAppCompatActivity.this.onHomePressed();
        }

        @Override
        public void onHomeLongPressed() {

        }
    };
    private PanelWatcher.OnPanelListener mOnPanelListener = new PanelWatcher.OnPanelListener() {
        @Override
        public void onPullDown() {
            onPanelPullDown();
        }

        @Override
        public void onPullUp() {
            onPanelPullUp();
        }
    };
    private Runnable mTimeoutRunnable = new Runnable() {
        public void run() {
            onTimeout();
        }
    };
    private Runnable mTimeoutWarningRunnable = new Runnable() {
        public void run() {
            onTimeoutWarning();
        }
    };

    protected void onHomePressed() {
        Debug.logD(TAG, "onHomePressed");
        finish();
    }

    protected abstract void onPanelPullDown();

    protected abstract void onPanelPullUp();

    /**
     * Enable timeout to handle idle timeout or not
     *
     * @param isEnable
     */
    protected void enableTimeout(boolean isEnable) {
        // Disabling cancels any pending warning and finish at once; enabling restarts both from
        // their full durations.
        mIsEnableTimeout = isEnable;
        if (mIsEnableTimeout) {
            resetTimeoutTimer();
        } else {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
        }
    }

    /**
     * Set default timeout duration
     *
     * @param duration Duration in millisecond
     */
    protected void setTimeoutDuration(long duration) {
        // The new value is used only at the next reset of the timer. Both delays count from the
        // same reset, so the warning precedes the finish only while the warning duration is the
        // smaller.
        if (duration > 0) {
            mTimeoutDuration = duration;
        } else {
            Debug.logE(TAG, "duration need to larger than 1");
        }
    }

    /**
     * Set the idle delay before the timeout warning
     *
     * @param duration Duration in millisecond
     */
    protected void setTimeoutWarningDuration(long duration) {
        if (duration > 0) {
            mTimeoutWarningDuration = duration;
        } else {
            Debug.logE(TAG, "duration need to larger than 1");
        }
    }

    /**
     * Called when the idle timeout is about to expire
     */
    protected void onTimeoutWarning() {
        Debug.logD(TAG, "onTimeoutWarning");
        // runOnUiThread runs the block immediately when already on the UI thread, as when
        // mMainHandler delivers it, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = getResources().getString(R.string.idle_time_out_text);
                // The placeholder gets the seconds left before finish, using integer division:
                // 60000 − 55000 = 5000 ms gives "5"; 60000 − 52500 = 7500 ms gives "7".
                msg = msg.replace("%d", "" + (mTimeoutDuration - mTimeoutWarningDuration) / 1000);
                Debug.logD(TAG, msg);
                Toast.makeText(BasicAppCompatActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Finish the activity when timeout.
     */
    protected void onTimeout() {
        Debug.logD(TAG, "onTimeout");
        finish();
    }

    /**
     * Be triggered when Mibo's power status changed.
     *
     * @param status
     */
    protected void onPowerStatusChanged(MiboStatus.Power status) {
        // Only LOW_POWER shows a toast; every other power status is ignored by this default.
        switch (status) {
            case LOW_POWER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = getResources().getString(R.string.status_low_power);
                        Toast.makeText(BasicAppCompatActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    /**
     * Be triggered when Mibo's network connectivity changed.
     *
     * @param status
     */
    protected void onNetworkStatusChanged(MiboStatus.Network status) {
        // Only DISCONNECTED shows a toast; every other network status is ignored.
        switch (status) {
            case DISCONNECTED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = getResources().getString(R.string.status_network_disconnected);
                        Toast.makeText(BasicAppCompatActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    /**
     * Be triggered on a fatal system error; shows a message and finishes the activity
     *
     * @param errorCode Error code > 0
     */
    protected void onSystemFatalError(final int errorCode) {
        // Codes of zero or below are ignored. finish is called on the caller's thread right after
        // the toast is queued.
        if (errorCode > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getResources().getString(R.string.status_fatal_error);
                    Toast.makeText(BasicAppCompatActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }
    }

    protected void onSystemError(final int errorCode) {
        if (errorCode > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = getResources().getString(R.string.status_error);
                    Toast.makeText(BasicAppCompatActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so the timeout runnables always run on the UI thread whichever
        // thread resets the timer.
        mMainHandler = new Handler(Looper.getMainLooper());
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(mOnHomePressedListener);
        mPanelWatcher = new PanelWatcher(this);
        mPanelWatcher.setOnPanelListener(mOnPanelListener);
        // HomeWatcher is started here and stopped in onDestroy, so Home presses are caught even
        // while paused; PanelWatcher is started and stopped per resume.
        mHomeWatcher.start();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        mPanelWatcher.start();
        resetTimeoutTimer();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        mPanelWatcher.stop();
        // Cancelling both runnables keeps a paused activity from being finished by the timer;
        // onResume restarts them from full length.
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        mHomeWatcher.stop();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Debug.logD(TAG, "onUserInteraction");
        // Every interaction pushes both the warning and the finish back by their full durations.
        resetTimeoutTimer();
    }

    /**
     * Synchronized on the activity so calls from different threads do not interleave their remove
     * and post steps.
     */
    private synchronized void resetTimeoutTimer() {
        if (mIsEnableTimeout) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.removeCallbacks(mTimeoutWarningRunnable);
            mMainHandler.postDelayed(mTimeoutRunnable, mTimeoutDuration);
            mMainHandler.postDelayed(mTimeoutWarningRunnable, mTimeoutWarningDuration);
        }
    }
}
