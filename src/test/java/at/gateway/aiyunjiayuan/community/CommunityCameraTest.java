package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.db.EventInteger1;
import at.gateway.aiyunjiayuan.fragment.CommunityMonitorFragment;
import at.gateway.aiyunjiayuan.fragment.IntelligentVillageFragment;
import at.gateway.aiyunjiayuan.fragment.IpcamLocalVlcFragment;
import at.gateway.aiyunjiayuan.fragment.MonitorRecordFragment;
import at.gateway.aiyunjiayuan.fragment.SaveRecordFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.CommunityMonitorActivity;
import at.gateway.aiyunjiayuan.ui.activity.MonitorScreenActivity;
import at.gateway.aiyunjiayuan.ui.activity.UptownMonitorActivity;
import at.gateway.aiyunjiayuan.service.RecordService;
import at.smarthome.camera.CameraJobsTest;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cameras jobs 15 and 16: the village's cameras from the village tab of the main screen, signed in as the app does, against the village server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCameraTest {
    private final SignInTest session = new SignInTest();

    @Before
    public void setUp() throws Exception {
        session.setUp();
    }

    @After
    public void tearDown() throws Exception {
        session.tearDown();
    }

    /** The screen that the app started last, built from its intent. */
    private static Activity follow() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return SignInTest.build(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    /** The main screen's village tab of the resident signed in on the login screen, once its strip holds the temporary door, the gate and the gate camera. */
    private IntelligentVillageFragment villageTab() throws Exception {
        MainActivity main = SignInTest.signInToMain(SignInTest.TENANT, SignInTest.PASSWORD);
        Village.tap(main.findViewById(R.id.rb_village));
        IntelligentVillageFragment tab = (IntelligentVillageFragment) GoodsPassTest.fragment(main, IntelligentVillageFragment.class);
        RecyclerView strip = tab.getView().findViewById(R.id.rv_door_monitor);
        Village.waitFor(() -> strip.getAdapter().getItemCount() == 3);
        return tab;
    }

    /** Android creates the screen's video surface: the screen asks the village server for the camera's stream and plays it. */
    private static void playsLive(FragmentActivity screen) throws Exception {
        SurfaceView surface = screen.findViewById(R.id.surface_camera);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        IpcamLocalVlcFragment video = (IpcamLocalVlcFragment) GoodsPassTest.fragment(screen, IpcamLocalVlcFragment.class);
        Village.waitFor(video::isPlaying);
    }

    /** The camera strip opens a camera live; the service grid's village cameras list the cameras, which open live, and their recorded clips. */
    @Test
    public void cameraStripListAndClips() throws Exception {
        IntelligentVillageFragment tab = villageTab();
        Village.tap(CameraJobsTest.row(tab.getView().findViewById(R.id.rv_door_monitor), 2));
        playsLive((MonitorScreenActivity) follow());

        Village.tap(CameraJobsTest.row(tab.getView().findViewById(R.id.rv_app), 5));
        CommunityMonitorActivity monitors = (CommunityMonitorActivity) follow();
        View cameras = GoodsPassTest.fragment(monitors, CommunityMonitorFragment.class).getView();
        Village.tap(CameraJobsTest.row(cameras.findViewById(R.id.recyclerView), 0).findViewById(R.id.ll_content));
        playsLive((MonitorScreenActivity) follow());
        ((ViewPager) monitors.findViewById(R.id.vp_my_visitors)).setCurrentItem(1);
        Village.waitFor(() -> {
            View clips = GoodsPassTest.fragment(monitors, MonitorRecordFragment.class).getView();
            return clips != null && ((RecyclerView) clips.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1;
        });
    }

    /** The village monitor, opened on the gate camera of the village tab's strip. */
    private UptownMonitorActivity villageMonitor() throws Exception {
        villageTab();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RecordService.class),
                new ComponentName(app, RecordService.class), Robolectric.buildService(RecordService.class).create().get().onBind(null));
        EventBus.getDefault().post(new EventInteger1("IntelligentVillageFragment", 2, false));
        return (UptownMonitorActivity) follow();
    }

    /** A camera of the strip opens the village monitor live; a snapshot is kept among the saved records. */
    @Test
    public void villageMonitorLiveAndSnapshot() throws Exception {
        UptownMonitorActivity monitor = villageMonitor();
        playsLive(monitor);
        Environment.getExternalStorageDirectory().mkdirs();
        Village.tap(monitor.findViewById(R.id.iv_shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        monitor.setRefresh();
        ListView saved = GoodsPassTest.fragment(monitor, SaveRecordFragment.class).getView().findViewById(R.id.listview);
        assertEquals(1, saved.getAdapter().getCount());
    }

    /** The village monitor's title opens the list of the village's cameras, the one watched checked. */
    @Test
    public void villageMonitorTitleListsCameras() throws Exception {
        UptownMonitorActivity monitor = villageMonitor();
        Village.tap(monitor.findViewById(R.id.rl_monitor_title));
        ListView cameras = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals("Gate camera", cameras.getAdapter().getItem(0));
        assertEquals(0, cameras.getCheckedItemPosition());
    }
}
