package com.braririo.service.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import at.gateway.phone.service.XiaoDanService;
import at.smarthome.airbox.R;
import at.smarthome.base.communication.DataUpPretreatment;

import com.braririo.service.KiwiService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The robot link as the app's XiaoDanService runs it: once the robot's service is up, the app's
 * commands are its hotwords; a door command the robot hears goes to the app as a broadcast and is
 * answered aloud; and with no robot at all the service still speaks the home's arming and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NuwaRobotAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName robotService = new ComponentName(BaseAgent.PKG, BaseAgent.CLS);

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String[] sent(KiwiService robot, String what) {
        for (String[] cmd : robot.commands) if (cmd.length > 2 && cmd[1].equals(what)) return cmd;
        return null;
    }

    private Intent robotCommand() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("at.gateway.aiyunjiayuan.reciver.robot.cmd".equals(intent.getAction())) return intent;
        }
        return null;
    }

    @Test
    public void heardDoorCommandGoesToTheAppAndIsAnswered() throws Exception {
        KiwiService robot = Robolectric.setupService(KiwiService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(BaseAgent.PKG, BaseAgent.CLS), robotService, robot.onBind(null));
        ServiceController<XiaoDanService> service = Robolectric.buildService(XiaoDanService.class).create();
        idleUntil(() -> sent(robot, "grammar_add_in_hotword") != null);
        assertTrue(sent(robot, "grammar_add_in_hotword")[3].contains("开门!id(1)|请帮我开门!id(1)"));

        robot.deliver("audio", "audio_hotword", "audio_hotword_state_listen", "LOCALCMD", "{\"result\":\"请帮我开门\"}");
        idleUntil(() -> sent(robot, "tts_speak_start") != null);
        assertEquals("好的，开始为你开门", sent(robot, "tts_speak_start")[2]);
        assertEquals("请帮我开门", robotCommand().getStringExtra("msg"));
        service.destroy(); // its handler leaves the cloud link's listeners, as the service's own end does
    }

    /** With no robot the service still speaks the home's arming: the coordinator armed away plays its prompt. */
    @Test
    public void withoutRobotTheServiceSpeaksTheArmingAndSendsNothing() throws Exception {
        shadowOf(app).declareComponentUnbindable(robotService);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Robolectric.buildService(XiaoDanService.class).create();
        // the coordinator's report, as the cloud link hands it on
        DataUpPretreatment.pretreatment(new JSONObject().put("msg_type", "security_mode_change").put("command", "up").put("security_mode", "out"));
        BooleanSupplier awayPlays = () -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.waichu && p.getState() == ShadowMediaPlayer.State.STARTED);
        idleUntil(awayPlays);
        assertTrue(awayPlays.getAsBoolean());
        assertNull(robotCommand());
    }
}
