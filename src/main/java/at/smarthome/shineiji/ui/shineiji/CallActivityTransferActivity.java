/*
 * Acts as a screen-waking trampoline: once video-record permission is held, it forwards its
 * launching intent to VideoCallActivity and finishes when that screen returns. Permission can be
 * confirmed in three ways. It may already be held in onCreate or onNewIntent, or be granted
 * through onRequestPermissionsResult. It may also be granted after the user visits system
 * settings, which onResume detects through isGetResult. A static handler schedules each finish and
 * is cleared before each forwarding and on destroy.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.shineiji.R;

public class CallActivityTransferActivity extends ATActivityBase {
    /**
     * Static, so pending finish runnables are shared across instances; each forwarding and
     * onDestroy clears all of them first.
     */
    private static Handler handler = new Handler();
    /**
     * requestIncome tags forwarded incoming calls and is the only code onRequestPermissionsResult
     * reacts to; requestCall tags outgoing calls; time is the finish delay, 0 ms.
     */
    private final int requestIncome = 100, requestCall = 1002, time = 0;
    private AlertDialog mdialog;
    /**
     * isGetResult is raised after the user is sent to system settings, so the next onResume checks
     * permission again.
     */
    private boolean isGrantedPermission = false, isGetResult = false;

    private void allwayLight() {
        // Keeps the screen on, wakes it and shows the activity over the lock screen, so a call can
        // appear on a locked device.
        final int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allwayLight();
        setContentView(R.layout.call_transfer_activity_layout);
        // Forwards only when permission is held now; otherwise it waits for
        // onRequestPermissionsResult or the return from settings.
        isGrantedPermission = PermissionUtils.checkVideoRecordPermission(this);
        if (isGrantedPermission) {
            Intent intent = getIntent();
            dealIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Used once: it is cleared before the check, so later resumes skip this block, and a
        // denial here ends the activity instead of asking again.
        if (isGetResult) {
            isGetResult = false;
            isGrantedPermission = PermissionUtils.justcheckVideoRecordPermission(this);
            if (isGrantedPermission) {
                dealIntent(getIntent());
            } else {
                showToast(R.string.need_must_permission_tip);
                this.finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    private void dealIntent(Intent intent) {
        // Cancels any scheduled finish so that it cannot close the activity while a new call is
        // being forwarded.
        handler.removeCallbacksAndMessages(null);
        if (intent != null) {
            boolean originFlag = intent.getBooleanExtra("forcallActvity", false);
            if (originFlag) {
                // The received intent, with all its extras, is redirected to VideoCallActivity;
                // setFlags replaces whatever flags it carried with FLAG_ACTIVITY_CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, VideoCallActivity.class);
                startActivityForResult(intent, requestIncome);
            }
            // The two extras are checked independently, so an intent with both set to true starts
            // VideoCallActivity once under each request code.
            boolean toCallFlag = intent.getBooleanExtra("tocallsomeone", false);
            if (toCallFlag) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, VideoCallActivity.class);
                startActivityForResult(intent, requestCall);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, because onResume and onRequestPermissionsResult
        // forward getIntent() later.
        setIntent(intent);
        isGrantedPermission = PermissionUtils.checkVideoRecordPermission(this);
        if (isGrantedPermission) {
            dealIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Drops three of the flags that allwayLight added before the window goes away.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean cb = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns false and instead schedules finish after time ms, clearing any
                // earlier scheduled finish first.
                cb = false;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, time);
                break;
            default:
                cb = super.onKeyDown(keyCode, event);
                break;
        }
        return cb;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An incoming call closes this activity only when VideoCallActivity returns RESULT_OK; an
        // outgoing call closes it for any result code.
        if (requestIncome == requestCode && resultCode == Activity.RESULT_OK) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, time);
        } else if (requestCall == requestCode) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, time);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestIncome) {
            int successSize = 0;
            boolean isTip = true;
            // Counts grants, and isTip ends up holding the rationale answer for the last denied
            // permission. For example, [GRANTED, DENIED] gives successSize 1 of 2, so the denial
            // path runs with isTip taken from the second permission.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            // An empty grantResults array, as when the request is interrupted, takes neither
            // branch and leaves the activity waiting.
            if (grantResults.length > 0 && successSize == grantResults.length) {
                dealIntent(getIntent());
            } else if (grantResults.length > 0) {
                // If a rationale can still be shown, checkVideoRecordPermission runs again; if
                // not, as after a permanent denial, the user is pointed to settings.
                if (isTip) {
                    isGrantedPermission = PermissionUtils.checkVideoRecordPermission(this);
                } else {
                    askForMustPermission(this);
                }
            }
        }
    }

    private void askForMustPermission(Context act) {
        // Built once and reused; it cannot be cancelled, so the user must choose either settings
        // or cancel, and cancel finishes the activity.
        if (mdialog == null) {
            mdialog = new AlertDialog.Builder(act).setCancelable(false)
                    .setMessage(act.getString(R.string.video_intercom_permission))
                    .setPositiveButton(act.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionUtils.jumpPermssionSetting(CallActivityTransferActivity.this);
                            dialogInterface.dismiss();
                            // isGetResult is raised 500 ms after leaving for settings, so the
                            // check runs on the resume that follows the user's return.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isGetResult = true;
                                }
                            }, 500);
                        }
                    }).setNegativeButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    }).create();
        }
        if (!mdialog.isShowing() && !mdialog.isShowing()) {
            mdialog.show();
        }
    }
}
