/*
 * Shows a sensor's type, logo and editable name in a dialog and reports the user's choice to an
 * IpcamSensorDialogClickListener. The constructor inflates and scales the layout once, so the
 * views exist before either showDialog overload fills them and calls show. The confirm button
 * hands back the trimmed name and the open/closed choice; the cancel button dismisses and
 * notifies.
 */
package at.smarthome.camera.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamSensorDevice;
import at.smarthome.camera.utils.IpcamUtils;

public class ModifyIpcamSensorDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivLogo;
    private EditText etName;
    private RadioButton rbAlwaysOpen;
    private RadioButton rbAlwaysClose;
    private RadioButton rbDisalrm, rbAlarm;
    /**
     * Optional; without it both buttons only dismiss the dialog.
     */
    private IpcamSensorDialogClickListener lis;
    private Context context;
    private View linearMode;

    public void setMyDialogClickListener(IpcamSensorDialogClickListener lis) {
        this.lis = lis;
    }

    public ModifyIpcamSensorDialog(Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        init();
    }

    private void init() {
        View v = getLayoutInflater().inflate(R.layout.ipcam_sensor_modify_dialog, null,
                false);
        AutoUtils.auto(v);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ivLogo = (ImageView) v.findViewById(R.id.iv_logo);
        etName = (EditText) v.findViewById(R.id.et_inputname);
        rbDisalrm = (RadioButton) v.findViewById(R.id.rb_disalarm);
        rbAlarm = (RadioButton) v.findViewById(R.id.rb_alarm);
        rbAlwaysOpen = (RadioButton) v.findViewById(R.id.rb_open);
        rbAlwaysClose = (RadioButton) v.findViewById(R.id.rb_close);
        linearMode = v.findViewById(R.id.linear_mode);
        v.findViewById(R.id.bt_notbind).setOnClickListener(this);
        v.findViewById(R.id.bt_bind).setOnClickListener(this);
        setContentView(v);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_notbind) {
            // Dismisses before notifying, so the listener sees a closed dialog.
            dismiss();
            if (lis != null) {
                lis.releaseBindCancel();
            }
        } else if (i == R.id.bt_bind) {
            if (lis != null) {
                // An empty or blank name shows a toast and keeps the dialog open. Otherwise the
                // listener gets the name, a constant false and whether always-open is checked; the
                // dialog stays open, so closing it is up to the listener.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, R.string.text_input_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                lis.releaseBindSure(name, false, rbAlwaysOpen.isChecked());
            } else {
                dismiss();
            }
        }
    }

    /**
     * Sets only title and logo; the name field, radio buttons and mode row keep whatever an
     * earlier call left.
     */
    public void showDialog(int logo, String name) {
        tvTitle.setText(name);
        ivLogo.setImageResource(logo);
        this.show();
    }

    /**
     * Title and logo come from the device type, and the name field is prefilled with the device
     * name. The mode row shows only for type 0xa1, where normalopen "on" checks always-open and
     * any other value checks always-closed. A null device skips this and shows the previous
     * contents.
     */
    public void showDialog(CamSensorDevice lockDeviceInfo) {
        if (lockDeviceInfo != null) {
            String name = IpcamUtils.getSensorType(lockDeviceInfo.getDev_type());
            int logo = IpcamUtils.getSensorLogo(lockDeviceInfo.getDev_type());
            tvTitle.setText(name);
            ivLogo.setImageResource(logo);
            linearMode.setVisibility(View.VISIBLE);
            if (lockDeviceInfo.getDev_type() == 0xa1) {
                rbAlwaysOpen.setVisibility(View.VISIBLE);
                rbAlwaysClose.setVisibility(View.VISIBLE);
                if ("on".equals(lockDeviceInfo.getNormalopen())) {
                    rbAlwaysOpen.setChecked(true);
                } else {
                    rbAlwaysClose.setChecked(true);
                }
            } else if (lockDeviceInfo.getDev_type() == 0xb4) {
                linearMode.setVisibility(View.GONE);
            } else {
                linearMode.setVisibility(View.GONE);
            }
            etName.setText(lockDeviceInfo.getDev_name());
        }
        this.show();
    }

    public interface IpcamSensorDialogClickListener {

        /**
         * alwaysB carries the always-open choice; onClick always passes false for alwaysA.
         */
        void releaseBindSure(String name, boolean alwaysA, boolean alwaysB);

        void releaseBindCancel();
    }
}
