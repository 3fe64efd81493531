/*
 * Turns the panel bar broadcasts into listener calls. The constructor builds a filter for the
 * closed, opening and open actions, start registers the receiver on the given context, and stop
 * unregisters it, so the two must be paired. Between them, an open broadcast calls onPullDown and
 * a closed broadcast calls onPullUp on whichever listener is set at that moment.
 */
package com.braririo.lib.action.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PanelWatcher {
    private static final String TAG = "HomeWatcher";
    public static final String ACTION_ON_CLOSED = "PANEL_BAR.ACTION_ON_CLOSED";
    public static final String ACTION_ON_OPENING = "PANEL_BAR.ACTION_ON_OPENING";
    public static final String ACTION_ON_OPEN = "PANEL_BAR.ACTION_ON_OPEN";

    private Context mContext;
    private IntentFilter mFilter;
    private OnPanelListener mListener;
    /**
     * Opening broadcasts pass the filter but match neither check, so they reach no callback; with
     * no listener set, every broadcast is dropped.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(mListener != null) {
                String action = intent.getAction();
                if(action.equals(ACTION_ON_OPEN)) {
                    mListener.onPullDown();
                }

                if(action.equals(ACTION_ON_CLOSED)) {
                    mListener.onPullUp();
                }
            }
        }
    };

    public PanelWatcher(Context context) {
        this.mContext = context;
        this.mFilter = new IntentFilter();
        this.mFilter.addAction(ACTION_ON_CLOSED);
        this.mFilter.addAction(ACTION_ON_OPENING);
        this.mFilter.addAction(ACTION_ON_OPEN);
    }

    /**
     * The listener may be replaced, or cleared with null, while the receiver is registered,
     * because the receiver reads it on each broadcast.
     */
    public void setOnPanelListener(OnPanelListener listener) {
        this.mListener = listener;
    }

    public void start() {
        this.mContext.registerReceiver(this.mBroadcastReceiver, this.mFilter);
    }

    public void stop() {
        this.mContext.unregisterReceiver(this.mBroadcastReceiver);
    }

    public interface OnPanelListener {

        /**
         * Called when the panel bar has been opened.
         */
        void onPullDown();

        /**
         * Called when the panel bar has been closed.
         */
        void onPullUp();

    }

}
