package at.gateway.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.base.ui.ATActivityBase;

/**
 * The account's devices to choose from (after sign-in, or after a device is unbound): the app's
 * device chooser page, joined by its class name as the modules join, which opens the chosen
 * device's home screen or the add-device screen.
 */
public class ChoiseBigDevicesActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_big_devices);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contain,
                    Fragment.instantiate(this, "at.gateway.aiyunjiayuan.ui.ChoiseBigDevicesFragment")).commit();
        }
    }
}
