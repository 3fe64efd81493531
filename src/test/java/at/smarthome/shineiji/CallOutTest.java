package at.smarthome.shineiji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity;
import at.smarthome.shineiji.ui.shineiji.VideoCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unit called from the door tab over the SIP stand-in, which answers: the call talks, then ends. */
@RunWith(RobolectricTestRunner.class)
public class CallOutTest {
    @Test
    public void unitCalledFromTheDoorTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShineijiTesting.unitChosen();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(SipService.class, new Intent(app, SipService.class)).create().startCommand(0, 1);
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_menjin).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.iv_call) != null);
        home.findViewById(R.id.iv_call).performClick();
        Robolectric.buildActivity(CallActivityTransferActivity.class, ShineijiTesting.nextActivity(CallActivityTransferActivity.class)).setup();
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, ShineijiTesting.nextActivity(VideoCallActivity.class)).setup().get();
        TextView state = call.findViewById(R.id.tv_state);
        ShineijiTesting.runUntil(() -> call.getString(R.string.call_talking).equals(state.getText().toString()));
        call.findViewById(R.id.bt_hangup).performClick();
        ShineijiTesting.runUntil(call::isFinishing);
    }
}
