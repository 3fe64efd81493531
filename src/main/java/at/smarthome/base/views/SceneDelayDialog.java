/*
 * Shows a three-second countdown dialog that calls a SceneOKInter when the count reaches zero,
 * unless the dialog is closed first. show resets the count and posts the first delayed message.
 * Each later message steps the picture from three to two to one, and at zero calls onDone and
 * dismisses. The sure button calls onDone at once. Any dismiss clears the pending messages, so the
 * countdown cannot call onDone a second time.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.util.AutoUtils;

/**
 * 普通的情景延时dialog
 */
public class SceneDelayDialog extends Dialog implements View.OnClickListener {
    private SceneOKInter lis;
    private ImageView ivTime;
    /**
     * The what code of the countdown message; the handler ignores messages with any other code.
     */
    private static final int UPDATE = 2020;
    private static int MAX_MESSAGE_LENGTH = 15;
    private int count = 3;
    private TextView tvTitle;

    public SceneDelayDialog(Context context) {
        super(context, R.style.wifiDialog);
        init(context);
    }

    public void setSceneOKInter(SceneOKInter lis) {
        this.lis = lis;
    }

    private void init(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.base_scene_delay_dialog_layout, null, false);
        AutoUtils.auto(view);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(this);
        ivTime = (ImageView) view.findViewById(R.id.iv_time);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        // Every way of closing the dialog comes through here, including cancel, the back key and
        // the countdown itself. Clearing the messages stops a later tick from calling onDone after
        // the dialog is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mHandler.hasMessages(UPDATE)) {
                    mHandler.removeMessages(UPDATE);
                }
                mHandler.removeCallbacksAndMessages(null);
                count = 0;
            }
        });
        setContentView(view);
    }

    @Override
    public void show() {
        // Resetting to 3 lets the same dialog be shown again after a dismiss has set the count to
        // 0.
        count = 3;
        ivTime.setImageResource(R.drawable.scene_three);
        mHandler.sendEmptyMessageDelayed(UPDATE, 1000);
        super.show();
    }

    public void setTvTitle(String str) {
        tvTitle.setText(str);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_cancel) {
            dismiss();
        } else if (id == R.id.tv_dialog_sure) {
            if (lis != null) {
                lis.onDone();
            }
            dismiss();
        }
    }

    protected void showToast(int redId) {
        Toast.makeText(getContext(), redId, Toast.LENGTH_SHORT).show();
    }

    public interface SceneOKInter {
        void onDone();
    }

    /**
     * Bound to the main looper, so ticks change the image on the UI thread wherever the dialog was
     * built. Trace: show at 0 s; at 1 s the count is 2, and at 2 s it is 1. At 3 s it is 0, onDone
     * runs, and no further message is sent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                count--;
                if (count == 2) {
                    ivTime.setImageResource(R.drawable.scene_two);
                } else if (count == 1) {
                    ivTime.setImageResource(R.drawable.scene_one);
                } else if (count == 0) {
                    Log.e("lx", "count=>" + count);
                    if (lis != null) {
                        lis.onDone();
                    }
                    dismiss();
                }
                // Stops rescheduling once the count reaches zero, so the chain of messages ends by
                // itself.
                if (count > 0) mHandler.sendEmptyMessageDelayed(UPDATE, 1000);
            }
        }
    };
}
