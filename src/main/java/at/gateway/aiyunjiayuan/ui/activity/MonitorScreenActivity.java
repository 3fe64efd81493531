package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.fragment.IpcamLocalVlcFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.camera.utils.manager.IPCameraManager;

/**
 * Live view of one village camera (extras villageUrl, cameraBean): its stream, asked of the village
 * server by the video fragment, played in the village mode of the camera manager.
 */
public class MonitorScreenActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_screen_live);
        VillageCameraBean cameraBean = getIntent().getParcelableExtra("cameraBean");
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(cameraBean.getName());
        IPCameraManager.getInstance().setVillage(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, IpcamLocalVlcFragment.getInstance(false)).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IPCameraManager.getInstance().destory();
    }
}
