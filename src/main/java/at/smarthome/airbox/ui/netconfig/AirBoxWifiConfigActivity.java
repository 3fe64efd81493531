/*
 * Hosts the air box set-up steps in R.id.container and swaps whole fragments without using the
 * back stack, so onBackPressed decides by itself where back leads. It also receives the outcome of
 * the permission request with code 100 and passes a fully granted result to the steps through
 * BaseApplication.
 */
package at.smarthome.airbox.ui.netconfig;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import at.smarthome.airbox.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;

import java.util.List;

/**
 * Hosts the air box's Wi-Fi set-up steps, starting at step 2; back from step 3 or 4 returns to
 * step 2. A granted location permission is told to the steps as message 2000.
 */
public class AirBoxWifiConfigActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_configure);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.air_box));
        myTitleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                onBackPressed();
            }
        });
        // Step 2 is always the first step shown; the transaction is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AirboxConfigStepFragment2.getInstance()).commit();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Only a visible step 3 or 4 redirects to step 2; from step 2 or any other fragment,
            // back falls through to the default and leaves the activity.
            if (f != null && f.isVisible() && (f instanceof AirboxConfigStepFragment3 || f instanceof AirBoxConfigStepFragment4)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, AirboxConfigStepFragment2.getInstance()).commit();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the dialog is dismissed, does nothing; a single denied
        // permission closes the activity.
        if (requestCode == 100 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showToast(R.string.need_must_permission_tip);
                    finish();
                    return;
                }
            }
            // Message 2000 goes out only when every requested permission was granted.
            Message message = Message.obtain();
            message.what = 2000;
            BaseApplication.chanageMessage(message);
        }
    }
}
