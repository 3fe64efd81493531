/*
 * Turns the system's close-system-dialogs broadcast into home-key events. start registers a
 * receiver for that action on the given context, and onReceive maps the broadcast's reason extra
 * to onHomePressed for "homekey" or onHomeLongPressed for "recentapps". Any other reason, a
 * missing reason or an unset listener is ignored. stop unregisters that same receiver, so it pairs
 * with an earlier start on the same object.
 */
package com.braririo.lib.action.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the listener when the home key is pressed or long pressed, from the system's
 * close-system-dialogs broadcast and its reason.
 */
public class HomeWatcher {
    private static final String TAG = "HomeWatcher";
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(REASON);
            // The listener is read when each broadcast arrives, so it can be set before or after
            // start.
            if (mListener != null && reason != null) {
                if (reason.equals(REASON_HOME_KEY)) {
                    mListener.onHomePressed();
                } else if (reason.equals(REASON_RECENT_APPS)) {
                    mListener.onHomeLongPressed();
                }
            }
        }
    };

    public HomeWatcher(Context context) {
        this.mContext = context;
        this.mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.mListener = listener;
    }

    public void start() {
        this.mContext.registerReceiver(this.mBroadcastReceiver, this.mFilter);
    }

    /**
     * Calling stop without a prior start, or twice, makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void stop() {
        this.mContext.unregisterReceiver(this.mBroadcastReceiver);
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
