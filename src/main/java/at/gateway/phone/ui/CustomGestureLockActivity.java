/*
 * Shows a gesture lock pad and, when started with the "flag" extra set to 5, returns the drawn
 * gesture as the "pass" extra with RESULT_OK and closes. Callers must send that flag; with any
 * other value (default 0) a finished gesture changes nothing and the screen stays open.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.views.GestureLockView;

public class CustomGestureLockActivity extends SearchActivityBase implements GestureLockView.OnGestureFinishListener {


    private int flag = 0;

    private final int getPassword = 5;
    private TextView tvWarn;

    private GestureLockView gv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gesturelock_pass);
        findView();
        init();
    }

    private void findView(){
        tvWarn = (TextView) findViewById(at.smarthome.airbox.R.id.tv_warn);
        gv = (GestureLockView) findViewById(at.smarthome.infrared.R.id.gv);
    }


    private void init(){
        flag = getIntent().getIntExtra("flag", 0);
        tvWarn.setText(getString(at.smarthome.infrared.R.string.text_import_password));
        gv.setOnGestureFinishListener(this);
    }


    @Override
    public void OnGestureFinish(String result) {
        // Only the getPassword value (5) has a case, so for any other flag the gesture string is
        // dropped.
        switch (flag){
            case getPassword:
                Intent intent = new Intent();
                intent.putExtra("pass", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }


    }
}
