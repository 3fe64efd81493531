/*
 * Shows a loading dialog whose ProgressWheel is animated by a background thread. showDialog and
 * showDialogCantDisMiss rebuild the dialog, reset progress and flag, show it and start a new
 * StartThread, which sends an empty message every 100 ms while flag is true. The Handler advances
 * progress by one per message, wrapping within 0..360. Every dismiss path calls stop() to end the
 * thread loop, and the overridden dismiss also clears queued Handler messages and calls the
 * listener given at show time.
 */
package at.gateway.aiyunjiayuan.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.views.ProgressWheel;

/**
 * 显示加载数据的弹出框
 */
public class LoadingDialogUtil {
    private Dialog dialog;
    private LayoutInflater inflater;
    private Context context;
    private ProgressWheel progressBar;
    private TextView tvMessage;
    /**
     * Loop condition shared with StartThread: set true on each show, cleared by stop().
     */
    private boolean flag = true;
    private StartThread startThread;
    /**当前进度，每次更新递增1*/
    private int progress =  0;
    /**
     * Runs on the looper of the creating thread, so the ProgressWheel is only touched there and
     * not from StartThread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            progress = progress+1;
            // Wraps at 361: from 360 the next tick gives 361 % 361 = 0, so a full cycle is 361
            // ticks, about 36 seconds at 100 ms each.
            progress = progress%361;
            progressBar.setProgress(progress);
        }
    };

    public LoadingDialogUtil(Context context) {
        super();
        this.context = context;
    }

    public void showDialog(String message) {
        showDialog(message, null);
    }

    public void showDialog(String message, OnDismissListener lis) {
        // While a dialog is visible, the call does nothing, not even a text update.
        if (dialog == null || !dialog.isShowing()) {
            initDialog(lis);
            flag = true;
            progress =  0;
            progressBar.setProgress(progress);
            tvMessage.setText(message);
            if (dialog != null && !dialog.isShowing()) {
                // If show throws, the error is only logged and no progress thread is started,
                // since start comes after show.
                try{
                    dialog.show();
                    startThread = new StartThread();
                    startThread.start();
                }catch(Exception e){
                    Log.e("xhc","这里避免 WindowManager$BadTokenException:"+e.getMessage());
                }
            }
        }
    }

    /**
     * Text changes only while the dialog exists and is showing.
     */
    public void changeDialogText(String message) {
        if (dialog != null) {
            if (dialog == null || (dialog != null && dialog.isShowing())) {
                if (tvMessage != null) {
                    tvMessage.setText(message);
                }
            }
        }
    }

    private void stop() {
        flag = false;
    }

    /**
     * 立即取消Dialog
     */
    public void justDismiss(){
        // Clears flag first so the progress thread ends its loop even if no dialog is showing.
        stop();
        if (dialog != null && dialog.isShowing() && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void dismissDialog() {
        stop();
        // Closes after 500 ms; if the dialog is dismissed sooner, its dismiss clears the Handler
        // queue and this pending runnable with it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                    // Nulling the field lets the next show rebuild the dialog.
                    dialog = null;
                }
            }
        }, 500);
    }

    /**
     * Same flow as showDialog, but with the cantdismissdialog style and a dialog the user cannot
     * cancel.
     */
    public void showDialogCantDisMiss(String message, OnDismissListener lis) {
        if (dialog == null || !dialog.isShowing()) {
            initDialogDonDisMissByUser(lis);
            flag = true;
            progress =  0;
            progressBar.setProgress(progress);
            tvMessage.setText(message);
            if (dialog != null && !dialog.isShowing()) {
                try{
                    dialog.show();
                    startThread = new StartThread();
                    startThread.start();
                }catch(Exception e){
                    Log.e("xhc","这里避免 WindowManager$BadTokenException:"+e.getMessage());
                }
            }
        }
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    private void initDialogDonDisMissByUser(final OnDismissListener lis) {
        // The listener is the captured parameter, so it is called on every dismiss of this dialog
        // and is never cleared.
        dialog = new Dialog(context, R.style.cantdismissdialog) {
            @Override
            public void dismiss() {
                try {
                    stop();
                    if (lis != null) {
                        lis.dialogDismiss();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Cleanup runs before super.dismiss; if something throws, the catch repeats
                    // the listener call and the queue clearing.
                    super.dismiss();
                } catch (Exception e) {
                    if (lis != null) {
                        lis.dialogDismiss();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        View dialogView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        progressBar = (ProgressWheel)dialogView.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);

        dialog.setContentView(dialogView);
        // Not cancelable, so the back key leaves it open; only code can close it.
        dialog.setCancelable(false);
    }

    private void initDialog(final OnDismissListener lis) {
        dialog = new Dialog(context, R.style.wifiDialog) {
            @Override
            public void dismiss() {
                try {
                    stop();
                    if (lis != null) {
                        lis.dialogDismiss();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    super.dismiss();
                } catch (Exception e) {
                    if (lis != null) {
                        lis.dialogDismiss();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        View dialogView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        progressBar = (ProgressWheel) dialogView.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);

        dialog.setContentView(dialogView);
        // Cancelable, so the back key closes it and still runs the overridden dismiss.
        dialog.setCancelable(true);
    }


    /**
     * 开启进度条的线程类
     */
    private class StartThread extends Thread{
        @Override
        public void run() {
            super.run();
            // flag is checked only between ticks, so a thread already sleeping sends one more
            // message after stop().
            while(flag){
                try {
                    Thread.sleep(100);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
