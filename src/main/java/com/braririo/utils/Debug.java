/*
 * Wraps android.util.Log in static one-line helpers and keeps one shared instance for toasts.
 * showToast asks NuwaRobotAPI.getInst() for the current API: when it returns null the message only
 * goes to the debug log under the tag "Debug"; otherwise a short toast is posted to the main
 * thread, and the context is read from that API when the toast runs.
 */
package com.braririo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.braririo.service.agent.NuwaRobotAPI;

/**
 * SDK log helper; toasts go through the context of the current robot API.
 */
public class Debug {
    private static final Debug sInstance = new Debug();
    /**
     * The Handler is bound to the main looper, so the toast is always built and shown on the main
     * thread, whichever thread calls showToast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static Debug getInstance() {
        return sInstance;
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Only logged while no robot API, and so no context, exists.
     */
    public void showToast(final String msg) {
        final NuwaRobotAPI api = NuwaRobotAPI.getInst();
        if (api == null) {
            Log.d("Debug", msg);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context cx = api.getContext();
                Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
