/*
 * Hosts the infrared setup steps in R.id.container, starting with InfraredConfigStepFragment2, and
 * makes back from InfraredConfigStepFragment4 return to that step. It also finishes the
 * location-permission flow. When every requested permission is granted, or a check after returning
 * from system settings passes, it posts message code 201959 through
 * BaseApplication.chanageMessage. When a permission is refused it asks again or sends the user to
 * settings, and cancelling leaves the screen.
 */
package at.smarthome.infrared.ui.netconfig;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infrared.R;

import java.util.List;

public class InfraredWifiConfigActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    /**
     * Set only after the user is sent to permission settings, so the next onResume rechecks once;
     * it is cleared before that check.
     */
    private boolean isGetResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_configure);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGetResult) {
            isGetResult = false;
            // Granted sends the same message as a full grant in onRequestPermissionsResult; denied
            // shows a toast and goes back.
            boolean isGrantPermission = PermissionUtils.justcheckLocationPermission(this);
            if (isGrantPermission) {
                Message message = Message.obtain();
                message.what = 201959;
                BaseApplication.chanageMessage(message);
            } else {
                showToast(R.string.need_must_permission_tip);
                onBackPressed();
            }
        }
    }

    private void initView() {

        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                onBackPressed();
            }

        });


        getSupportFragmentManager().beginTransaction().replace(R.id.container, InfraredConfigStepFragment2.getInstance()).commit();
    }

    private void initData() {

    }

    @Override
    public void onBackPressed() {
        // If any visible fragment is step 4, back replaces it with step 2 and stops; otherwise the
        // default back runs. The title bar, the cancel button and a failed permission recheck all
        // route here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) {
                    if (f instanceof InfraredConfigStepFragment4) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, InfraredConfigStepFragment2.getInstance()).commit();
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled here; other codes reach only the superclass.
        if (requestCode == 100) {
            int successSize = 0;
            boolean isTip = true;
            // isTip ends up with the rationale flag of the last denied permission. Example: with
            // two permissions, the first granted and the second denied with no rationale,
            // successSize is 1 of 2 and isTip is false, so the dialog sends the user to settings.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            // An empty result array, as when a request is interrupted, does nothing.
            if (grantResults.length > 0 && successSize == grantResults.length) {
                Message message = Message.obtain();
                message.what = 201959;
                BaseApplication.chanageMessage(message);
            } else if (grantResults.length > 0) {
                askForMustPermission(this, isTip);
            }
        }
    }

    /**
     * tips for must permissions
     *
     * @param context
     */
    private void askForMustPermission(Context context, final boolean isTip) {

        // Not cancelable, so the user must choose a button.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.need_location_permission))
                .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If isTip is true the system prompt can still appear, so the permission
                        // is requested again; otherwise only the settings screen can grant it.
                        if (isTip) {
                            PermissionUtils.checkLocationPermission(InfraredWifiConfigActivity.this);
                        } else {
                            PermissionUtils.jumpPermssionSetting(InfraredWifiConfigActivity.this);
                            // The flag is set 500 ms later, so an onResume that runs before then
                            // does not recheck; the recheck happens on the resume after settings.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isGetResult = true;
                                }
                            }, 500);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling leaves through onBackPressed, which from step 4 returns to
                        // step 2.
                        onBackPressed();
                    }
                }).create();
        dialog.show();
    }
}
