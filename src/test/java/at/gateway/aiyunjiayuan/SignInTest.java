/*
 * Drives the app's sign-in, register, reset and sign-out screens under Robolectric while
 * CloudServer answers them. setUp starts the server and reports a connected Wi-Fi network. Each
 * screen is built through open, which records its controller in SCREENS so that tearDown can
 * destroy it. waitFor alternates real sleeps, which let the server's answers arrive, with idling
 * the main looper, which runs the app's callbacks and timers. next and link drain the queues of
 * started activities and services. tearDown must run before the next setUp, because it closes the
 * static link that SocketServer holds and stops the server.
 */
package at.gateway.aiyunjiayuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ui.ForgetPasswordActivity;
import at.gateway.aiyunjiayuan.ui.LoginActivity;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.RegistOneActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVillageActivity;
import at.gateway.aiyunjiayuan.ui.activity.SettingActivity;
import at.smarthome.HttpConnectServer;
import at.smarthome.base.communication.SocketServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;

/**
 * The sign-in jobs from the app's screens against the stand-in server: sign in with the
 * role's tabs, wrong password and unknown account, register, reset, sign out, kick-out, the start.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Both accounts sign in with PASSWORD. The first test expects TENANT to get the
     * online-property and village tabs and STAFF the property-assistant and home tabs.
     */
    public static final String TENANT = "13800000001";
    public static final String STAFF = "13800000002";
    public static final String PASSWORD = "abc12345";

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        // Sets a connected Wi-Fi network as the active one, so any code that reads
        // ConnectivityManager finds the phone online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed first, so that none of them is still running when the application
        // state and the server are cleared below.
        closeScreens();
        ATApplication.clean();
        // SocketServer keeps its HttpConnectServer in a private static field. Reflection closes it
        // and sets the field to null, so that the next test does not start with this test's open
        // connection.
        java.lang.reflect.Field link = at.smarthome.base.communication.SocketServer.class.getDeclaredField("mhConnectServer");
        link.setAccessible(true);
        if (link.get(null) != null) {
            ((HttpConnectServer) link.get(null)).close();
            link.set(null, null);
        }
        CloudServer.stop();
    }

    @Test
    public void tenantAndStaffSignInToTheirTabs() throws Exception {
        MainActivity tenant = signInToMain(TENANT, PASSWORD);
        assertEquals(View.VISIBLE, tenant.findViewById(R.id.rb_online_property).getVisibility());
        assertEquals(View.VISIBLE, tenant.findViewById(R.id.rb_village).getVisibility());
        assertEquals(View.GONE, tenant.findViewById(R.id.rb_property_assistant).getVisibility());
        // the main screen asks the update server for the app's newest version over HTTPS
        waitFor(() -> CloudServer.versionChecks.contains("https://update.example/getversion?devicetype=aiyun_app&devicemodel=1.0"));
        // Calling tearDown and then setUp here gives the staff sign-in a fresh server, cleared
        // application state and no screens left over from the tenant's run, just as if it were a
        // separate test.
        tearDown();
        setUp();
        MainActivity staff = signInToMain(STAFF, PASSWORD);
        assertEquals(View.GONE, staff.findViewById(R.id.rb_online_property).getVisibility());
        assertEquals(View.VISIBLE, staff.findViewById(R.id.rb_property_assistant).getVisibility());
        assertEquals(View.VISIBLE, staff.findViewById(R.id.rb_home).getVisibility());
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() {
        String refused = RuntimeEnvironment.getApplication().getString(R.string.text_hint_login_error);
        signIn(TENANT, "wrong123");
        // The refusal comes back asynchronously, so the test polls for the toast. Resetting the
        // toasts before the second attempt stops the first refusal from satisfying the second
        // wait.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        signIn("13900000000", PASSWORD);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithThePhoneCode() {
        RegistOneActivity regist = build(RegistOneActivity.class, null);
        text(regist, R.id.cet_phone, "13900000001");
        regist.findViewById(R.id.rl_code).performClick();
        // CloudServer keeps the sent code under the phone number. The test first submits a code it
        // expects to be refused, then submits the stored code.
        waitFor(() -> CloudServer.phoneCodes.containsKey("13900000001"));
        text(regist, R.id.cet_password, "pass1234");
        text(regist, R.id.cet_comfirm_password, "pass1234");
        text(regist, R.id.cet_code, "000000");
        regist.findViewById(R.id.btn_next).performClick();
        waitFor(() -> regist.getString(R.string.text_hint_code_error).equals(ShadowToast.getTextOfLatestToast()));
        text(regist, R.id.cet_code, CloudServer.phoneCodes.get("13900000001"));
        regist.findViewById(R.id.btn_next).performClick();
        // The screen finishing itself is what shows that the registration was accepted.
        waitFor(regist::isFinishing);
        signIn("13900000001", "pass1234");
        next(MyVillageActivity.class);
    }

    @Test
    public void resetThePasswordWithThePhoneCode() {
        ForgetPasswordActivity reset = build(ForgetPasswordActivity.class, null);
        text(reset, R.id.cet_phone, TENANT);
        reset.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> CloudServer.phoneCodes.containsKey(TENANT));
        text(reset, R.id.cet_code, CloudServer.phoneCodes.get(TENANT));
        text(reset, R.id.cet_password, "newpass99");
        text(reset, R.id.cet_comfirm_password, "newpass99");
        reset.findViewById(R.id.btn_next).performClick();
        waitFor(reset::isFinishing);
        signIn(TENANT, "newpass99");
        next(MyVillageActivity.class);
    }

    @Test
    public void signOutThenSignInStraightToTheVillageThenKickedOut() throws Exception {
        MainActivity signedIn = signInToMain(TENANT, PASSWORD);
        // Runs the link service that the main screen started, so the signed-in session has a
        // running SocketServer for the logout to stop.
        ServiceController<SocketServer> link = link(signedIn);
        signedIn.findViewById(R.id.rl_userprofile).performClick();
        shown(signedIn, R.string.settings).performClick();
        SettingActivity settings = build(SettingActivity.class, next(SettingActivity.class));
        settings.findViewById(R.id.btn_logout).performClick();
        // Android ends the link service that the app stops
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        // Skips other stopped services until the stop for SocketServer is found.
        while (!SocketServer.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
        // Destroys the service controller, as Android does after stopService.
        link.destroy();
        next(LoginActivity.class);
        assertTrue(!ATApplication.isLogin());
        // Polls until the server itself no longer counts the account as signed in, not only the
        // app.
        waitFor(() -> !CloudServer.signedIn(TENANT));
        // the village chosen before is bound: signing in again goes to the main screen at once
        signIn(TENANT, PASSWORD);
        MainActivity main = build(MainActivity.class, next(MainActivity.class));
        link(main);
        // A second connection signs in the same account from elsewhere. The app is expected to
        // return to login with the extra some_login set to "yes", and to drop its own login.
        HttpConnectServer elsewhere = new HttpConnectServer(RuntimeEnvironment.getApplication(), "0000", "0000");
        elsewhere.send(new JSONObject().put("cmd", "village_login").put("from_username", TENANT).put("password", PASSWORD));
        Intent login = next(LoginActivity.class);
        assertEquals("yes", login.getStringExtra("some_login"));
        assertTrue(!ATApplication.isLogin());
        elsewhere.close();
    }

    @Test
    public void theStartOpensLoginOrTheMainScreen() throws Exception {
        // With no stored account the start screen opens login. Once the account and password are
        // set, a second start goes straight to the main screen.
        build(WelcomeActivity.class, null);
        next(LoginActivity.class);
        ATApplication.setAccount(TENANT);
        ATApplication.setPassword(PASSWORD);
        build(WelcomeActivity.class, null);
        Intent main = next(MainActivity.class);
        // the main screen checks for a newer app; with the update server out of reach it says so and stops loading
        CloudServer.stop();
        MainActivity started = build(MainActivity.class, main);
        waitFor(() -> started.getString(R.string.version_error1).equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may be left showing, which covers any loading dialog the screen opened.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** The main screen that signInToMain started. */
    public static ActivityController<MainActivity> mainScreen;

    /**
     * Filled by open and emptied by closeScreens after each test.
     */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** Ends the screens that signIn, signInToMain and build opened, as Android does, so that none answers in a later test. */
    public static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            if (!screen.get().isDestroyed()) {
                // Controllers are stepped through pause, stop and destroy in lifecycle order.
                // Screens that the app already destroyed are skipped, so none is destroyed twice.
                screen.pause().stop().destroy();
            }
        }
        SCREENS.clear();
    }

    /**
     * Signs in, waits for the village list, clicks the first village of the first group, and
     * builds the main screen that this opens. Its controller is kept in mainScreen.
     */
    public static MainActivity signInToMain(String phone, String password) {
        signIn(phone, password);
        MyVillageActivity village = build(MyVillageActivity.class, next(MyVillageActivity.class));
        ExpandableListView list = village.findViewById(R.id.elv_village);
        // A group count above zero means the server's village list has arrived and the adapter
        // holds it.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // getChildView builds the row for group 0, child 0 straight from the adapter, without
        // expanding the list, and the click goes to the row's content area.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.rl_content).performClick();
        mainScreen = open(MainActivity.class, next(MainActivity.class));
        return mainScreen.get();
    }

    private static LoginActivity signIn(String phone, String password) {
        LoginActivity login = build(LoginActivity.class, null);
        text(login, R.id.login_edt_number_phone, phone);
        text(login, R.id.login_edt_password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_agreement)).setChecked(true);
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The cloud link service, run as Android would for each start of it that the app made (other services pass). */
    public static ServiceController<SocketServer> link(Activity screen) {
        ServiceController<SocketServer> link = null;
        // Drains every service start that is queued. The first SocketServer start creates the
        // service, and each later start reuses the same controller with its new intent. The result
        // is null when the screen started no SocketServer.
        for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
            if (SocketServer.class.getName().equals(started.getComponent().getClassName())) {
                link = (link == null ? Robolectric.buildService(SocketServer.class, started).create() : link.withIntent(started)).startCommand(0, 1);
            }
        }
        return link;
    }

    /** The shown view that reads the words of the string, as a user finds it. */
    public static View shown(Activity activity, int string) {
        // Idles the main looper first, so posted view changes are applied before the search.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(string), View.FIND_VIEWS_WITH_TEXT);
        // Hidden matches are dropped. If nothing is left, the assertion fails with the string's
        // text as the message.
        found.removeIf(view -> !view.isShown());
        assertTrue(activity.getString(string), !found.isEmpty());
        return found.get(0);
    }

    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return open(cls, intent).get();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        SCREENS.add(screen);
        return screen;
    }

    /** The next activity the app starts, of the class given (others started meanwhile are passed over). */
    public static Intent next(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes one intent off the queue, so non-matching starts are consumed and
            // lost. For example, next(MainActivity.class) discards a SettingActivity start queued
            // before it.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper (the app's timers and the server's answers) until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // 400 rounds of 50 ms give at most 20 s. Each round sleeps 50 ms of real time and then
        // advances the looper's clock by 50 ms. The final assertion checks the condition once
        // more, so one that becomes true in the last round still passes.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
