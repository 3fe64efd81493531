/*
 * Shows whether the camera's wired and wireless network links are up, and lets the user open a
 * detail screen for either one. Each time the screen resumes, initData shows a loading dialog and
 * asks IPCameraManager for the network status. The reply arrives later through onDataCallback,
 * which parses a successful net_state message into camNetInfoBean and labels each item connected
 * or disconnected. A tap on either item starts its detail activity and passes that bean under the
 * "network" key.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamNetInfoBean;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

public class CameraNetworkActivity extends ATActivityBase implements View.OnClickListener {
    private SettingsItem wiredSettingsItem;
    private SettingsItem wirelessSettingsItem;
    /**
     * Set only by a successful net_state reply; before the first such reply it is null, and that
     * null is what onClick passes on.
     */
    private CamNetInfoBean camNetInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_network);

        findView();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Querying here rather than in onCreate means that coming back from either detail screen
        // asks for the status again.
        initData();
    }

    private void findView(){
        wiredSettingsItem = (SettingsItem) findViewById(R.id.rl_camera_network_wired);
        wirelessSettingsItem    = (SettingsItem) findViewById(R.id.rl_camera_network_wireless);
        wiredSettingsItem.setOnClickListener(this);
        wirelessSettingsItem.setOnClickListener(this);

    }

    private void initData(){
        // Closed in onDataCallback, and only once a successful net_state reply has been applied to
        // both items.
        showLoadingDialog(R.string.please_wait);
        IPCameraManager.getInstance().getNetworkStatus();
    }
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try{
            String result = "";
            String monitor = "";
            if(jsonObject.has("msg_type")){
                jsonObject.getString("msg_type");
            }
            if(jsonObject.has("result")){
                result = jsonObject.getString("result");
            }
            if(jsonObject.has("monitor")){
                monitor = jsonObject.getString("monitor");
            }

            // Replies with another monitor value or a result other than "success" change nothing
            // here.
            if("net_state".equals(monitor) && "success".equals(result)){
                camNetInfoBean = gson.fromJson(jsonObject.toString(),CamNetInfoBean.class);
                if(!TextUtils.isEmpty(camNetInfoBean.getEth0_ip())){
                    wiredSettingsItem.setContent(getString(R.string.connected));
                    wiredSettingsItem.setContentColor(getResources().getColor(R.color.theme_color));
                }else{
                    wiredSettingsItem.setContent(getString(R.string.disconnected));
                    wiredSettingsItem.setContentColor(getResources().getColor(R.color.color_9999));
                }
                if(TextUtils.isEmpty(camNetInfoBean.getWlan0_ip())){
                    wirelessSettingsItem.setContent(getString(R.string.disconnected));
                    wirelessSettingsItem.setContentColor(getResources().getColor(R.color.color_9999));
                }else{
                    wirelessSettingsItem.setContent(getString(R.string.connected));
                    wirelessSettingsItem.setContentColor(getResources().getColor(R.color.theme_color));
                }
                dismissDialogId(R.string.success);
            }
        } catch (Exception e) {
            // Any parse or view error is only printed, and both items keep whatever labels they
            // had.
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_camera_network_wired) {
            Intent intent1 = new Intent(CameraNetworkActivity.this, EthernetInfoActivity.class);
            // Both detail screens read the same "network" extra, so the key must match on the
            // receiving side.
            intent1.putExtra("network", camNetInfoBean);
            startActivity(intent1);


        } else if (i == R.id.rl_camera_network_wireless) {
            Intent intent2 = new Intent(CameraNetworkActivity.this, WifiInfoActivity.class);
            intent2.putExtra("network", camNetInfoBean);
            startActivity(intent2);
        }
    }
}
