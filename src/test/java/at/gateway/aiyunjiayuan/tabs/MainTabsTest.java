/*
 * Drives the signed-in app under Robolectric through its main tabs, account screens, notices, info
 * pages, home-screen widget and keep-alive job. Each test signs in with SignInTest's helpers,
 * clicks views, follows the activities that get started (next returns the started intent, build
 * creates the activity from it) and uses waitFor to poll until a view, the app's SPUtils cache or
 * a server class (MainTabsServer, PropertyServer, CloudServer, ZigbeeCoordinator) reaches the
 * expected state. The package-visible static helpers tab, cell, coordinatorTile, coordinatorState
 * and power work only through their arguments and can be shared with other tests.
 */
package at.gateway.aiyunjiayuan.tabs;

import static at.gateway.aiyunjiayuan.SignInTest.PASSWORD;
import static at.gateway.aiyunjiayuan.SignInTest.STAFF;
import static at.gateway.aiyunjiayuan.SignInTest.TENANT;
import static at.gateway.aiyunjiayuan.SignInTest.build;
import static at.gateway.aiyunjiayuan.SignInTest.link;
import static at.gateway.aiyunjiayuan.SignInTest.next;
import static at.gateway.aiyunjiayuan.SignInTest.shown;
import static at.gateway.aiyunjiayuan.SignInTest.signInToMain;
import static at.gateway.aiyunjiayuan.SignInTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.fragment.IntelligentVillageFragment;
import at.gateway.aiyunjiayuan.fragment.MyHomeFragment;
import at.gateway.aiyunjiayuan.fragment.PropertyAssistantFragment;
import at.gateway.aiyunjiayuan.fragment.UserprofileFragment;
import at.gateway.aiyunjiayuan.service.KeepLiveJobService;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.gateway.aiyunjiayuan.ui.activity.AboutUsActivity;
import at.gateway.aiyunjiayuan.ui.activity.AddRoomActivity;
import at.gateway.aiyunjiayuan.ui.activity.ChangeProfileActivity;
import at.gateway.aiyunjiayuan.ui.activity.ChooseProcessPersonActivity1;
import at.gateway.aiyunjiayuan.ui.activity.FamilyCareActivity;
import at.gateway.aiyunjiayuan.ui.activity.FeedbackActivity;
import at.gateway.aiyunjiayuan.ui.activity.HelpCenterActivity;
import at.gateway.aiyunjiayuan.ui.activity.IntelligentLinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.MessageWebViewActivity;
import at.gateway.aiyunjiayuan.ui.activity.MonitorScreenActivity;
import at.gateway.aiyunjiayuan.ui.activity.MoreMessageActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVillageActivity;
import at.gateway.aiyunjiayuan.ui.activity.NoticeCenterActivity;
import at.gateway.aiyunjiayuan.ui.activity.NoticeCenterToActivity;
import at.gateway.aiyunjiayuan.ui.activity.PropertyPaymentActivity;
import at.gateway.aiyunjiayuan.ui.activity.SetNickActivity;
import at.gateway.aiyunjiayuan.ui.activity.UserCenterActivity;
import at.gateway.aiyunjiayuan.ui.activity.VersonInfoActivity;
import at.gateway.aiyunjiayuan.ui.activity.WorkOrderActivity;
import at.gateway.aiyunjiayuan.ui.WebViewActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.widgetprovider.MyWidgetProvider;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.fragment.NewHomeFragment;

import com.gongwen.marqueen.MarqueeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudServer;
import stubs.server.MainTabsServer;
import stubs.server.PropertyServer;
import stubs.server.ZigbeeCoordinator;

