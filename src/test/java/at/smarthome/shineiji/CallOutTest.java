/*
 * Runs two door-tab scenarios under Robolectric, each starting from the unit's home screen that
 * ShineijiTesting builds. The first grants camera and audio, starts SipService and calls from the
 * door tab. It then records, hangs up, and checks both the call log in CallBeanDao and the door
 * records list in MonitorRecordActivity. The second writes an empty video file and its MonitorBean
 * row directly, opens the door records and taps the row to check the player intent. Robolectric
 * records started activities without launching them, so each screen reached by a click is built by
 * hand from the intent that ShineijiTesting.nextActivity returns.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.bean.shineiji.MonitorBean;
import at.smarthome.base.db.CallBeanDao;
import at.smarthome.base.db.MonitorBeanDao;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.MonitorRecordActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.shineiji.ui.shineiji.VideoCallActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unit called from the door tab over the SIP stand-in, which answers: the call talks and is
 * recorded, then ends; it is kept in the call records and its recording in the door records.
 */
@RunWith(RobolectricTestRunner.class)
public class CallOutTest {
    @Test
    public void unitCalledFromTheDoorTabAndRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SNHomePageActivity home = ShineijiTesting.unitHome();
        // Camera and microphone are granted before any call screen is built from the intents
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // SipService has to be running before the call is placed; create() then startCommand(0, 1)
        // runs onCreate and onStartCommand with no flags and start id 1.
        Robolectric.buildService(SipService.class, new Intent(app, SipService.class)).create().startCommand(0, 1);
        home.findViewById(R.id.ll_menjin).performClick();
        // The door tab's content exists only after the click is handled, so the call button is
        // looked up until it is found instead of right after the click.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_call) != null);
        home.findViewById(R.id.iv_call).performClick();
        // The transfer screen is set up only so that VideoCallActivity's intent can be taken next;
        // nothing on it is checked.
        Robolectric.buildActivity(CallActivityTransferActivity.class, ShineijiTesting.nextActivity(CallActivityTransferActivity.class)).setup();
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, ShineijiTesting.nextActivity(VideoCallActivity.class)).setup().get();
        TextView state = call.findViewById(R.id.tv_state);
        // Recording is pressed only once the state text reads the talking string, that is, after
        // the other end answered.
        ShineijiTesting.runUntil(() -> call.getString(R.string.call_talking).equals(state.getText().toString()));
        call.findViewById(R.id.bt_record).performClick();
        call.findViewById(R.id.bt_hangup).performClick();
        // The test waits for the call screen to finish so that the hangup is handled before the
        // stored records are read.
        ShineijiTesting.runUntil(call::isFinishing);

        // The call log is looked up by the friend id of the currently chosen device; exactly one
        // record, with type 1, must be there for it.
        String unit = BaseApplication.getInstance().getNowDeviceFriend().friend;
        List<CallBean> calls = new CallBeanDao(app).queryListByFriend(unit);
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0).getType());

        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_door_record) != null);
        home.findViewById(R.id.bt_door_record).performClick();
        MonitorRecordActivity records = Robolectric.buildActivity(MonitorRecordActivity.class,
                ShineijiTesting.nextActivity(MonitorRecordActivity.class)).setup().get();
        ListView list = records.findViewById(R.id.lv_call_record_1);
        // The adapter is set later than the screen, so both its presence and a count of one are
        // waited for before its first row is inflated.
        ShineijiTesting.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // named by the unit and the number in the unit's account (unit 1, room 0101)
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_call_from);
        assertEquals(records.getString(R.string.wall_machine) + " unit 1, No. 0101", name.getText().toString());
    }

    /** A door recording tapped in the door records goes to a player as a content uri that the player may read. */
    @Test
    public void recordingTappedGoesToAPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SNHomePageActivity home = ShineijiTesting.unitHome();
        long now = System.currentTimeMillis();
        // The file name uses the same millisecond value that is stored as the recording's time,
        // inside the app's external "monitor" directory.
        File video = new File(app.getExternalFilesDir("monitor"), now + ".mp4");
        // createNewFile returns false when the file already exists, which stops the test here.
        assertTrue(video.createNewFile());
        MonitorBean recording = new MonitorBean();
        recording.setSip("c_1001_s1u1n1_d");
        recording.setTime(now);
        recording.setFilePath(video.getPath());
        // The row goes straight into the database, so the list shows a recording without any call
        // being made.
        new MonitorBeanDao(app).add(recording);

        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_door_record) != null);
        home.findViewById(R.id.bt_door_record).performClick();
        MonitorRecordActivity records = Robolectric.buildActivity(MonitorRecordActivity.class,
                ShineijiTesting.nextActivity(MonitorRecordActivity.class)).setup().get();
        ListView list = records.findViewById(R.id.lv_call_record_1);
        // newest first
        ShineijiTesting.runUntil(() -> list.getChildCount() > 0);
        // With a single stored recording, the first shown row is the one just added.
        ShineijiTesting.tap(list.getChildAt(0));
        // A one-element array lets the lambda keep the intent it finds; getNextStartedActivity
        // removes each intent it returns, so the found one must be stored, not read again.
        Intent[] play = new Intent[1];
        ShineijiTesting.runUntil(() -> (play[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, play[0].getAction());
        // The player gets a content uri rather than the file path, and its last segment is the
        // video's file name.
        assertEquals("content", play[0].getData().getScheme());
        assertEquals(video.getName(), play[0].getData().getLastPathSegment());
        // Opening and closing a stream shows that the content resolver can serve the uri; the call
        // throws when no provider can open it.
        app.getContentResolver().openInputStream(play[0].getData()).close();
    }
}
