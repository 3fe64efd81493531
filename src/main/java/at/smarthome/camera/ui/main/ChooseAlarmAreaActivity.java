/*
 * Shows the bean's current alarm area on the grid, then on the button rebuilds the area from the
 * grid's picks and sends the whole CamAlarmBean through IPCameraManager. onDataCallback waits for
 * the set_detect_alarm reply. It closes the loading dialog on any result and ends the screen only
 * on success.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamAlarmBean;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.NineChoiseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Picks the cells of the picture (a 3x3 grid) where motion raises an alarm, and sends them with the
 * rest of the alarm settings given in the "camAlarmBean" extra.
 */
public class ChooseAlarmAreaActivity extends ATActivityBase {
    private NineChoiseView nineChoiseView;
    private CamAlarmBean camAlarmBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_alarm_area);
        nineChoiseView = (NineChoiseView) findViewById(R.id.nine_choise_view);
        camAlarmBean = getIntent().getParcelableExtra("camAlarmBean");
        // With no extra, or a bean without an area, the grid keeps its default selection.
        if (camAlarmBean != null && camAlarmBean.getAlarm_area() != null) {
            nineChoiseView.setSelectedArea(camAlarmBean.getAlarm_area());
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the bean there is nothing to send, so the button does nothing.
                if (camAlarmBean == null) {
                    return;
                }
                // A fresh list replaces the bean's old area. Each picked cell is boxed into it, so
                // cells the user unticked are dropped.
                List<Integer> area = new ArrayList<>();
                for (int cell : nineChoiseView.getSelectedArea()) {
                    area.add(cell);
                }
                camAlarmBean.setAlarm_area(area);
                showLoadingDialog(R.string.please_wait);
                IPCameraManager.getInstance().setDetectAlarm(camAlarmBean);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonMsg) {
        super.onDataCallback(jsonMsg);
        // The base class sees every reply first; here only set_detect_alarm is handled.
        if ("set_detect_alarm".equals(jsonMsg.optString("monitor"))) {
            if ("success".equals(jsonMsg.optString("result"))) {
                dismissDialogId(R.string.setting_success);
                finish();
            } else {
                // The screen stays open after a failure, so the user can send again.
                dismissDialogId(R.string.faild);
            }
        }
    }
}