/** The main screen's tabs, the account, notices and info pages, the background parts; signed in as the login screen leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * MAC under which ZigbeeCoordinator keeps the coordinator's state; coordinatorState reads it,
     * and power reads the devices in that state.
     */
    private static final String COORDINATOR = "00124B0001A2B3C4";
    /**
     * Device MAC that the scene below switches on; power finds it by dev_mac_addr in the
     * coordinator's devices array.
     */
    private static final String AIR_CONDITIONER = "00124B00678E587F";
    /**
     * RGB value without alpha, painted into every pixel of the test portrait and compared in
     * showsPicked against the shown image's centre pixel.
     */
    private static final int PICKED = 0x3366CC;
    /**
     * Its setUp and tearDown run around every test here, so each test starts and ends the way the
     * sign-in tests do.
     */
    private final SignInTest session = new SignInTest();

    @Before
    public void setUp() throws Exception {
        // Must run before signInToMain or any other SignInTest helper the test calls.
        session.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after a failed test too, so a failure does not leave state behind for
        // the next test.
        session.tearDown();
    }

    /** The property home's messages and banner, a grid item, more messages (the list's footer only while more loads). */
    @Test
    public void propertyHome() {
        // Signs in through the login screen as the tenant and returns the MainActivity that is
        // then shown.
        MainActivity main = signInToMain(TENANT, PASSWORD);
        TextView unread = main.findViewById(R.id.tv_unread);
        // getText returns a CharSequence, hence contentEquals; the label must equal unread_
        // formatted with a count of 1.
        waitFor(() -> main.getString(R.string.unread_, 1).contentEquals(unread.getText()));
        // The default "" makes contains fail while the banner list is not yet cached.
        assertTrue(((String) SPUtils.get(main, "banner_list", "")).contains("spring-fair"));
        // the tiles open once the cloud has told the resident's role (get_all_village)
        waitFor(() -> "101".equals(SPUtils.get(main, "person_type", "")));
        // cell binds position 3, the fourth grid item, and next checks that
        // PropertyPaymentActivity was started.
        cell(main.findViewById(R.id.rv_online_property), 3).performClick();
        next(PropertyPaymentActivity.class);
        main.findViewById(R.id.tv_message_more).performClick();
        // The started intent is turned into a live activity so that its list can be read.
        MoreMessageActivity more = build(MoreMessageActivity.class, next(MoreMessageActivity.class));
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // One message on the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        SmartRefreshLayout refresh = more.findViewById(R.id.smartRefreshLayout);
        // The footer is taken as the layout's last child; the cast fails if another view is there.
        ClassicsFooter footer = (ClassicsFooter) refresh.getChildAt(refresh.getChildCount() - 1);
        // Hidden while no pull has happened.
        assertFalse(footer.isShown());
        // a pull up for more shows the footer in the app's words, until the next page came
        int x = refresh.getWidth() / 2, y = refresh.getHeight() / 2;
        // A down at mid-height, then moves 300 and 301 px above it. For example, a height of 1000
        // gives y = 500, so the moves go to 200 and 199, an upward drag. Both times and the meta
        // state are 0.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 300}, {MotionEvent.ACTION_MOVE, y - 301}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], x, touch[1], 0));
        }
        // Shown while the next page loads.
        waitFor(footer::isShown);
        assertEquals("Loading...", footer.getText().toString());
        // Releasing at the last move's point ends the drag; the footer must hide again once the
        // page has arrived.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - 301, 0));
        waitFor(() -> !footer.isShown());
    }

    /** A message without a link, tapped in more messages, asks to try again later. */
    @Test
    public void messageWithoutLink() throws Exception {
        // Runs before sign-in, so the app loads message M1001 already without its link field.
        MainTabsServer.message("M1001").remove("link");
        MainActivity main = signInToMain(TENANT, PASSWORD);
        main.findViewById(R.id.tv_message_more).performClick();
        MoreMessageActivity more = build(MoreMessageActivity.class, next(MoreMessageActivity.class));
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // Waits for a laid-out row, because the tap below goes to the list's own child view and
        // not to a row made by cell.
        waitFor(() -> list.getChildCount() == 1);
        CameraJobsTest.tap(list.getChildAt(0));
        // The app's toast for a message it cannot open.
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());
    }

    /** The door strip opens a door (the pushed result shown), the camera strip opens the camera, the grid its pages. */
    @Test
    public void villageDoorsCamerasAndGrid() {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // Switches to the village tab and returns that fragment's view.
        View village = tab(main, R.id.rb_village, IntelligentVillageFragment.class);
        RecyclerView strip = village.findViewById(R.id.rv_door_monitor);
        // Three entries in the door and camera strip.
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        // Position 1 is a door; opening it shows a dialog whose tip text becomes open_success.
        cell(strip, 1).performClick();
        // The null check comes first, since getLatestDialog is null until a dialog has been shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && main.getString(R.string.open_success)
                .contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText()));
        // Position 2 is a camera; the camera bean it passes in the cameraBean extra must carry the
        // village's RTSP address.
        cell(strip, 2).performClick();
        assertEquals("rtsp://village.example/gate", ((at.gateway.aiyunjiayuan.bean.VillageCameraBean)
                next(MonitorScreenActivity.class).getParcelableExtra("cameraBean")).getRtspurl());
        // Grid positions 6 and 7 start FamilyCareActivity and IntelligentLinkageActivity; build
        // then creates each one.
        cell(village.findViewById(R.id.rv_app), 6).performClick();
        build(FamilyCareActivity.class, next(FamilyCareActivity.class));
        cell(village.findViewById(R.id.rv_app), 7).performClick();
        build(IntelligentLinkageActivity.class, next(IntelligentLinkageActivity.class));
    }

    /** The home tab's carousel shows the account's devices; a tile opens its module, "Add" the device adding. */
    @Test
    public void homeDevices() {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // Taps the coordinator tile and returns the home tab's view.
        View home = coordinatorTile(main);
        // Tapping the tile starts the zigbee home page.
        next(ZBHomePageActivity.class);
        // The add button starts the device adding screen.
        home.findViewById(R.id.iv_add).performClick();
        next(at.gateway.phone.ui.DanPingCategoryAddActivity.class);
    }

    /** AddRoomActivity (reached only by its intent; zigbee.RoomsTest adds a room) refuses a name that the coordinator's rooms have. */
    @Test
    public void addRoomRefusesARepeatedName() throws Exception {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // Makes the coordinator the current device and runs its link; the rooms below are then
        // loaded from it.
        coordinatorTile(main);
        // Built straight from an explicit intent, because no screen here starts it.
        AddRoomActivity add = build(AddRoomActivity.class, new Intent(main, AddRoomActivity.class));
        // The add screen must not check the name until all six rooms have arrived in
        // ATApplication's list.
        waitFor(() -> ATApplication.getRoomList().size() == 6);
        EditText name = add.findViewById(R.id.et_room_name);
        // A name that is already among the coordinator's rooms.
        name.setText("Kitchen");
        ((MyTitleBar) add.findViewById(R.id.titlebar)).getRightButton().performClick();
        // The save button only shows repeat_room.
        assertEquals(add.getString(R.string.repeat_room), ShadowToast.getTextOfLatestToast());
        // The screen stays open after refusing the name.
        assertFalse(add.isFinishing());
    }

    /** The staff's order centre lists a new order and grabs it; the work-order grid item is gated by user_type. */
    @Test
    public void propertyStaffOrderCentre() throws Exception {
        // Signed in as staff, whose property assistant tab lists orders.
        MainActivity main = signInToMain(STAFF, PASSWORD);
        // Sends a new order to the village server directly, without going through a screen
        // (create_type and order_type 202, kind 1).
        DataSendToServer.sendToVilliageServer(new JSONObject().put("cmd", "sq_work_order_add").put("create_type", "202")
                .put("order_type", "202").put("order_kind", "1").put("order_kind_remark", "Water").put("order_detail", "Tap drips"));
        // The order is stored under WO0001 once the server has taken it.
        waitFor(() -> PropertyServer.order("WO0001") != null);
        View assistant = tab(main, R.id.rb_property_assistant, PropertyAssistantFragment.class);
        RecyclerView orders = assistant.findViewById(R.id.rv_order_center);
        // One order in the order centre.
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // a manager (user_type 201) sends the order to a member of staff
        cell(orders, 0).findViewById(R.id.btn_grab).performClick();
        // Grabbing the order starts the staff chooser for a result.
        Intent choose = next(ChooseProcessPersonActivity1.class);
        // Gives back the result that the chooser would return: the chosen member's person_code.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("person_code", "P1001901"));
        // Waits until work_state leaves 101; optInt gives 0 for a missing field, which also ends
        // the wait.
        waitFor(() -> PropertyServer.order("WO0001").optInt("work_state") != 101);
        // Position 1 in the assistant grid, shown because of this account's user_type, starts
        // WorkOrderActivity.
        cell(assistant.findViewById(R.id.rv_app), 1).performClick();
        next(WorkOrderActivity.class);
    }

    /** The profile tab: the portrait and nickname changed, feedback sent with a picture, about, my village. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as they are
    public void profileAndAccount() throws Exception {
        // NATIVE graphics mode, set on the method, decodes real pixels, which showsPicked needs.
        MainActivity main = signInToMain(TENANT, PASSWORD);
        View profile = tab(main, R.id.rl_userprofile, UserprofileFragment.class);
        profile.findViewById(R.id.img_user_profile).performClick();
        UserCenterActivity center = build(UserCenterActivity.class, next(UserCenterActivity.class));
        // The picture lives in the app's cache dir, where a file Uri can reach it.
        File picture = new File(center.getCacheDir(), "tap.png");
        // An 8x8 RGB image with every pixel set to PICKED.
        BufferedImage oneColour = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Row-major fill: x = i % 8, y = i / 8, so i = 10 gives pixel (2, 1) and i = 63 gives (7,
        // 7).
        for (int i = 0; i < 64; i++) oneColour.setRGB(i % 8, i / 8, PICKED);
        // Written with javax.imageio, since the test runs on the JVM.
        ImageIO.write(oneColour, "png", picture);
        center.findViewById(R.id.rl_profile).performClick();
        ChangeProfileActivity portrait = build(ChangeProfileActivity.class, next(ChangeProfileActivity.class));
        // Granted before the portrait tap, so that any permission check on the picker path passes
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        portrait.findViewById(R.id.img_userprofile).performClick();
        // The portrait tap opens a popup window; its album entry starts the gallery pick for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        // Answers that pick with the test picture's file Uri, as a gallery would.
        shadowOf(portrait).receiveResult(shadowOf(portrait).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The account's portrait address changes once the upload has been stored.
        waitFor(() -> MainTabsServer.account(TENANT).optString("portrait").contains("/uploads/"));
        // the portrait kept as it was picked
        String portraitUrl = MainTabsServer.account(TENANT).optString("portrait");
        // The uploaded file is found in target/uploads by the address's last path segment; for
        // example, an address ending in /uploads/a.png maps to target/uploads/a.png. Its bytes
        // must equal the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File("target/uploads", portraitUrl.substring(portraitUrl.lastIndexOf('/') + 1)).toPath()));
        // and shown, loaded from the address it was kept at
        waitFor(() -> showsPicked(portrait.findViewById(R.id.img_userprofile)));
        // Same centre as the portrait, so the nickname change sits on the same account screen.
        center.findViewById(R.id.rl_nick).performClick();
        SetNickActivity nick = build(SetNickActivity.class, next(SetNickActivity.class));
        ((EditText) nick.findViewById(R.id.et_nick)).setText("Ming");
        ((MyTitleBar) nick.findViewById(R.id.titlebar)).getRightButton().performClick();
        // The screen finishes after saving; only then is the nickname read back from the server.
        waitFor(nick::isFinishing);
        assertEquals("Ming", MainTabsServer.account(TENANT).optString("nickname"));

        // Feedback is opened from the profile tab, not from the user centre.
        profile.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = build(FeedbackActivity.class, next(FeedbackActivity.class));
        RecyclerView pictures = feedback.findViewById(R.id.rv_add_picture);
        // Position 0 of the empty picture list is the add tile; clicking it starts the picker for
        // a result.
        cell(pictures, 0).performClick();
        // two pictures picked
        File drip = new File(center.getCacheDir(), "drip.png");
        // A short byte file that is only compared byte for byte after upload, next to the real
        // picture.
        Files.write(drip.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 'd', 'r', 'i', 'p'});
        // Two Uris in one ClipData, as a multiple pick returns them.
        ClipData two = ClipData.newRawUri("pictures", Uri.fromFile(picture));
        two.addItem(new ClipData.Item(Uri.fromFile(drip)));
        Intent picked = new Intent();
        picked.setClipData(two);
        // Delivered as the picker's result.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // both pictures and the add tile side by side
        waitFor(() -> pictures.getChildCount() == 3 && pictures.getChildAt(2).getRight() <= pictures.getWidth());
        ((EditText) feedback.findViewById(R.id.et_detail_describe)).setText("The tap drips");
        // Submits the text and both pictures.
        feedback.findViewById(R.id.btn_submit).performClick();
        // The server keeps each feedback; the first one is this submission.
        waitFor(() -> !MainTabsServer.feedback.isEmpty());
        // both pictures kept, each as it was picked
        JSONArray kept = new JSONArray(MainTabsServer.feedback.get(0).getString("url"));
        assertEquals(2, kept.length());
        for (int i = 0; i < 2; i++) {
            // The file name is the part after the last slash.
            String name = kept.getString(i).substring(kept.getString(i).lastIndexOf('/') + 1);
            // The stored names end with _img= followed by the account.
            assertTrue(name.endsWith("_img=" + TENANT));
            // Order is kept: the first upload is the portrait picture, the second the drip file.
            assertArrayEquals(Files.readAllBytes((i == 0 ? picture : drip).toPath()), Files.readAllBytes(new File("target/uploads", name).toPath()));
        }
        assertEquals("The tap drips", MainTabsServer.feedback.get(0).getString("remark"));

        profile.findViewById(R.id.rl_aboutus).performClick();
        AboutUsActivity about = build(AboutUsActivity.class, next(AboutUsActivity.class));
        // The about page shows version 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        profile.findViewById(R.id.rl_village).performClick();
        // My village only has to start.
        next(MyVillageActivity.class);
    }

    /** The notice centre and its read marks, a message read and receipted, a pushed notice opened through the start. */
    @Test
    public void noticesMessagesAndPushes() throws Exception {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // The unread mark on the profile tab shows once unread notices are known.
        waitFor(() -> main.findViewById(R.id.img_unread).getVisibility() == View.VISIBLE);
        tab(main, R.id.rl_userprofile, UserprofileFragment.class).findViewById(R.id.rl_notice).performClick();
        NoticeCenterActivity centre = build(NoticeCenterActivity.class, next(NoticeCenterActivity.class));
        RecyclerView types = centre.findViewById(R.id.recyclerView);
        // Two notice types; position 1 is opened below.
        waitFor(() -> types.getAdapter().getItemCount() == 2);
        cell(types, 1).findViewById(R.id.ll_content).performClick();
        NoticeCenterToActivity notices = build(NoticeCenterToActivity.class, next(NoticeCenterToActivity.class));
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        // One notice of that type.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        cell(list, 0).findViewById(R.id.rl_content).performClick();
        MessageWebViewActivity message = build(MessageWebViewActivity.class, next(MessageWebViewActivity.class));
        TextView reads = message.findViewById(R.id.tv_read_count);
        // The page's read count goes up to include this read.
        waitFor(() -> reads.getText().toString().contains("1"));
        // The server marks notice 1 as read.
        assertEquals("1", MainTabsServer.notice("1").getString("read"));
        // the property home's message asks for a receipt
        ((MarqueeView) main.findViewById(R.id.marqueeView)).findViewById(R.id.rl_content).performClick();
        // The marquee's message opens the same web view screen, this time with a receipt button.
        MessageWebViewActivity receipted = build(MessageWebViewActivity.class, next(MessageWebViewActivity.class));
        ((MyTitleBar) receipted.findViewById(R.id.titlebar)).getRightButton().performClick();
        // The toast shows message_received_success; comparing with equals assumes a String toast.
        waitFor(() -> message.getString(R.string.message_received_success).equals(ShadowToast.getTextOfLatestToast()));
        // The receipt time is stored on message M1001.
        assertFalse(MainTabsServer.message("M1001").optString("receipt_time").isEmpty());

        // A village_message push to the tenant's account, for message M1001.
        CloudServer.push(TENANT, new JSONObject().put("cmd", "village").put("type", "village_message").put("message", "Water off")
                .put("code", "M1001").put("url", "http://village.example/msg/M1001.html").put("village_account", "v1001"));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The push is shown as a notification.
        waitFor(() -> shadowOf(nm).size() > 0);
        // The notification with id 100; its content PendingIntent's saved intent is what a tap
        // would send.
        Intent tapped = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
        // (screens of earlier tests, still listening, may have started others)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The tapped intent, extras kept, is aimed at the welcome screen, as an entry through the
        // start. Welcome starts MainActivity, which then starts the message page with the pushed
        // code in msg_code.
        build(WelcomeActivity.class, tapped.setClass(main, WelcomeActivity.class));
        build(MainActivity.class, next(MainActivity.class));
        assertEquals("M1001", next(MessageWebViewActivity.class).getStringExtra("msg_code"));
    }

    /** The info and agreement pages reached from about show their texts; the terms page loads the terms and goes back. */
    @Test
    public void infoPages() {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // About is reached from the profile tab, as in profileAndAccount.
        tab(main, R.id.rl_userprofile, UserprofileFragment.class).findViewById(R.id.rl_aboutus).performClick();
        AboutUsActivity about = build(AboutUsActivity.class, next(AboutUsActivity.class));
        about.findViewById(R.id.rl_version_info).performClick();
        // shown checks each page against its text resource.
        shown(build(VersonInfoActivity.class, next(VersonInfoActivity.class)), R.string.version_info_text);
        about.findViewById(R.id.rl_help_center).performClick();
        shown(build(HelpCenterActivity.class, next(HelpCenterActivity.class)), R.string.help_center_text);
        about.findViewById(R.id.rl_agreement).performClick();
        WebViewActivity terms = build(WebViewActivity.class, next(WebViewActivity.class));
        // The terms page's title text.
        shown(terms, R.string.release_agreement);
        // The web view must load the address held in the fuwuxieyi string resource.
        assertEquals(terms.getString(R.string.fuwuxieyi), shadowOf((WebView) terms.findViewById(R.id.webview_main)).getLastLoadedUrl());
        terms.findViewById(R.id.img_back).performClick();
        // The back image finishes the page.
        assertTrue(terms.isFinishing());
    }

    /** The home's scenes, loaded on the coordinator's page, go to the home-screen widget, whose first button runs the first on the coordinator. */
    @Test
    public void widgetSceneRunsOnTheCoordinator() throws Exception {
        MainActivity main = signInToMain(TENANT, PASSWORD);
        // The coordinator must be current and linked, so that the scene goes to it.
        coordinatorTile(main);
        // a scene made on the coordinator: the air conditioner (off) on
        DataSendToServer.sendToZigbeeCoordin(new JSONObject().put("msg_type", "combination_control_manager").put("command", "add")
                .put("control_name", "Evening").put("room_name", "").put("singles", new JSONArray()
                        .put(new JSONObject().put("dev_mac_addr", AIR_CONDITIONER).put("func_command", "on"))));
        // The scene exists on the coordinator and the air conditioner is still off before the
        // widget runs anything.
        waitFor(() -> coordinatorState().toString().contains("Evening") && "off".equals(power(AIR_CONDITIONER)));
        // The home page started by the tile is built, so that its fragment can reload.
        ZBHomePageActivity home = build(ZBHomePageActivity.class, next(ZBHomePageActivity.class));
        ((NewHomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Refreshing the first fragment reloads the scenes; the widget's list is kept under
        // widget_scene.
        waitFor(() -> ((String) SPUtils.get(main, "widget_scene", "")).contains("Evening"));

        // the widget put on the home screen; its first scene button's PendingIntent (Robolectric shows no views for a
        // provider's update by ComponentName), sent as the launcher would on a tap
        shadowOf(AppWidgetManager.getInstance(main)).createWidget(MyWidgetProvider.class, R.layout.my_widget_layout);
        // FLAG_NO_CREATE returns only a PendingIntent that already exists for request code 1 and
        // this service intent, such as one set up when the widget was created; otherwise shadowOf
        // gets null and the test fails.
        Intent tapped = shadowOf(PendingIntent.getService(main, 1, new Intent(main, WidgetServer.class), PendingIntent.FLAG_NO_CREATE)).getSavedIntent();
        // Runs WidgetServer with that intent, as a tap would deliver it, with flags 0 and start id
        // 1.
        Robolectric.buildService(WidgetServer.class, tapped).create().startCommand(0, 1);
        // Running the first scene turns the air conditioner on at the coordinator.
        waitFor(() -> "on".equals(power(AIR_CONDITIONER)));
    }

    /** The keep-alive job restarts the link service and schedules itself again. */
    @Test
    public void keepAliveJob() {
        // Account and password are set directly; no screen is signed in through.
        ATApplication.setAccount(TENANT);
        ATApplication.setPassword(PASSWORD);
        // setupService creates the job service.
        KeepLiveJobService job = Robolectric.setupService(KeepLiveJobService.class);
        // The job is started with a null JobParameters.
        job.onStartJob(null);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The next started service must be SocketServer.
        assertEquals(SocketServer.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Exactly one pending job: the one the service put back on the scheduler.
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    /** The home tab's coordinator tile tapped: the coordinator is the current device, and the link that the tile starts runs. */
    static View coordinatorTile(MainActivity main) {
        // The tile sits on the home tab.
        View home = tab(main, R.id.rb_home, MyHomeFragment.class);
        TextView name = home.findViewById(R.id.tv_name);
        // Waits until the tile shows the coordinator's name, so that the tap reaches a loaded
        // tile.
        waitFor(() -> "Home coordinator".contentEquals(name.getText()));
        ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        // SignInTest.link runs the link that the tile started.
        link(main);
        return home;
    }

    /** What the coordinator stand-in keeps. */
    static JSONObject coordinatorState() {
        try {
            // ZigbeeCoordinator.state can throw a checked exception; wrapping it lets waitFor
            // lambdas and power call this.
            return ZigbeeCoordinator.state(COORDINATOR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device's power as the coordinator keeps it. */
    static String power(String mac) {
        // The devices array from the coordinator state.
        JSONArray devices = coordinatorState().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            // A device is matched by dev_mac_addr; the first match decides.
            if (mac.equals(devices.optJSONObject(i).optString("dev_mac_addr"))) {
                return devices.optJSONObject(i).optJSONObject("dev_state").optString("power");
            }
        }
        // An unknown MAC fails the test instead of returning a value.
        throw new AssertionError(mac);
    }

    /** Whether the image shows the picked picture's colour in its middle. */
    private static boolean showsPicked(ImageView image) {
        // Any other drawable, such as before the load, counts as not yet shown, so waitFor keeps
        // polling.
        if (!(image.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The mask drops alpha; for example, 0xFF3366CC & 0xFFFFFF gives 0x3366CC, which equals
        // PICKED.
        return (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFFFFF) == PICKED;
    }

    /** Clicks a tab's button; the tab's fragment's view. */
    static View tab(MainActivity main, int button, Class<? extends Fragment> tab) {
        // Clicking the tab's button starts the fragment change.
        main.findViewById(button).performClick();
        // Idling the main looper lets the fragment transaction run before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first fragment of the requested class.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // No fragment of that class means the tab did not open.
        throw new AssertionError(tab.getName());
    }

    /** A list's row as its adapter makes and binds it. */
    static View cell(RecyclerView list, int position) {
        // Makes a fresh holder for the position's view type and binds it directly. The row is
        // never attached to the list, so only what binding sets up, such as click listeners, is
        // there.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
