package at.gateway.aiyunjiayuan.face;

import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * Face capture with the liveness check of the Baidu face engine, under the title given. The
 * engine works only with a valid licence (Config); when it is refused, the screen says so and no
 * face is taken.
 */
public class FaceLivenessExpActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getIntent().getStringExtra("title"));
        myTitleBar.showRightButton(false);
        TextView tvTip = findViewById(R.id.tv_tip);
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName, new IInitCallback() {
            @Override
            public void initSuccess() {
                tvTip.setText(R.string.face_liveness_tip);
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                tvTip.setText(getString(R.string.face_licence_refused_, errMsg));
                showToast(tvTip.getText().toString());
            }
        });
    }
}
