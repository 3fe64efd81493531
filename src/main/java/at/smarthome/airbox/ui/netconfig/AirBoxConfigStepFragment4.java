package at.smarthome.airbox.ui.netconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.airbox.R;

/**
 * Shown when the phone is not on the air box's own access point ("@AT_AQMS…"): asks the user to
 * join it in the Wi-Fi settings, then go back to step 2.
 */
public class AirBoxConfigStepFragment4 extends Fragment implements View.OnClickListener {

    public static AirBoxConfigStepFragment4 getInstance() {
        return new AirBoxConfigStepFragment4();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airbox4, container, false);
        view.findViewById(R.id.bt_wifi_setting).setOnClickListener(this);
        view.findViewById(R.id.bt_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_wifi_setting) {
            startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } else if (v.getId() == R.id.bt_back) {
            getFragmentManager().beginTransaction().replace(R.id.container, AirboxConfigStepFragment2.getInstance()).commit();
        }
    }
}
