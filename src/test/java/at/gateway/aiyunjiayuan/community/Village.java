package at.gateway.aiyunjiayuan.community;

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

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.CloudServer;

/**
 * The resident (13800000001, room 1-1-0101) or the property staff member (13800000002) of village
 * 1001 on the stand-in village server, with the settings MyVillageActivity leaves; starts screens
 * and waits for the server's replies.
 */
public class Village extends ExternalResource {
    static final String RESIDENT = "13800000001", STAFF = "13800000002";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        CloudServer.start();
        as(RESIDENT);
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        CloudServer.stop();
    }

    void as(String account) throws Exception {
        boolean staff = STAFF.equals(account);
        String personCode = staff ? "P1001900" : "P1001001", building = staff ? "" : "1-1-0101";
        ATApplication.setAccount(account);
        ATApplication.setVisitUrl("village.example");
        ATApplication.setVisiteId("1001");
        ATApplication.setPersonCode(personCode);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_type", staff ? "201" : "101");
        SPUtils.put(RuntimeEnvironment.getApplication(), "village_info", new JSONObject().put("village_id", "1001")
                .put("village_account", "v1001").put("visit_url", "village.example").put("name", "Sunny Garden")
                .put("person_code", personCode).put("building_code", building).toString());
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen that the app started last (taken off the list of those started). */
    Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts a screen from the intent the app started it with, as Android would. */
    Activity start(Intent started) {
        try {
            return start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    Activity follow() {
        return start(next());
    }

    /** Runs the main looper until the condition holds (replies come on the client's thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
