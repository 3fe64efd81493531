/*
 * Exercises the door lock's screens, reached from the "Front door" cell of the coordinator's home,
 * and the doorbell's ring screen, against the HomeDevices stub. The gesture password screen is
 * never shown: each test takes the Intent that starts it and answers with RESULT_OK and a "pass"
 * extra through receiveResult, as if the password had been drawn. drag() sends a down, move and up
 * touch to a dialog's window to turn the hour wheel, and rung() polls the application for the
 * Intent of the ring screen that the app starts after the stub rings. Results are read from the
 * stub's coordinator data: the encrypted lock password with its lifetime, and each lock's
 * "lock_status" through kept().
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.RingBellActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockOpenLogActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.SetLockTempPassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/**
 * C2, from the lock's cell on the coordinator's home: a temporary lock password, behind the coordinator's gesture password (weak ones are refused),
 * the open log, the doorbell.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest extends HomeTest {

    @Test
    public void temporaryPassword() throws Exception {
        LockActivity lock = fromCell("Front door");
        lock.findViewById(R.id.bt_temp_pass).performClick();
        // The temporary password button first starts the gesture check; only after its result does
        // the password screen open.
        Intent gesture = shadowOf(lock).getNextStartedActivity();
        shadowOf(lock).receiveResult(gesture, Activity.RESULT_OK, new Intent().putExtra("pass", "14789"));
        SetLockTempPassActivity set = open(next(lock));
        EditText pass = set.findViewById(R.id.et_pass);
        // "123456" is refused as too easy: the latest toast must be easy_pass and the screen stays
        // open for a second try.
        pass.setText("123456");
        set.findViewById(R.id.bt_right).performClick();
        assertEquals(set.getString(R.string.easy_pass), ShadowToast.getTextOfLatestToast());

        // valid for three hours: the hour wheel, from its middle (2.5), turned one row up by a finger in the dialog
        set.findViewById(R.id.tv_failure_time).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out, so the wheel has a size and position before drag measures them.
        idle(100);
        View wheel = hours.findViewById(R.id.num_pic);
        // Upward by a fifth of the wheel's height: a wheel 250 px high gives dy = -50. The events
        // go to the dialog's decor view so they pass through the window's own touch dispatch.
        drag(hours.getWindow().getDecorView(), wheel, -wheel.getHeight() / 5f);
        hours.findViewById(R.id.bt_sure).performClick();
        pass.setText("258369");
        set.findViewById(R.id.bt_right).performClick();
        // The screen finishes only once the save has gone through.
        assertTrue(waitUntil(set::isFinishing));
        JSONObject saved = HomeDevices.data().getJSONObject("coordinators").getJSONObject(COORDINATOR)
                .getJSONObject("lock_passwords").getJSONObject("Hallway/Front door");
        // Kept encrypted; decoding with the key shown must give back the typed password.
        assertEquals("258369", AT_Aes.getDecodeByKey(saved.getString("password"), "00124B0038794BDE"));
        // Three hours: 3 × 60 = 180.
        assertEquals(180, saved.getInt("count_times")); // minutes
    }

    /** Drags the view by dy as a finger does in its window: from its centre, which lies in its visible part, with all of it shown. */
    public static void drag(View window, View view, float dy) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (40, 300) sized 200 × 100 gives (140, 350).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        Rect shown = new Rect();
        // Fails early when the view is hidden, clipped or its centre lies outside what is shown,
        // as a touch there would not reach it.
        assertTrue(view + " shown whole in its window", view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight() && shown.contains((int) x, (int) y));
        // All three events share this down time and follow 0, 50 and 100 ms after it, with no meta
        // keys held.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        // The up event is where the move ended, so the drag ends without a further move.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void openLog() throws Exception {
        LockActivity lock = fromCell("Front door");
        lock.findViewById(R.id.bt_lock_open_log).performClick();
        LockOpenLogActivity log = open(next(lock));
        ListView list = log.findViewById(R.id.lv_open_open_log);
        // Two entries must be listed, as the stub's log for this lock holds them.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
    }

    @Test
    public void answerTheDoorbell() throws Exception {
        homeTab();
        HomeDevices.ring(ACCOUNT, COORDINATOR, "Front door");
        Intent bell = null;
        // Up to 300 rounds of 100 ms, 30 s in all; bell stays null if the app starts nothing.
        for (int i = 0; i < 300 && bell == null; i++) {
            idle(100);
            bell = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        }
        RingBellActivity ring = open(bell);
        ring.findViewById(R.id.tv_opendoor).performClick();
        Intent gesture = shadowOf(ring).getNextStartedActivity();
        // The gesture's own Intent, with the pass added, serves as the result data.
        shadowOf(ring).receiveResult(gesture, Activity.RESULT_OK, gesture.putExtra("pass", "14789"));
        assertTrue(waitUntil(() -> kept("Front door").optString("lock_status").equals("unlock")));
    }

    @Test
    public void answerAnotherDoorbellWhileTheFirstShows() throws Exception {
        coordinatorHome();
        HomeDevices.ring(ACCOUNT, COORDINATOR, "Villa door");
        // The first ring screen, built from the Intent the app started for "Villa door" and kept
        // alive through its controller.
        ActivityController<RingBellActivity> ring = Robolectric.buildActivity(RingBellActivity.class, rung()).setup();
        HomeDevices.ring(ACCOUNT, COORDINATOR, "Front door");
        // the ring screen is single task: the front door's ring goes to the one shown
        ring.newIntent(rung());
        tap(ring.get().findViewById(R.id.tv_opendoor));
        Intent gesture = shadowOf(ring.get()).getNextStartedActivity();
        shadowOf(ring.get()).receiveResult(gesture, Activity.RESULT_OK, gesture.putExtra("pass", "14789"));
        assertTrue(waitUntil(() -> kept("Front door").optString("lock_status").equals("unlock")));
        // The villa door stays locked: opening acted only on the ring delivered last.
        assertEquals("lock", kept("Villa door").optString("lock_status"));
        // Destroyed here, as nothing else ends the screen built by hand.
        ring.destroy();
    }

    /** The ring screen that the app starts for a doorbell. */
    static Intent rung() throws Exception {
        Intent bell = null;
        // The same polling as answerTheDoorbell; after 30 s with nothing started it returns null.
        for (int i = 0; i < 300 && bell == null; i++) {
            idle(100);
            bell = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        }
        return bell;
    }
}
