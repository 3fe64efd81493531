package at.smarthome.infraredcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/**
 * What the IR, air box and device control tests share: the account signed in on Wi-Fi (its
 * settings saved and the app's services started, as the sign-in screen does), the cloud
 * and its home devices (stubs/server) running, the link to them started for a device as the home
 * screen starts it, and helpers to wait on the main looper and read a screen.
 */
public abstract class HomeTest {
    static final String ACCOUNT = "13800000001";
    static final String COORDINATOR = "00124B0001A2B3C4";
    static final String IR_HUB = "5CCF7F0A1B2C";
    static final String AIR_BOX = "AQMS00A1B2C3";

    @Before
    public void signIn() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.setUserAccount(ACCOUNT);
        app.setUserPassword("abc12345");
        ((ATApplication) app).initBusiness();
        CloudServer.start();
        HomeDevices.reset();
    }

    /** Chooses a device of the account and starts the link to it, as the home screen's tap does. */
    static FriendInfo use(String mac, String type) throws Exception {
        FriendInfo friend = new FriendInfo();
        friend.friend = mac;
        friend.type = type;
        friend.friend_name = mac;
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        Intent link = new Intent(BaseApplication.getInstance(), SocketServer.class)
                .putExtra("targetAccount", mac).putExtra("targetType", type);
        Robolectric.buildService(SocketServer.class, link).create().startCommand(0, 1);
        return friend;
    }

    /** A device of the coordinator, as its device list gives it. */
    static Devices device(String name) throws Exception {
        JSONArray devices = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/home_devices.json")))).getJSONObject("coordinators").getJSONObject(COORDINATOR).getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device_name").equals(name)) {
                return new Gson().fromJson(devices.getJSONObject(i).toString(), Devices.class);
            }
        }
        throw new AssertionError(name);
    }

    /** Runs the main looper for a while, letting answers of the stand-ins arrive. */
    static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits up to 30 s until the screen shows the text. */
    static void waitFor(Activity activity, String text) throws Exception {
        if (!waitUntil(() -> texts(activity).contains(text))) {
            throw new AssertionError("no \"" + text + "\" in " + texts(activity));
        }
    }

    /** Runs the main looper until the condition holds, for up to 30 s; whether it holds. */
    static boolean waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** The next activity that the screen starts, waiting for it up to 30 s. */
    static Intent next(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 300 && next == null; i++) {
            idle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Builds the activity an intent starts, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
