/*
 * Shows a gesture pattern pad and returns the drawn pattern to the calling activity as the "pass"
 * result extra. The "flag" extra picks the mode, and in mode 6 the device passed in is sent back
 * along with the pattern.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.infraredcontrol.R;

public class GestureLockActivity extends SearchActivityBase implements GestureLockView.OnGestureFinishListener {
    private TextView tvWarn;
    private GestureLockView gv;
    /**
     * Read from the intent's "flag" extra, with 0 when it is missing. Only 5 and 6 make a finished
     * gesture return a result.
     */
    private int flag = 0;

    //相关解锁的常量值
    private final int getPassword = 5; //输入密码
    private final int getPasswordAndDevice = 6;//输入密码与设备

    private SuperDevice tempDevices;//暂存需要输入密码得设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intrarecontrol_gesturelock_pass);
        findView();
        init();
    }

    private void findView() {
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        gv = (GestureLockView) findViewById(R.id.gv);
    }

    /*
     *解锁相关初始化
     */
    private void init() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        // The device is kept only so that it can be handed back in mode 6.
        tempDevices = intent.getParcelableExtra("devices");
        tvWarn.setText(getString(R.string.text_import_password));
        gv.setOnGestureFinishListener(this);
    }

    /**
     * 获取到密码后执行的回调方法
     */
    @Override
    public void OnGestureFinish(String result) {
        // When flag is neither 5 nor 6, a finished gesture does nothing, and the screen stays open
        // without setting a result.
        if (flag == getPassword) {
            Intent intent = new Intent();
            intent.putExtra("pass", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (flag == getPasswordAndDevice) {
            Intent intent = new Intent();
            intent.putExtra("pass", result);
            // The "devices" extra is added only when one was passed in. The caller then finds it
            // missing rather than null.
            if (tempDevices != null) {
                intent.putExtra("devices", tempDevices);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
