/*
 * Shows a modal spinner dialog with an optional message and an optional auto-dismiss timer, and
 * holds one Dialog at a time. Each show call builds a fresh Dialog through initDialog, starts an
 * endless rotation on its image, shows it and, when asked, posts dismissDialog on the shared
 * handler after a delay. The Dialog's overridden dismiss is the one teardown path: it stops the
 * animation, drops pending handler callbacks, fires the listener once and nulls the dialog field,
 * so isShowing, changeText and dismissDialog then see no dialog. The message setters rely on a
 * show call having created the views first.
 */
package at.smarthome.base.utils;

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

import at.smarthome.base.R;
import at.smarthome.base.inter.OnDismissListener;

public class LoadingDialog {
    private Context context;
    private Dialog dialog;
    private TextView messageView;
    private ImageView imageView;
    /**
     * Created on the thread that builds this object; carries the auto-dismiss and delayed-dismiss
     * runnables and is emptied by dismiss.
     */
    private Handler handler = new Handler();
    /**
     * Fired once by dismiss and then set to null, so a second dismiss does not repeat it.
     */
    private OnDismissListener listener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    //loading
    @SuppressLint("InflateParams")
    private void initDialog(boolean falg) {
        // Overriding dismiss catches every way the dialog closes, including back press or outside
        // touch when falg is true, so cleanup matches a dismissDialog call.
        dialog = new Dialog(context, R.style.wifiDialog) {
            @Override
            public void dismiss() {
                try {
                    if (imageView != null) {
                        imageView.clearAnimation();
                    }
                    if (handler != null) {
                        // A null token removes all callbacks and messages, so a pending 5000 ms
                        // auto-dismiss cannot later fire against a newer dialog.
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (null != listener) {
                        listener.dialogDismiss();
                        listener = null;
                    }
                    // The field is cleared before super.dismiss, so this instance reports not
                    // showing even if the superclass call throws.
                    dialog = null;
                    super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (imageView != null) {
                        imageView.clearAnimation();
                    }
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    if (null != listener) {
                        listener.dialogDismiss();
                        listener = null;
                    }
                    dialog = null;
                }
            }
        };
        // falg sets both outside-touch cancel and back-key cancel.
        dialog.setCanceledOnTouchOutside(falg);
        dialog.setCancelable(falg);
        // Inflated with a null parent, which is why the InflateParams lint is suppressed.
        View view = LayoutInflater.from(context).inflate(R.layout.all_loading_dialog_layout, null);
        imageView = (ImageView) view.findViewById(R.id.img);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        dialog.setContentView(view);
    }
    //获取RotateAnimation对象
    private void getRotateFromJava(){
        // One full turn about the image's own centre (0.5, 0.5 of itself) every 1300 ms, repeated
        // until dismiss calls clearAnimation.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1300);
        rotate.setRepeatCount(Animation.INFINITE); //无限旋转
        imageView.startAnimation(rotate);//开始动画
    }
    public void changeText(String msg) {
        // Ignored unless a dialog is on screen and msg is non-empty, so null or "" keeps the
        // current text.
        if (dialog != null && dialog.isShowing()) {
            if (messageView != null && !TextUtils.isEmpty(msg)) {
                messageView.setText(msg);
            }
        }
    }

    public void changeText(String msg, int textSize) {
        if (dialog != null && dialog.isShowing()) {
            if (messageView != null && !TextUtils.isEmpty(msg)) {
                messageView.setTextSize(textSize);
                messageView.setText(msg);
            }
        }
    }

    /**
     * Closes after 500 ms; if dismiss runs first it clears the handler and this runnable is
     * dropped.
     */
    public void dismissDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 500);
    }

    /**
     * Cancelable dialog that closes itself after 5000 ms.
     */
    public void showDialog() {
        showDialog(null, true);
    }

    public void showDialogAndMsg(String msg) {
        showDialog(null, true);
        // msg + "" shows the text "null" for a null msg instead of passing null.
        messageView.setText(msg + "");
    }

    /**
     * Builds a dialog the user cannot cancel, auto-dismissed after delayTime ms.
     */
    public void showDialogAndMsg(String msg, int delayTime) {
        showDialog(null, true, delayTime);
        messageView.setText(msg + "");
    }


    /**
     * flag only switches the 5000 ms auto-dismiss; the dialog stays cancelable either way.
     */
    public void showDialogAndMsg(String msg, boolean flag) {
        showDialog(null, flag);
        messageView.setText(msg + "");
    }

    public void showDialogMsgAndLis(String msg, OnDismissListener listener) {
        showDialogAndMsg(msg);
        // Assigned after showing, replacing the null passed into showDialog.
        this.listener = listener;
    }

    public void showDialog(OnDismissListener listener, boolean dismissFlag) {
        // While a dialog is showing nothing changes here, though callers such as showDialogAndMsg
        // still overwrite its text afterwards.
        if (dialog != null && dialog.isShowing()) {

        } else {
            // An existing but hidden dialog is dismissed first, which also fires and clears any
            // old listener before the new one is set.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            this.listener = listener;
            // Always cancelable here, unlike the three-argument overload, which passes false.
            initDialog(true);
            if (dialog != null && !dialog.isShowing()) {
                getRotateFromJava();
                dialog.show();
                if (dismissFlag) {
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

    /**
     * Same flow as the two-argument overload, but not cancelable and with a delay of delayTime ms,
     * e.g. 3000 closes it after three seconds.
     */
    public void showDialog(OnDismissListener listener, boolean dismissFlag, int delayTime) {
        if (dialog != null && dialog.isShowing()) {

        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            this.listener = listener;
            initDialog(false);
            if (dialog != null && !dialog.isShowing()) {
                getRotateFromJava();
                dialog.show();
                if (dismissFlag) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, delayTime);
                }
            }
        }
    }


    public void dismissDialog() {
        // Only a showing dialog is dismissed; since dismiss nulls the field, calls after the first
        // do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Null before the first show and after any dismiss.
     */
    public Dialog getDialog() {
        return dialog;
    }


}
