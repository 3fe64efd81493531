package com.braririo.service.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.braririo.service.IClientId;
import com.braririo.service.KiwiService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The robot link as XiaoDanService joins it: the agent built on the app's context, its grammar as
 * hotwords, the robot's hotword event back, a spoken reply; and the same with no robot at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NuwaRobotAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName robotService = new ComponentName(BaseAgent.PKG, BaseAgent.CLS);
    private final String[] heard = new String[1];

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

    private NuwaRobotAPI agent() {
        NuwaRobotAPI api = new NuwaRobotAPI(app, new IClientId(app.getPackageName()));
        api.registerVoiceEventListener(new VoiceEventCallback() {
            @Override
            public void onHotwordChange(HotwordState state, HotwordType type, String json) {
                heard[0] = state + " " + type + " " + VoiceResultJsonParser.parseVoiceResult(json);
            }
        });
        return api;
    }

    @Test
    public void hotwordCommandComesBackFromTheRobot() throws Exception {
        KiwiService robot = Robolectric.setupService(KiwiService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(BaseAgent.PKG, BaseAgent.CLS), robotService, robot.onBind(null));
        NuwaRobotAPI api = agent();
        idleUntil(api::isKiWiServiceReady);

        SimpleGrammarData grammar = new SimpleGrammarData("HotwordExample");
        grammar.addSlot("打开客厅灯");
        grammar.addSlot("开门");
        grammar.updateBody();
        api.createCrammer2hotword(grammar.grammar, grammar.body);
        idleUntil(() -> sent(robot, "grammar_add_in_hotword") != null);
        assertTrue(sent(robot, "grammar_add_in_hotword")[3].contains("<key>:打开客厅灯!id(1)|开门!id(1);"));

        robot.deliver("audio", "audio_hotword", "audio_hotword_state_listen", "LOCALCMD", "{\"result\":\"打开客厅灯\"}");
        idleUntil(() -> heard[0] != null);
        assertEquals("LISTEN LOCALCOMMAND 打开客厅灯", heard[0]);

        api.startTTS("好的，开始为你打开客厅灯");
        idleUntil(() -> sent(robot, "tts_speak_start") != null);
        assertEquals("好的，开始为你打开客厅灯", sent(robot, "tts_speak_start")[2]);
    }

    @Test
    public void withoutRobotNothingIsSentAndNothingFails() throws Exception {
        shadowOf(app).declareComponentUnbindable(robotService);
        NuwaRobotAPI api = agent();
        api.startTTS("hello");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(api.isKiWiServiceReady());
    }
}
