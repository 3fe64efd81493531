/*
 * Robolectric tests that drive a resident's service request from the form to its detail screen.
 * form() opens the request screen from the main screen's property tab, picks the first kind and
 * types the details. recordVoice() then works the recorder screen and passes its result back to
 * that same screen, so it must run after form(). page() finds a fragment of the screen by class,
 * and each test reads its views through it. The first test adds a picture and a voice note, visits
 * the fee scale, submits, and checks the restarted list and the detail screen. The second test
 * removes the voice note before Submit and checks that the detail screen shows none.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.fragment.HistoryProblemFragment;
import at.gateway.aiyunjiayuan.fragment.NewProblemFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A resident's service request with text, a picture and a voice note recorded on its screen: sent, listed and opened; a voice note deleted before Submit isn't sent; the fee scale behind the help link. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConsultActivityTest {
    /**
     * JUnit requires a rule field to be public; a new instance wraps each test.
     */
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void requestSentListedAndOpened() throws Exception {
        OnlineConsultActivity screen = form();
        NewProblemFragment form = page(screen, NewProblemFragment.class);

        // the picture picked in the system's picker that the add button opens
        VillageSession.tap(((RecyclerView) form.getView().findViewById(R.id.rv_add_picture)).getChildAt(0));
        // The add button may start other intents first, so the test skips them until it reaches
        // the system picker's ACTION_GET_CONTENT request.
        Intent pick = VillageSession.next();
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            pick = VillageSession.next();
        }
        // A few bytes written to the cache directory stand in for the picked file; only the
        // returned file Uri matters to the form.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tap.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The same intent is handed back so that Robolectric can find the request code the screen
        // used and deliver RESULT_OK with the file Uri to its onActivityResult.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // no recording yet: neither the video's nor the voice note's player shows
        assertFalse(form.getView().findViewById(R.id.rl_video).isShown() || form.getView().findViewById(R.id.rl_voice_content).isShown());
        recordVoice(screen);

        // the fee scale behind the form's help link
        TextView help = form.getView().findViewById(R.id.tv_help);
        ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0].onClick(help);
        // The fee list loads after the screen starts, so the test polls until the adapter has at
        // least one row.
        RecyclerView fees = VillageSession.start(FeeScaleActivity.class, VillageSession.next(FeeScaleActivity.class, null)).findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> fees.getAdapter().getItemCount() > 0);

        // On Submit the form finishes and starts its own screen again with "refresh" set to true;
        // the default of false makes a missing extra fail.
        VillageSession.tap(form.getView().findViewById(R.id.btn_submit));
        VillageSession.waitFor(screen::isFinishing);
        Intent again = VillageSession.next(OnlineConsultActivity.class, null);
        assertTrue(again.getBooleanExtra("refresh", false));

        OnlineConsultActivity list = VillageSession.start(OnlineConsultActivity.class, again);
        RecyclerView mine = page(list, HistoryProblemFragment.class).getView().findViewById(R.id.recyclerView);
        // The test waits for a laid-out child as well as the adapter count, because the tap below
        // needs a real row view.
        VillageSession.waitFor(() -> mine.getAdapter().getItemCount() == 1 && mine.getChildCount() == 1);
        // the pages fill the screen below their tabs; the list has no word that nothing sets
        View pager = list.findViewById(R.id.vp_my_visitors);
        // The pager's bottom equals its parent's height, so the pager reaches the bottom of its
        // parent.
        assertEquals(((View) pager.getParent()).getHeight(), pager.getBottom());
        assertFalse(page(list, HistoryProblemFragment.class).getView().findViewById(R.id.ll_delay).isShown());
        VillageSession.tap(mine.getChildAt(0).findViewById(R.id.ll_content));

        // Tapping the row starts the detail screen; its intent is taken from the started intents
        // and then launched.
        HistoryProblemActivity detail = VillageSession.start(HistoryProblemActivity.class, VillageSession.next(HistoryProblemActivity.class, null));
        RecyclerView pictures = detail.findViewById(R.id.rv_sponsor_picture_list);
        // The one picture picked on the form reappears as the request's single picture.
        VillageSession.waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        // The voice animation is VISIBLE because the request went with a voice note.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_sponsor_voice_anima).getVisibility());
        // a pending request offers neither confirming nor rating it
        assertFalse(detail.findViewById(R.id.btn_confirm_complete).isShown());
        assertFalse(detail.findViewById(R.id.btn_complete).isShown());
    }

    @Test
    public void deletedVoiceNoteNotSent() throws Exception {
        OnlineConsultActivity screen = form();
        NewProblemFragment form = page(screen, NewProblemFragment.class);
        recordVoice(screen);
        // deleted before Submit: the form offers a new voice note, and the request goes without one
        View delete = form.getView().findViewById(R.id.img_voice_dustbin);
        // The dustbin appears only once the voice result is shown; the test waits for a non-zero
        // height so that the tap lands on a laid-out view.
        VillageSession.waitFor(() -> delete.getHeight() > 0);
        VillageSession.tap(delete);
        // Once the note is gone, the add-voice button shows again.
        assertTrue(form.getView().findViewById(R.id.img_add_voice).isShown());
        VillageSession.tap(form.getView().findViewById(R.id.btn_submit));
        VillageSession.waitFor(screen::isFinishing);
        OnlineConsultActivity list = VillageSession.start(OnlineConsultActivity.class, VillageSession.next(OnlineConsultActivity.class, null));
        RecyclerView mine = page(list, HistoryProblemFragment.class).getView().findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> mine.getChildCount() == 1);
        VillageSession.tap(mine.getChildAt(0).findViewById(R.id.ll_content));
        HistoryProblemActivity detail = VillageSession.start(HistoryProblemActivity.class, VillageSession.next(HistoryProblemActivity.class, null));
        TextView said = detail.findViewById(R.id.tv_sponsor_detail);
        // The test waits for the description to load so that the GONE check below runs against
        // loaded data, not against the screen's starting state.
        VillageSession.waitFor(() -> said.length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.img_sponsor_voice_anima).getVisibility());
    }

    /** The service request form opened from the property tab, its first kind picked and its details typed. */
    static OnlineConsultActivity form() throws InterruptedException {
        // The main screen opens for the resident account with the property tab selected.
        MainActivity main = VillageSession.main(VillageSession.RESIDENT, R.id.rb_online_property);
        // The tile whose tv_name matches the online_deputy string opens the request screen.
        OnlineConsultActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_online_property, R.id.tv_name, main.getString(R.string.online_deputy)), OnlineConsultActivity.class);
        ViewGroup kinds = page(screen, NewProblemFragment.class).getView().findViewById(R.id.flowlayout);
        // The test waits until all four kinds have loaded; tapping earlier could hit a missing
        // child.
        VillageSession.waitFor(() -> kinds.getChildCount() == 4);
        VillageSession.tap(kinds.getChildAt(0));
        ((EditText) page(screen, NewProblemFragment.class).getView().findViewById(R.id.et_detail_describe)).setText("The kitchen tap drips");
        return screen;
    }

    /** A voice note held for three seconds on the form's recorder, converted and handed back. */
    static void recordVoice(OnlineConsultActivity screen) throws InterruptedException {
        NewProblemFragment form = page(screen, NewProblemFragment.class);
        VillageSession.tap(form.getView().findViewById(R.id.img_add_voice));
        Intent record = VillageSession.next(RecordVoiceActivity.class, null);
        RecordVoiceActivity recorder = VillageSession.start(RecordVoiceActivity.class, record);
        View hold = recorder.findViewById(R.id.img_record_voice);
        // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState); only the action
        // matters for the press.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling the main looper for 3.5 s runs the recorder's timers while the press is held,
        // past the three seconds the note should last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TextView length = recorder.findViewById(R.id.tv_voice_length);
        // The length label fills in once the recording is converted, so the test waits for it
        // before confirming.
        VillageSession.waitFor(() -> length.length() > 0);
        // bt_right confirms the note; the recorder then sets its result code and intent.
        VillageSession.tap(recorder.findViewById(R.id.bt_right));
        // The recorder's result is fed back under the original record intent, so the screen
        // matches it to its own request.
        shadowOf(screen).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(form.getView().findViewById(R.id.img_voice_anima).isShown());
    }

    /**
     * The first fragment of the given class is returned; otherwise an AssertionError naming the
     * class fails the test.
     */
    static <T extends Fragment> T page(OnlineConsultActivity screen, Class<T> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
