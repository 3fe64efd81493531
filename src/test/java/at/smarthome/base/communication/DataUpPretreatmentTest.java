/*
 * Checks how DataUpPretreatment routes cloud replies to live ATActivityBase screens. With
 * SocketServer.targetAccount set to gw001, a send_msg reply from gw001 reaches a started Screen
 * with its msg string unwrapped into JSON, and one from gw999 is dropped. The send result callback
 * delivers its int, and once the screen is destroyed, no further replies reach it.
 */
package at.smarthome.base.communication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import at.smarthome.base.ui.ATActivityBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A cloud reply reaches the screens that are alive, unwrapped, unless a rule drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataUpPretreatmentTest {

    /**
     * Records what each callback receives, so assertions can read it after the main looper idles.
     */
    public static class Screen extends ATActivityBase {
        final List<JSONObject> got = new ArrayList<>();
        int sendResult;

        @Override
        public void onDataCallback(JSONObject jsonObject) {
            got.add(jsonObject);
        }

        @Override
        public void onResultCallBack(int intResult) {
            sendResult = intResult;
        }
    }

    @After
    public void tearDown() {
        // targetAccount is static, so it is cleared after each test to keep the gw001 filter from
        // carrying into others.
        SocketServer.targetAccount = null;
    }

    private static JSONObject reply(String from, String msgType) throws Exception {
        // msg holds the inner message as a JSON string; the assertions read msg_type at the top
        // level of what the screen gets.
        return new JSONObject().put("cmd", "send_msg").put("from_username", from).put("result", "success")
                .put("msg", new JSONObject().put("msg_type", msgType).put("command", "query").toString());
    }

    @Test
    public void gatewayReplyReachesTheLiveScreenOnly() throws Exception {
        SocketServer.targetAccount = "gw001";
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        DataUpPretreatment.pretreatment(reply("gw001", "device_manager"));
        DataUpPretreatment.pretreatment(reply("gw999", "device_manager"));
        // idle runs anything posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.got.size());
        assertEquals("device_manager", screen.got.get(0).getString("msg_type"));
        DataUpPretreatment.resultCallBack(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.sendResult);

        // Destroying the screen should take it out of delivery, which the unchanged count of 1
        // below confirms.
        controller.pause().stop().destroy();
        DataUpPretreatment.pretreatment(reply("gw001", "room_manager"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.got.size());
    }
}
