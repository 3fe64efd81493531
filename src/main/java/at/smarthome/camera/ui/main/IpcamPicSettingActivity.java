package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamConfig;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

/**
 * Sets picture orientation (normal, flip, mirror) from the camera config, which is loaded on
 * refresh.
 */
public class IpcamPicSettingActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    private CamConfig camConfig;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar myTitleBar;
    private RadioButton rbNormal;
    private RadioButton rbFlip;
    private RadioButton rbMirror;
    private RadioGroup radioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_pic_setting);
        initView();
        initData();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rbNormal = (RadioButton) findViewById(R.id.rb_pic_normal);
        rbFlip = (RadioButton) findViewById(R.id.rb_pic_flip);
        rbMirror = (RadioButton) findViewById(R.id.rb_pic_mirror);
        radioGroup = (RadioGroup) findViewById(R.id.rg_pic);

        //处理点击事件
        // A tap (or any click) sends the choice; the buttons show what the camera has until it
        // confirms through set_pic_direct.
        rbFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckBox();
                showLoadingDialog(R.string.please_wait);
                // Flip is sent as flip 1, mirror 1.
                IPCameraManager.getInstance().setPicDirect(1, 1);
            }
        });
        rbMirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckBox();
                showLoadingDialog(R.string.please_wait);
                // Mirror sends flip 1, mirror 0, but replies and config show it as normal,
                // since only flip 1 with mirror 1 is shown as flip.
                IPCameraManager.getInstance().setPicDirect(1, 0);
            }
        });
        rbNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckBox();
                showLoadingDialog(R.string.please_wait);
                IPCameraManager.getInstance().setPicDirect(0, 0);
            }
        });

    }

    private void initData() {
        camConfig = IPCameraManager.getInstance().getCamConfig();
        updateCheckBox();
        onRefresh();
        // Posted so the spinner shows after the layout is ready, since setting it directly in
        // onCreate may not display it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void updateCheckBox() {
        if (camConfig != null) {

            int flip = camConfig.getIpcam_config().getFlip();
            int mirror = camConfig.getIpcam_config().getMirror();
            // Only flip 1 with mirror 1 counts as flip; every other pair shows normal, so the
            // mirror button is never checked here.
            if (flip == 1 && mirror == 1) {
                rbFlip.setChecked(true);
            } else {
                rbNormal.setChecked(true);
            }

        }
    }

    private void getData() {
        IPCameraManager.getInstance().getCamConfigFromRemote();
    }

    @Override
    public void onRefresh() {
        getData();
        // If no config arrives within 10 seconds, the spinner stops with a timeout toast. Nothing
        // is shown if it already stopped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10 * 1000L);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String msg_type = "";
            String result = "";
            String monitor = "";

            if (jsonObject.has("msg_type")) {
                msg_type = jsonObject.getString("msg_type");
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }
            Logger.e(jsonObject.toString());
            if ("getconfig".equals(monitor) && "success".equals(result)) {
                camConfig = gson.fromJson(jsonObject.toString(), CamConfig.class);
                swipeRefreshLayout.setRefreshing(false);
                updateCheckBox();
            } else if ("set_pic_direct".equals(monitor) && "success".equals(result)) {
                dismissDialogId(R.string.success);
                int flip = jsonObject.getInt("flip");
                int mirror = jsonObject.getInt("mirror");
                if (flip == 1 && mirror == 1) {
                    rbFlip.setChecked(true);
                } else {
                    rbNormal.setChecked(true);
                }
                // The cached config is updated with the confirmed values so a later updateCheckBox
                // matches the camera.
                if (camConfig != null) {
                    camConfig.getIpcam_config().setFlip(flip);
                    camConfig.getIpcam_config().setMirror(mirror);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot touch views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
