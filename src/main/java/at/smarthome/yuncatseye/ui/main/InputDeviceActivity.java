/*
 * Joins a shared cat's eye by a typed share code. The button trims the text, rejects an empty code
 * with a toast, shows a loading dialog and hands the code to the SDK with this activity as the
 * callback. On success the dialog closes with a success message and the flow moves on to
 * ConfigureWifiWaitActivity with the shared device's aid. On error the dialog closes with a
 * failure message and the screen stays open for another try.
 */
package at.smarthome.yuncatseye.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.ui.configure.ConfigureWifiWaitActivity;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

import com.drarolin.net.library.phone.bean.AppReceiveShareEntity;
import com.drarolin.net.library.phone.bean.AppReceiveShareNumEntity;
import com.drarolin.net.library.phone.view.AppReceiveShareReqView;

/**
 * Adds a shared cat's eye by typing its share code instead of scanning it, then waits for it to show
 * in the device list.
 */
public class InputDeviceActivity extends ATActivityBase implements AppReceiveShareReqView {
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_device);
        etCode = (EditText) findViewById(R.id.et_inputname);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of spaces only count as empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.please_input_need_msg);
                    return;
                }
                showLoadingDialog(R.string.please_wait);
                YunCatsEyeOutInterfaceUtils.getInitGeneralSDK().joinCatDeviceSharePublicByQrCode(code, InputDeviceActivity.this);
            }
        });
    }

    @Override
    public void onAppReceiveShareReqSuccess(AppReceiveShareEntity entity) {
        dismissDialogId(R.string.success);
        // This screen finishes after starting the wait screen, so Back from there does not return
        // to code entry.
        startActivity(new android.content.Intent(this, ConfigureWifiWaitActivity.class).putExtra("aid", entity.getContent().getAid()));
        finish();
    }

    @Override
    public void onAppReceiveShareNumReqSuccess(AppReceiveShareNumEntity entity) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onRequestSuccess() {
    }

    @Override
    public void onRequestError(String errorMsg, String methodName) {
        dismissDialogId(R.string.faild);
    }
}
