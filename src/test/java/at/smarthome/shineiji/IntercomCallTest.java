/*
 * Checks an incoming intercom call from end to end. With SipService running,
 * ShadowAtsipstack.incoming raises a call, and the transfer and video call screens are built from
 * their started intents. The call is answered, and once it talks it is hung up, after which
 * CallBeanDao must hold one record for that caller. The service is started and permissions granted
 * before the call is raised, as the screens that follow need both.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.db.CallBeanDao;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.shineiji.ui.shineiji.VideoCallActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.shadow.ShadowAtsipstack;

/** Intercom calls in over the SIP stand-in, whose call states SipService reads from its local socket. */
@RunWith(RobolectricTestRunner.class)
public class IntercomCallTest {

    @Test
    public void doorStationCallIsAnsweredThenKeptInTheRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in gives the user account that the stored record is compared with.
        ShineijiTesting.signedIn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(SipService.class, new Intent(app, SipService.class)).create().startCommand(0, 1);

        // The caller id raised here is also the friend under which the record is looked up
        // afterwards.
        ShadowAtsipstack.incoming("1001010101d", true);
        Intent toTransfer = ShineijiTesting.nextActivity(CallActivityTransferActivity.class);
        Robolectric.buildActivity(CallActivityTransferActivity.class, toTransfer).setup();
        Intent toCall = ShineijiTesting.nextActivity(VideoCallActivity.class);
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, toCall).setup().get();
        TextView state = call.findViewById(R.id.tv_state);
        // Before answering, the state reads the incoming string.
        assertEquals(call.getString(R.string.call_incoming), state.getText().toString());

        call.findViewById(R.id.bt_answer).performClick();
        // Hangup is pressed only once the state reads the talking string.
        ShineijiTesting.runUntil(() -> call.getString(R.string.call_talking).equals(state.getText().toString()));
        call.findViewById(R.id.bt_hangup).performClick();

        List<CallBean> records = new CallBeanDao(app).queryListByFriend("1001010101d");
        assertEquals(1, records.size());
        // The one stored record has type 4 and carries the signed-in user's account.
        assertEquals(4, records.get(0).getType());
        assertEquals(BaseApplication.getInstance().getUserAccount(), records.get(0).getAccount());
    }
}
