/*
 * Lets the user choose the camera picture as normal, flipped or mirrored. On start it shows the
 * locally cached camera config, then asks the server for the current config and gives the
 * pull-to-refresh spinner a ten-second timeout. Tapping an unselected option sends a
 * picture-direction command and shows a waiting dialog. The radio buttons change only on server
 * replies: a getconfig success, or a set_pic_direct success that echoes the applied flip and
 * mirror values, which are also written back into the cached config.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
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

public class IpcamPicSettingActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached config. It starts as the manager's copy and is replaced by each successful getconfig
     * reply.
     */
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
        rbFlip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press on an unselected option sends a command; tapping the current choice
                // does nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !rbFlip.isChecked()) {
                    showLoadingDialog(R.string.please_wait);
                    IPCameraManager.getInstance().setPicDirect(1, 1);
                }
                // Returning true consumes every touch, so the radio button never checks itself. It
                // changes only when the set_pic_direct reply arrives.
                return true;
            }
        });
        rbMirror.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !rbMirror.isChecked()) {
                    showLoadingDialog(R.string.please_wait);
                    // Mirror is sent as mirror 1, flip 0 (setPicDirect takes the mirror first).
                    IPCameraManager.getInstance().setPicDirect(1, 0);
                }
                return true;
            }
        });
        rbNormal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !rbNormal.isChecked()) {
                    showLoadingDialog(R.string.please_wait);
                    // Normal sends 0 for both arguments.
                    IPCameraManager.getInstance().setPicDirect(0, 0);
                }
                return true;
            }
        });

    }

    private void initData() {
        // The cached config is drawn first, so the buttons show a state before the remote reply
        // arrives.
        camConfig = IPCameraManager.getInstance().getCamConfig();
        updateCheckBox();
        onRefresh();
        // Turning the spinner on is posted so it runs after the layout pass; onRefresh has already
        // sent the request.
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
            // Flip 1 with mirror 1 counts as flip, mirror 1 alone as mirror; every other pair shows
            // normal.
            if (flip == 1 && mirror == 1) {
                rbFlip.setChecked(true);
            } else if (mirror == 1) {
                rbMirror.setChecked(true);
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
        // Ten seconds after each request, a spinner that is still running means no getconfig
        // success arrived, so it is stopped with a timeout toast. A successful reply turns the
        // spinner off first, and the check then does nothing.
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
                // The whole message is parsed as the new config; then the spinner stops and the
                // buttons are redrawn from it.
                camConfig = gson.fromJson(jsonObject.toString(), CamConfig.class);
                swipeRefreshLayout.setRefreshing(false);
                updateCheckBox();
            } else if ("set_pic_direct".equals(monitor) && "success".equals(result)) {
                dismissDialogId(R.string.success);
                // getInt throws if the reply lacks flip or mirror, and the catch below swallows
                // the exception. The dialog is already dismissed at that point and the buttons
                // stay unchanged.
                int flip = jsonObject.getInt("flip");
                int mirror = jsonObject.getInt("mirror");
                // Uses the same mapping as updateCheckBox, so for example flip 0 with mirror 1
                // checks mirror.
                if (flip == 1 && mirror == 1) {
                    rbFlip.setChecked(true);
                } else if (mirror == 1) {
                    rbMirror.setChecked(true);
                } else {
                    rbNormal.setChecked(true);
                }
                // Writing the values back keeps the cached config in step, so a later
                // updateCheckBox shows the same choice.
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
        // Removes the pending timeout runnable, and any other messages on the shared handler, so
        // no toast fires after the screen closes.
        handler.removeCallbacksAndMessages(null);
    }
}
