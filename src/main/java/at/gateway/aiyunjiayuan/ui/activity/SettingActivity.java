/*
 * A settings screen that offers a password change, cache clearing and logout. onCreate finds the
 * views, shows the current cache size and builds the confirm dialog once. The dialog's confirm
 * view sends its clicks to the same onClick as the screen's rows. Clearing runs on a background
 * thread and reports back on the UI thread. Logout resets shared app state, stops the socket
 * service and restarts at the login screen in a fresh task.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.sip.atsipstack;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.ForgetPasswordActivity;
import at.gateway.aiyunjiayuan.ui.LoginActivity;
import at.gateway.aiyunjiayuan.utils.CacheDataManager;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;

public class SettingActivity extends ATActivityBase implements View.OnClickListener {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private Dialog dialog;
    private TextView mTvStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        findView();
        init();
        initDialog();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvStorage = (TextView) findViewById(R.id.tv_storage);
        findViewById(R.id.rl_change_password).setOnClickListener(this);
        findViewById(R.id.rl_storage).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        try {
            // The cache size text is shown as returned; if an exception is thrown, the view keeps
            // the text from its layout.
            mTvStorage.setText(CacheDataManager.getTotalCacheSize(ATApplication.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        // Inflated without a parent because the Dialog supplies its own window; the lint warning
        // for this is suppressed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvNumber.setText(getString(R.string.clear_cache_or_not));
        tvRight.setText(getString(R.string.clear_up));

        // Cancel only dismisses the dialog. Confirm is routed to this activity's onClick, which
        // matches it by the tv_right id.
        tvLeft.setOnClickListener(v -> dialog.dismiss());
        tvRight.setOnClickListener(this);
        dialog.setContentView(view);
    }

    private void stopSomeService() {
        stopService(new Intent(this, SocketServer.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change_password:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class).putExtra("change", true));
                break;
            case R.id.btn_logout:
                // Logout order: clear the in-memory account data and the selected device, stop the
                // socket service, empty the friend table, then start the login screen.
                ATApplication.clean();
                ATApplication.setNowDevices(null);
                ATApplication.setObject("targetAccount", "");
                stopSomeService();
                FriendBeanDao.getFriendBeanDao().clearAll();
                Intent i = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the old task, so
                // back from the login screen cannot return to the logged-in screens.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                setResult(RESULT_OK);
                Constant.logingOutFlag = true;
                // Sets the SIP stack's username and password arguments to empty strings, then
                // calls ConnectPublic with 0 before this screen finishes.
                atsipstack.ChangeUsername("", "");
                atsipstack.ConnectPublic(0);
                finish();
                break;
            case R.id.rl_storage:
                dialog.show();
                break;
            case R.id.tv_right:
                // Clearing runs off the main thread, and success is reported only if the
                // recomputed size text starts with "0". Otherwise no toast appears and the dialog
                // stays open; exceptions are only logged.
                new Thread(() -> {
                    try {
                        CacheDataManager.clearAllCache(mContext);
                        if (CacheDataManager.getTotalCacheSize(mContext).startsWith("0")) {
                            // The toast, the dialog dismissal and the size label update are posted
                            // to the UI thread, where the size is read again for display.
                            mContext.runOnUiThread(() -> {
                                showToast(getString(R.string.clear_finish));
                                dialog.dismiss();
                                try {
                                    mTvStorage.setText(CacheDataManager.getTotalCacheSize(mContext));
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("onClick: ", e.getMessage());
                    }
                }).start();
                break;
        }
    }

}
