/*
 * Shows a dialog with a ProgressWheel kept moving by a background thread, plus a message, in a
 * cancelable or a non-cancelable style. A show call builds the dialog and views, resets progress,
 * shows it and starts a StartThread that posts an empty message to the handler every 100 ms while
 * flag is true; the handler steps progress and pushes it to the wheel on the handler's thread.
 * Clearing flag ends the thread loop, and the overridden dismiss of both dialog styles does that,
 * runs the listener and drops queued handler messages.
 */
package at.smarthome.base.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.views.ProgressWheel;

public class LoadingDialogUtil {
    private ProgressWheel progressBar;
    private Dialog dialog;
    private Context context;
    private LayoutInflater inflater;
    private TextView tvMessage;
    /**
     * Loop condition of StartThread; set true by each show and false by stop and by dismiss.
     */
    private boolean flag = true;
    /**
     * Kept within 0..360 by the handler.
     */
    private int progress = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            progress++;
            // Wraps after 360: 360 + 1 = 361, and 361 % 361 = 0, so the wheel starts over from
            // empty.
            progress = progress % 361;
            progressBar.setProgress(progress);
        };
    };

    private StartThread startThread;

    public LoadingDialogUtil(Context ctx) {
        context = ctx;
    }

    public void showDialog(String message) {
        showDialog(message, null);
    }

    public void showDialog(String message, OnDismissListener listener) {
        // Does nothing while a dialog is showing, so the message and listener of this call are
        // dropped.
        if (dialog != null && dialog.isShowing()) {

        } else {
            // An existing hidden dialog is replaced without being dismissed, so its listener is
            // not run.
            initDialog(listener);
            // flag must be true before the thread starts, or its loop ends at once.
            flag = true;
            progress = 0;
            progressBar.setProgress(progress);
            tvMessage.setText(message);
            if (dialog != null && !dialog.isShowing()) {
                // If show throws, per the log a BadTokenException, no ticker thread is started.
                try {
                    dialog.show();
                    startThread = new StartThread();
                    startThread.start();
                } catch (Exception e) {
                    Log.e("xhc", "这里避免 WindowManager$BadTokenException:" + e.getMessage());
                }
            }
        }
    }

    public void changeDialogText(String message) {
        if (dialog != null && dialog.isShowing()) {
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }
    }

    private void stop() {
        flag = false;
    }

    /**
     * Closes at once; dismiss clears flag and pending tick messages.
     */
    public void justDismiss() {
        this.stop();
        if (dialog != null && dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
                // The field is nulled here because this class's dismiss override does not do it.
                dialog = null;
            }
        }
    }

    /**
     * stop freezes the wheel at once, and the close follows 500 ms later on the handler.
     */
    public void dismissDialog() {
        this.stop();
        // This runnable survives on the handler until it fires, because the
        // removeCallbacksAndMessages in dismiss only runs inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        }, 500);
    }

    /**
     * Same flow as showDialog, but the dialog cannot be cancelled by the user; only justDismiss or
     * dismissDialog closes it.
     */
    public void showDialogCantDisMiss(String message, OnDismissListener listener) {
        if (dialog != null && dialog.isShowing()) {

        } else {
            initDialogDonDisMissByUser(listener);
            flag = true;
            progress = 0;
            progressBar.setProgress(progress);
            tvMessage.setText(message);
            if (dialog != null && !dialog.isShowing()) {
                try {
                    dialog.show();
                    startThread = new StartThread();
                    startThread.start();
                } catch (Exception e) {}
            }
        }
    }

    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    private void initDialogDonDisMissByUser(final OnDismissListener listener) {
        dialog = new Dialog(context, R.style.cantdismissdialog) {
            @Override
            public void dismiss() {
                try {
                    // Stopping first lets the ticker thread leave its loop; the listener runs on
                    // every dismiss call, as it is never cleared.
                    stop();
                    if (listener != null) {
                        listener.dialogDismiss();
                    }
                    if (null != handler) {
                        // Drops tick messages already queued so no progress update lands after
                        // closing.
                        handler.removeCallbacksAndMessages(null);
                    }
                    super.dismiss();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.dialogDismiss();
                    }
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            };
        };
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.loading_dialog_layout, null);
        progressBar = (ProgressWheel) view.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        dialog.setContentView(view);

        dialog.setCancelable(false);
    }

    /**
     * Cancelable style; the listener is captured by the anonymous dismiss rather than stored in a
     * field.
     */
    private void initDialog(final OnDismissListener listener) {
        dialog = new Dialog(context, R.style.wifiDialog) {
            @Override
            public void dismiss() {
                try {
                    stop();
                    if (listener != null) {
                        listener.dialogDismiss();
                    }
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    super.dismiss();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.dialogDismiss();
                    }
                    if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            };
        };

        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.loading_dialog_layout, null);
        progressBar = (ProgressWheel) view.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        dialog.setContentView(view);

        // A back-key cancel closes through dismiss, so the same cleanup runs.
        dialog.setCancelable(true);
    }

    /**
     * One tick per 100 ms means about 10 steps a second, so a full wheel of 361 steps takes
     * roughly 36 seconds.
     */
    private class StartThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (flag) {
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
