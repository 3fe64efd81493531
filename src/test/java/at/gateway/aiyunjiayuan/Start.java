/*
 * Builds the activity that the launch intent names, then steps from screen to screen. For each
 * screen, run idles the main looper in 50 ms steps for up to SCREEN_TIME, builds every service
 * that was started, and returns at the first started activity that resolves to a class. show then
 * prints the screen's texts and saves its PNG. The walk ends when run returns null or after
 * MAX_SCREENS screens. App writes the account into the "config" preferences before the
 * application's own onCreate runs, so the first screen can already see it.
 */
package at.gateway.aiyunjiayuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import stubs.server.CameraDevice;
import stubs.server.CloudServer;

/**
 * The start (README): Robolectric as the host. Creates the manifest's Application and launcher
 * activity as Android would, runs the main looper so the app's timers fire, starts each service
 * and follows each activity that the app starts, and for each screen prints its activity and
 * visible texts and saves a PNG under target/screens/, with the stand-in servers of stubs/ up and
 * the phone on Wi-Fi. Not part of the test run: run it with -Dtest=Start (see README);
 * -Dstart.account and -Dstart.password give the account that an earlier sign-in stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = Start.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final int MAX_SCREENS = 12;
    /**
     * Read from the system property start.seconds, which defaults to 8. For example,
     * -Dstart.seconds=3 gives 60 rounds of 50 ms per screen.
     */
    private static final Duration SCREEN_TIME = Duration.ofSeconds(Long.getLong("start.seconds", 8));
    private final File screens = new File("target/screens");

    /** The manifest's Application, on a phone where an earlier sign-in stored the given account. */
    public static class App extends ATApplication {
        @Override
        public void onCreate() {
            // The preferences are written with commit before super.onCreate, so the account is
            // already stored when the application starts. Without start.password an empty password
            // is stored.
            if (System.getProperty("start.account") != null) {
                getSharedPreferences("config", MODE_PRIVATE).edit()
                        .putString("account", System.getProperty("start.account"))
                        .putString("password", System.getProperty("start.password", "")).commit();
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        CloudServer.start();
        CameraDevice.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n counts the screens shown. A null intent from run means the app started no further
        // activity within the screen's time.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // The screen is printed after run, so the capture shows the state after the looper
            // ran, either for the full time or until the app started the next activity.
            intent = run(activity);
            show(n, activity);
        }
    }

    /** Runs the looper for a screen's time, starting services; returns the next activity's intent. */
    private Intent run(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the default of 8 s this loop runs at most 160 rounds.
        for (long ms = 0; ms < SCREEN_TIME.toMillis(); ms += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                startService(s);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started intents that resolve to no activity class are dropped, and the loop keeps
            // waiting.
            if (next != null && activityClass(next) != null) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        // Implicit service intents have no class to build, so they are skipped.
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-- service " + cls.getName());
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // An explicit component gives the class directly. Otherwise the package manager resolves
        // the intent, and the result is null when nothing matches.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null ? null : info.activityInfo.name;
        }
        return name == null ? null : (Class<? extends Activity>) Class.forName(name);
    }

    private void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("   " + t);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
        }
        // Each side is at least 1, so createBitmap gets a valid size even when the view was never
        // laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, screen 3 on LoginActivity is saved as 03-LoginActivity.png.
        File png = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The hint stands in when the text is empty, so empty input fields still print their
            // prompt.
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
