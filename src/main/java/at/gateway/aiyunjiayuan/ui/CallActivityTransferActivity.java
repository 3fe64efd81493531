/*
 * Forwards the launching intent, and each later intent delivered through onNewIntent, to
 * VideoCallActivity, using request code 100 when the "forcallActvity" extra is true and 1002 when
 * the "tocallsomeone" extra is true. When the call screen returns, or when the back key is
 * pressed, it finishes itself 500 ms later through a shared handler. Pending handler work is
 * cleared on each new intent, on back and on destroy, so that a stale delayed finish does not act
 * on a newer intent.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.smarthome.shineiji.ui.shineiji.VideoCallActivity;

/**
 * <p>
 * 中转到最终所使用的activity的一个页面，根据intent中的标志启动VideoCallActivity。
 */
public class CallActivityTransferActivity extends ATActivityBase {

    /**
     * Static, so it is shared by every instance: removeCallbacksAndMessages(null) in any instance
     * drops the delayed finish runnables posted by all of them.
     */
    private static Handler handler = new Handler();
    /**
     * Request code for the incoming-call forward (100); onActivityResult matches it to decide
     * whether to finish.
     */
    private final int requestIncome;
    private final int requestCall;
    /**
     * Delay in milliseconds (500) before each scheduled finish().
     */
    private final int time;


    public CallActivityTransferActivity() {
        requestIncome = 100;
        requestCall = 1002;
        time = 500;
    }

    /**
     * Adds the turn-on, show-when-locked and keep-on window flags; onDestroy clears the same three
     * flags one by one.
     */
    private void allwayLight() {
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_transfer_activity_layout);
        Intent intent = getIntent();
        dealIntent(intent);
    }

    @Override
    protected void setStatusBarColor(Window win) {
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void dealIntent(Intent intent) {
        // Cancels any delayed finish first, so a new intent arriving just after a back press or a
        // returned call does not close the page.
        handler.removeCallbacksAndMessages(null);
        if (intent != null) {
            // Both extras are checked independently: if both are true, VideoCallActivity is
            // started twice with the same Intent object, once with each request code.
            boolean callFlag = intent.getBooleanExtra("forcallActvity", false);
            if (callFlag) {
                // setFlags replaces every flag on the reused intent with CLEAR_TOP; its extras
                // travel on to VideoCallActivity unchanged.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, VideoCallActivity.class);
                startActivityForResult(intent, requestIncome);
            }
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
        // Handles the new intent before calling super, so a pending delayed finish is cleared
        // before the forward.
        dealIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops pending finish runnables so none runs after this instance is destroyed.
        handler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // For back, super is skipped and false is returned; the page closes only when the runnable
        // posted here runs 500 ms later, and a second press restarts that delay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, time);
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An incoming call closes this page only when VideoCallActivity returns RESULT_OK, while
        // an outgoing call closes it for any result code.
        if (requestIncome == requestCode && resultCode == RESULT_OK) {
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
}
