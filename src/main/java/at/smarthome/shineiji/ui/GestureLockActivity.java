/*
 * Reads a drawn gesture as a password and returns it to the caller in the pass extra. The caller's
 * flag extra decides the reply: 5 returns only the password, and 6 also returns the devices
 * parcelable it was given. With any other flag the gesture is ignored and the screen stays open.
 */
package at.smarthome.shineiji.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.shineiji.R;

public class GestureLockActivity extends SearchActivityBase implements GestureLockView.OnGestureFinishListener {
    private TextView tvWarn;
    private GestureLockView gv;
    private int flag = 0;
    private SuperDevice tempDevices;
    /**
     * Values the caller can pass in the flag extra. A missing extra reads as 0, which matches
     * neither.
     */
    private final int getPassword = 5;
    private final int getPasswordAndDevice = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shineiji_gesturelock_pass);
        findView();
        init();
    }

    private void findView() {
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        gv = (GestureLockView) findViewById(R.id.gv);
    }

    private void init() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        tempDevices = intent.getParcelableExtra("devices");
        tvWarn.setText(getString(R.string.text_import_password));
        gv.setOnGestureFinishListener(this);
    }

    @Override
    public void OnGestureFinish(String result) {
        if (flag == getPassword) {
            Intent intent = new Intent();
            intent.putExtra("pass", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (flag == getPasswordAndDevice) {
            Intent intent = new Intent();
            intent.putExtra("pass", result);
            // The devices extra is sent back only if the caller supplied one.
            if (tempDevices != null) {
                intent.putExtra("devices", tempDevices);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
