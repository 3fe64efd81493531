/*
 * onCreate reads the camera's id and name from IPCameraManager, registers for NetDevManager
 * messages and calls play, which attaches the AVPlayer to the camera's device node. A successful
 * connect for this uuid runs play again. Errors from the player or the manager go to showStatus,
 * which on a password error opens a dialog; the new password is stored before play is retried.
 * Photos and recordings go into per-camera subfolders. onDestroy unregisters the callback and
 * detaches the player.
 */
package at.smarthome.xiongzhoucamera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.utils.AVPlayer;
import at.smarthome.xiongzhoucamera.utils.IPCameraManager;
import at.smarthome.xiongzhoucamera.utils.Utils;
import at.smarthome.xiongzhoucamera.views.GLView;
import at.smarthome.xiongzhoucamera.views.XZCameraPassDialog;

import com.vs98.manager.NetDevManager;

import java.io.File;

/**
 * Live view of the P2P camera chosen on the home screen (the current device friend): connects to it
 * through the camera maker's SDK, plays its stream, takes photos and videos into this phone's camera
 * folders and opens them; asks for the password again when the camera refuses it.
 */
public class XZCameraMainActivity extends ATActivityBase implements View.OnClickListener, NetDevManager.CBOnMessage {
    private AVPlayer avPlayer;
    private TextView tvStatus;
    private boolean recording;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xz_camera_main);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        IPCameraManager manager = IPCameraManager.getInstance();
        // uuid filters the manager's callbacks, which carry a device id and may concern other
        // devices.
        uuid = manager.getFriendInfo().friend;
        ((TextView) findViewById(R.id.tv_title)).setText(manager.getFriendInfo().friend_name);
        for (int id : new int[]{R.id.iv_back, R.id.iv_shot, R.id.iv_record, R.id.tv_local_media}) {
            findViewById(id).setOnClickListener(this);
        }
        // The player renders into the GLView and must exist before play is first called.
        avPlayer = new AVPlayer((GLView) findViewById(R.id.glView), this);
        // onDestroy sets this back to null, so the manager stops calling into this activity once
        // it is closed.
        NetDevManager.getInstance().setMessageCB(this);
        play();
    }

    private void play() {
        tvStatus.setText(R.string.loading);
        // A true return shows connected at once; an error reported later through showStatus
        // overwrites it.
        if (avPlayer.attachCamera(IPCameraManager.getInstance().getDevNode(), 0, new NetDevManager.CBPlayState() {
            @Override
            public void onError(int errCode) {
                showStatus(errCode);
            }
        })) {
            tvStatus.setText(R.string.connected);
        }
    }

    @Override
    public void onConnect(String devID, boolean success) {
        // A failed connect is ignored here; the failure is expected through onError.
        if (uuid.equals(devID) && success) {
            // play touches tvStatus, so it is posted to the UI thread.
            runOnUiThread(this::play);
        }
    }

    @Override
    public void onError(String devID, String from, int errCode) {
        if (uuid.equals(devID)) {
            showStatus(errCode);
        }
    }

    private void showStatus(final int errCode) {
        // The view and dialog work is posted to the UI thread because this method is called from
        // the player's and the manager's callbacks.
        runOnUiThread(() -> {
            // Only the password error offers a retry; every other error code shows not online.
            if (errCode == NetDevManager.ERR_QF_USER_PASSWORD) {
                tvStatus.setText(R.string.camera_pass_wrong);
                XZCameraPassDialog dialog = new XZCameraPassDialog(this);
                dialog.setOnConfirmPasswordListener(password -> {
                    // The password is changed before play, so the new attempt uses it.
                    IPCameraManager.getInstance().changePassword(password);
                    play();
                });
                dialog.show();
            } else {
                tvStatus.setText(R.string.not_online);
            }
        });
    }

    private String mediaPath(String dir, String suffix) {
        // The uuid, passed through Utils.removeSpecChar, names a per-camera subfolder; mkdirs
        // creates any missing parents.
        File folder = new File(dir + "/" + Utils.removeSpecChar(uuid) + "/");
        folder.mkdirs();
        // Each file is named by the current millisecond count followed by the suffix.
        return new File(folder, System.currentTimeMillis() + suffix).getPath();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_shot) {
            showToast(avPlayer.takePicture(mediaPath(FileUtil.getXiongZhouPicDir(this), ".png"))
                    ? R.string.screen_sccuess_path : R.string.screenshot_failed);
        } else if (id == R.id.iv_record) {
            // recording tracks only this screen's toggle; the stop call's outcome is not checked.
            if (recording) {
                avPlayer.stopRecord();
                recording = false;
            } else {
                // recording stays false when videoRecord fails, so the next tap tries to start a
                // recording again.
                recording = avPlayer.videoRecord(mediaPath(FileUtil.getXiongZhouVideoPath(this), ".h264"));
                if (!recording) {
                    showToast(R.string.faild);
                }
            }
        } else if (id == R.id.tv_local_media) {
            startActivity(new Intent(this, LocalMediaActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetDevManager.getInstance().setMessageCB(null);
        // The player is detached only here, so it stays attached while the local media screen is
        // on top.
        avPlayer.deattachCamera();
    }
}
