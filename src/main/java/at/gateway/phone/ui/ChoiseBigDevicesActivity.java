package at.gateway.phone.ui;

import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.ChoiseBigDevicesFragment;
import at.smarthome.base.ui.ATActivityBase;

/**
 * The account's devices to choose from (after sign-in, or after a device is unbound): the device
 * chooser page, which opens the chosen device's home screen or the add-device screen.
 */
public class ChoiseBigDevicesActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_big_devices);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_contain, new ChoiseBigDevicesFragment()).commit();
        }
    }
}
