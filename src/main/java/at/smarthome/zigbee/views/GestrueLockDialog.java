/*
 * Wraps a plain Dialog that holds a GestureLockView and relays each finished gesture to a
 * PasswordFinishInter. The dialog closes right after the gesture is relayed, so one dialog yields
 * one password. The dialog is built in the constructor, so showDialog can be called at once.
 */
package at.smarthome.zigbee.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.PasswordFinishInter;

public class GestrueLockDialog implements GestureLockView.OnGestureFinishListener {
    private Context context;
    private Dialog dialog;
    private PasswordFinishInter inter;
    private GestureLockView lock;

    public GestrueLockDialog(Context context, PasswordFinishInter inter) {
        this.context = context;
        this.inter = inter;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.wifiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.zigbee_gesturelock_pass_dialog_layout, null);
        lock = (GestureLockView) view.findViewById(R.id.gv);
        lock.setOnGestureFinishListener(this);
        dialog.setContentView(view);
        dialog.setCancelable(true);
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls are harmless.
     */
    public void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void OnGestureFinish(String result) {
        if (inter != null) {
            inter.passwordFinish(result);
        }
        dimissDialog();
    }
}
