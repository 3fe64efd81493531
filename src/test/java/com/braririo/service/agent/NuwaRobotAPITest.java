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

import com.braririo.service.KiwiService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The robot link as the app's XiaoDanService runs it: once the robot's service is up, the app's
 * commands are its hotwords; a door command the robot hears goes to the app as a broadcast and is
 * answered aloud; and with no robot at all the service starts and sends nothing.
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
        Robolectric.buildService(XiaoDanService.class).create();
        idleUntil(() -> sent(robot, "grammar_add_in_hotword") != null);
        assertTrue(sent(robot, "grammar_add_in_hotword")[3].contains("开门!id(1)|请帮我开门!id(1)"));

        robot.deliver("audio", "audio_hotword", "audio_hotword_state_listen", "LOCALCMD", "{\"result\":\"请帮我开门\"}");
        idleUntil(() -> sent(robot, "tts_speak_start") != null);
        assertEquals("好的，开始为你开门", sent(robot, "tts_speak_start")[2]);
        assertEquals("请帮我开门", robotCommand().getStringExtra("msg"));
    }

    @Test
    public void withoutRobotTheServiceStartsAndSendsNothing() throws Exception {
        shadowOf(app).declareComponentUnbindable(robotService);
        Robolectric.buildService(XiaoDanService.class).create();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(robotCommand());
    }
}
