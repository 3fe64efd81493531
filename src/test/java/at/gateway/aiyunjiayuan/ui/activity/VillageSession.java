package at.gateway.aiyunjiayuan.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.CloudServer;

/**
 * A resident or staff member signed in to the stand-in village server (village.example, village
 * 1001), as MyVillageActivity leaves the settings; helpers to start a screen and wait for replies.
 */
public class VillageSession extends ExternalResource {
    static final String RESIDENT = "13800000001";
    static final String STAFF = "13800000002";

    @Override
    protected void before() throws Exception {
        CloudServer.start();
        as(RESIDENT);
        // voice notes and videos play as one second of media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        CloudServer.stop();
    }

    /** Signs in as the resident (user_type 101) or the property manager (201). */
    void as(String account) {
        boolean staff = STAFF.equals(account);
        ATApplication.setAccount(account);
        ATApplication.setVisitUrl("village.example");
        ATApplication.setVisiteId("1001");
        ATApplication.setPersonCode(staff ? "P1001900" : "P1001001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_type", staff ? "201" : "101");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (replies come on the client's thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The activity that the screen started last, or null. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
