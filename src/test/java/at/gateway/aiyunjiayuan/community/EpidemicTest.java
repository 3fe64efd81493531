/*
 * Walks the epidemic screens under Robolectric through the Village rule. As the resident, it
 * declares a household member's health, checks the declaration on the list and in its detail,
 * clocks in for today, and fills in the go-out form to get the result screen's image and name. As
 * staff, it registers a person's health and checks that the history shows the new entry with a
 * minute-level time. The order matters: the declaration must finish before the prevention screen
 * is started again, and the clock-in state is read before and after the month changes.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.PersonHealthHistoryFragment;
import at.gateway.aiyunjiayuan.fragment.RegisiPersonHealthFragment;
import at.gateway.aiyunjiayuan.ui.activity.AddPersonHealthDataActivity;
import at.gateway.aiyunjiayuan.ui.activity.ClockInActivity;
import at.gateway.aiyunjiayuan.ui.activity.FillInOrOutActivity;
import at.gateway.aiyunjiayuan.ui.activity.FillInOrOutResultActivity;
import at.gateway.aiyunjiayuan.ui.activity.PreventEpidemicActivity;
import at.gateway.aiyunjiayuan.ui.activity.PreventEpidemicReportActivity;
import at.gateway.aiyunjiayuan.ui.activity.RegistPersonHealthActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A household member's health declared, today's clock-in, the pass to go out as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class EpidemicTest {
    /**
     * A fresh Village rule per test, handling sign-in, screen starts and role switching.
     */
    @Rule
    public Village village = new Village();

    @Test
    public void declareClockInAndGoOut() throws Exception {
        // Reached from the online property tab's prevent-epidemic entry.
        PreventEpidemicActivity prevention = (PreventEpidemicActivity) village.fromMain(R.id.rb_online_property, R.string.prevent_epidemic);
        // the epidemic report bar opens the report form
        Village.tap(prevention.findViewById(R.id.rl_epidemic_report));
        // Only the intent is checked; the report form itself is never built.
        assertEquals(PreventEpidemicReportActivity.class.getName(), village.next().getComponent().getClassName());
        // the members not declared yet are known once both the household and the declared persons came
        Intent[] started = new Intent[1];
        // The undeclared list is built only after two loads arrive, so each try taps the bar again
        // and keeps the newest intent in the one-slot array, which the lambda can write to. The
        // wait ends when the list holds two members.
        Village.waitFor(() -> {
            Village.tap(prevention.findViewById(R.id.tv_epidemic_report));
            started[0] = village.next();
            return started[0].getParcelableArrayListExtra("NoDeclareList").size() == 2;
        });
        // The declare screen is built from the captured intent, so it gets the same undeclared
        // list.
        AddPersonHealthDataActivity declare = (AddPersonHealthDataActivity) village.start(started[0]);
        RecyclerView members = declare.findViewById(R.id.recyclerView);
        assertEquals(2, members.getAdapter().getItemCount());
        // Picks the first member before the form fields are filled, so the declaration is about
        // that member.
        Village.tap(Village.row(members, 0).findViewById(R.id.rl_content));
        ((EditText) declare.findViewById(R.id.et_maximum_temperature)).setText("36.6");
        ((CheckBox) declare.findViewById(R.id.cb_all)).setChecked(true);
        ((CheckBox) declare.findViewById(R.id.cb_quarantine)).setChecked(true);
        // Submitting closes the screen once the server accepts it; the test waits for that finish
        // instead of a toast.
        Village.tap(declare.findViewById(R.id.btn_submit));
        Village.waitFor(declare::isFinishing);
        // A new prevention screen is started so its list reloads with the new declaration.
        PreventEpidemicActivity back = village.start(PreventEpidemicActivity.class, new Intent());
        RecyclerView list = back.findViewById(R.id.recyclerView);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // not in Hubei, in quarantine: on the list and in the detail
        assertEquals(back.getString(R.string.no_went_hubei), ((TextView) Village.row(list, 0).findViewById(R.id.tv_hubei)).getText().toString());
        // `tapScrolled` is used because the row's content may lie outside the visible area.
        Village.tapScrolled(Village.row(list, 0).findViewById(R.id.ll_content));
        Activity detail = village.follow();
        // The detail spells out both answers: "no" for Hubei and "yes" for quarantine, matching
        // the checked quarantine box.
        assertEquals(back.getString(R.string.no), ((TextView) detail.findViewById(R.id.tv_if_hubei)).getText().toString());
        assertEquals(back.getString(R.string.yes), ((TextView) detail.findViewById(R.id.tv_if_quarantine)).getText().toString());

        // The clock-in entry is on the restarted prevention screen, not the first one.
        Village.tap(back.findViewById(R.id.tv_clock_in));
        ClockInActivity clockIn = (ClockInActivity) village.follow();
        TextView button = clockIn.findViewById(R.id.tv_clock_in);
        // The button shows `go_to_clock_in` only after the day's state loads, so the wait keeps a
        // tap from landing on the loading state.
        Village.waitFor(() -> clockIn.getString(R.string.go_to_clock_in).contentEquals(button.getText()));
        Village.tapScrolled(button);
        // The temperature form opens in a popup window, so it is found through Robolectric's
        // latest popup, not the activity.
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_maximum_temperature)).setText("36.5");
        Village.tap(popup.findViewById(R.id.btn_submit));
        // After a successful submission, the same button changes to `check_clock_in`.
        Village.waitFor(() -> clockIn.getString(R.string.check_clock_in).contentEquals(button.getText()));
        // the month before, without records, still knows today's clock-in
        Village.tapScrolled(clockIn.findViewById(R.id.img_left));
        // Going to the previous month shows a dialog that closes once that month loads; the check
        // waits for it to close.
        Village.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(clockIn.getString(R.string.check_clock_in), button.getText().toString());

        Village.tap(back.findViewById(R.id.tv_quick_to_fill));
        FillInOrOutActivity fill = (FillInOrOutActivity) village.follow();
        Village.tap(fill.findViewById(R.id.btn_submit));
        FillInOrOutResultActivity result = (FillInOrOutResultActivity) village.follow();
        // The result image must hold a real bitmap, not just any drawable.
        assertNotNull(((BitmapDrawable) ((ImageView) result.findViewById(R.id.img)).getDrawable()).getBitmap());
        // The result names the signed-in resident.
        assertEquals("Li Ming", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void staffRegisterAPersonsHealth() throws Exception {
        // Health registration is a staff entry on the property assistant tab.
        village.as(Village.STAFF);
        RegistPersonHealthActivity form = (RegistPersonHealthActivity) village.fromMain(R.id.rb_property_assistant, R.string.regist_person_health1);
        View page = GoodsPassTest.fragment(form, RegisiPersonHealthFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_name)).setText("Zhao Lei");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13912340000");
        // the birthday is read from the ID number
        ((EditText) page.findViewById(R.id.et_card_number)).setText("440301199001011111");
        ((EditText) page.findViewById(R.id.et_maximum_temperature)).setText("36.4");
        // The submit button may be below the fold of the form, hence `tapScrolled`.
        Village.tapScrolled(page.findViewById(R.id.btn_submit));
        Village.waitFor(form::isFinishing);
        // Finishing starts a new instance of the same screen, which holds the history fragment.
        RegistPersonHealthActivity history = (RegistPersonHealthActivity) village.follow();
        // The history fragment's view may be null until its page is created, so the null check is
        // part of the wait.
        Village.waitFor(() -> {
            View list = GoodsPassTest.fragment(history, PersonHealthHistoryFragment.class).getView();
            return list != null && ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1;
        });
        // registered to the minute
        RecyclerView entries = GoodsPassTest.fragment(history, PersonHealthHistoryFragment.class).getView().findViewById(R.id.recyclerView);
        // The time must end in a space, two digits, a colon and two digits, as in "2026-12-20
        // 14:05", so a date alone fails.
        assertTrue(((TextView) Village.row(entries, 0).findViewById(R.id.tv_create_time)).getText().toString().matches(".* \\d{2}:\\d{2}"));
    }
}
