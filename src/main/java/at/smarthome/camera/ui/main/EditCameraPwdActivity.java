/*
 * Checks the new password locally and keeps it in newPassword, then sends the old and new
 * passwords through IPCameraManager. On the modify_video_passwd success reply, savePassword stores
 * newPassword under the current target account before the screen closes, so later calls use the
 * new password.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

/**
 * Changes the camera's video password: sends modify_video_passwd with the old and new password and,
 * when the camera accepts, saves the new one for this camera.
 */
public class EditCameraPwdActivity extends ATActivityBase {
    private EditText etOld;
    private EditText etNew;
    private EditText etConfirm;
    /**
     * Set just before the request is sent and read when the reply arrives. The password the camera
     * accepted is therefore the one saved, even if the fields change in between.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_camera_pwd);
        etOld = (EditText) findViewById(R.id.et_old_pass);
        etNew = (EditText) findViewById(R.id.et_pass);
        etConfirm = (EditText) findViewById(R.id.et_confirm_pass);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = etNew.getText().toString();
                // The length check uses the untrimmed text; for example "12345" is refused and
                // "123456" passes. The old password is not checked here, so the camera alone
                // decides whether it is right.
                if (pass.length() < 6) {
                    showToast(R.string.input_6_mima);
                    return;
                }
                if (!pass.equals(etConfirm.getText().toString())) {
                    showToast(R.string.pass_not_same);
                    return;
                }
                newPassword = pass;
                showLoadingDialog(R.string.please_wait);
                IPCameraManager.getInstance().modifyPassword(etOld.getText().toString(), pass);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonMsg) {
        super.onDataCallback(jsonMsg);
        if ("modify_video_passwd".equals(jsonMsg.optString("monitor"))) {
            if ("success".equals(jsonMsg.optString("result"))) {
                // Stored under SocketServer.getTargetAccount(), so the target must still be this
                // camera when the reply arrives.
                IPCameraManager.getInstance().savePassword(this, SocketServer.getTargetAccount(), newPassword);
                dismissDialogId(R.string.modifysuccess);
                finish();
            } else {
                // Any reply other than success is shown as a wrong password, and the screen stays
                // open.
                dismissDialogId(R.string.passwordwrong);
            }
        }
    }
}
