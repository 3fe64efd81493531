/*
 * Shows alarm lines taken from the intent extras and keeps the sender account for the record
 * button. onCreate and onNewIntent both go through showAlarms, so an alarm delivered to the open
 * screen replaces the shown list.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by an alarm push of an indoor unit or a coordinator: the sensors that raised it, by room
 * and name, over the lock screen; the record button opens that device's alarm records.
 */
public class AlarmActivity extends ATActivityBase implements View.OnClickListener {
    private String fromUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows this window above the lock screen and turns the screen on, so an alarm is seen on
        // a locked, dark device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_shineiji_alarm);
        findViewById(R.id.bt_alarm_record).setOnClickListener(this);
        findViewById(R.id.bt_close).setOnClickListener(this);
        showAlarms(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns the newest alarm.
        setIntent(intent);
        showAlarms(intent);
    }

    private void showAlarms(Intent intent) {
        fromUserName = intent.getStringExtra("from_username");
        AlarmsBeanList alarms = intent.getParcelableExtra("list");
        List<String> lines = new ArrayList<>();
        if (alarms != null && alarms.getSensors() != null) {
            for (AlaramBean sensor : alarms.getSensors()) {
                // One line per sensor: room, then device name, then the alarming text. A missing
                // list or sensor list leaves the list empty.
                lines.add(sensor.getRoom_name() + " " + sensor.getDev_name() + " " + getString(R.string.alarming));
            }
        }
        ((ListView) findViewById(R.id.lv_alarm)).setAdapter(new ArrayAdapter<>(this, R.layout.just_textview, lines));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_alarm_record) {
            // The sender account is passed on under the key fromUserName for the record screen.
            startActivity(new Intent(this, AlarmRecordActivity.class).putExtra("fromUserName", fromUserName));
        }
        // Both buttons close this screen; the record button does so after starting the records.
        finish();
    }
}
