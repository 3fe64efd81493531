/*
 * Shows a modal loading dialog with a spinning image and a message line, which can close itself
 * after a delay. Each show builds a fresh Dialog through initDialog, starts the rotation, shows it
 * and, if asked, posts a timed dismissDialog on the shared Handler. The overridden dismiss stops
 * the animation, drops every pending Handler callback, fires the OnDismissListener once and nulls
 * the dialog field, so the next show rebuilds it from scratch. The Handler is bound to the looper
 * of the thread that constructs this object, so the delayed dismissals run on that thread.
 */
package at.gateway.aiyunjiayuan.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;

public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    /**
     * Listener fired by the dialog's dismiss; it is cleared right after firing, so each
     * registration is called at most once.
     */
    private OnDismissListener lis;
    /**
     * Carries the delayed auto-dismiss runnables; dismiss empties it, so a manual close also
     * cancels any pending timed close.
     */
    private Handler handler = new Handler();
    private ImageView img;
    private TextView tv;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("InflateParams")
    private void initDialog(boolean cancelable) {
        // Anonymous subclass so that every way the dialog closes (back key, outside touch, timer,
        // dismissDialog) runs the same cleanup.
        dialog = new Dialog(context, R.style.wifiDialog) {
            @Override
            public void dismiss() {
                try {
                    if (img != null) {
                        img.clearAnimation();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (lis != null) {
                        lis.dialogDismiss();
                        lis = null;
                    }
                    // Nulling the field here makes isShowing, changeText and dismissDialog treat
                    // the dialog as gone and forces showDialog to rebuild it.
                    dialog = null;
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (img != null) {
                        img.clearAnimation();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (lis != null) {
                        lis.dialogDismiss();
                        lis = null;
                    }
                    dialog = null;
                }
            }
        };
        // One flag controls both outside-touch and back-key cancelling.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.all_loading_dialog_layout, null);
        img = (ImageView) dialogView.findViewById(R.id.img);
        tv = (TextView) dialogView.findViewById(R.id.tv_message);

        dialog.setContentView(dialogView);
    }

    private void getRotateFromJava() {
        // Pivot 0.5 relative to self on both axes spins the image about its centre: one full turn
        // every 1300 ms, repeated until dismiss clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        img.startAnimation(rotateAnimation);
    }

    /**
     * Ignored unless the dialog is showing; null or empty messages leave the current text
     * unchanged.
     */
    public void changeText(String msg) {
        if (dialog != null && dialog.isShowing()) {
            if (tv != null) {
                if (!TextUtils.isEmpty(msg)) {
                    tv.setText(msg);
                }
            }
        }
    }

    public void changeText(String msg, int size) {
        if (dialog != null && dialog.isShowing()) {
            if (tv != null) {
                if (!TextUtils.isEmpty(msg)) {
                    // setTextSize(int) is taken in scaled sp units.
                    tv.setTextSize(size);
                    tv.setText(msg);
                }
            }
        }
    }

    public void dismissDelay() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissDialog();
            }
        }, 500);
    }

    public void showDialog() {
        showDialog(null, true);
    }

    public void showDialogAndMsg(String msg) {
        showDialog(null, true);
        // Concatenation shows a null msg as the text "null"; if a dialog was already showing, only
        // its text changes.
        tv.setText("" + msg);
    }

    public void showDialogAndMsg(String msg, int time) {
        // This path builds a non-cancelable dialog that closes itself after time milliseconds.
        showDialog(null, true, time);
        tv.setText("" + msg);
    }

    public void showDialogAndMsg(String msg, boolean dissmissFlag) {
        showDialog(null, dissmissFlag);
        tv.setText("" + msg);
    }

    /**
     * The listener is set after showing, replacing the null passed to showDialog.
     */
    public void showDialogMsgAndLis(String msg, OnDismissListener lis) {
        showDialogAndMsg(msg);
        this.lis = lis;
    }

    public void showDialog(final OnDismissListener lis, final boolean dissmissFlag) {
        // Reduces to "not currently showing": a visible dialog is left as is, so repeated calls
        // never stack dialogs.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            if (dialog != null) {
                // A leftover hidden dialog is dismissed first, which fires and clears the previous
                // listener before the new one is stored.
                dialog.dismiss();
                dialog = null;
            }
            this.lis = lis;
            initDialog(true);
            if (dialog != null && !dialog.isShowing()) {
                getRotateFromJava();
                dialog.show();
                if (dissmissFlag) {
                    // Auto-close after 5000 ms when dissmissFlag is true; the timer is cancelled
                    // if the dialog is dismissed first.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 5000);
                }
            }
        }
    }

    public void showDialog(final OnDismissListener lis, final boolean dissmissFlag, int time) {
        if (dialog == null || (dialog != null && !dialog.isShowing())) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            this.lis = lis;
            // Unlike the other overload, the user cannot cancel this dialog, and the delay comes
            // from time (milliseconds).
            initDialog(false);
            if (dialog != null && !dialog.isShowing()) {
                getRotateFromJava();
                dialog.show();
                if (dissmissFlag) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, time);
                }
            }
        }
    }

    public void dismissDialog() {
        // No-op when nothing is showing, so calling it twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(OnDismissListener lis) {
        this.lis = lis;
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }
}
