package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import at.smarthome.infraredcontrol.bean.StudyBean;
import at.smarthome.infraredcontrol.ui.main.BrandChoiseActivity;
import at.smarthome.infraredcontrol.ui.main.CodeMatchActivity;
import at.smarthome.infraredcontrol.ui.main.DevicesStudyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/**
 * C4, C5: a TV behind the coordinator's IR repeater, edited from the coordinator's device list,
 * matched from the built-in code list or taught button by button; the coordinator keeps the match
 * and the learned buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteTest extends HomeTest {
    static final String TV = "00124B001644FB5D/1";

    /** The TV's editor, from its row in the coordinator's device list (home, settings, my devices). */
    static DeviceEditActivity editTv() throws Exception {
        ZBHomePageActivity home = coordinatorHome();
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = open(next(home));
        settings.findViewById(R.id.bt_my_device).performClick();
        DeviceManagerActivity manager = open(next(settings));
        RecyclerView rows = manager.findViewById(R.id.recyclerview);
        assertTrue(waitUntil(() -> row(rows, "Living room") != null));
        row(rows, "Living room").performClick();
        assertTrue(waitUntil(() -> row(rows, "TV") != null));
        row(rows, "TV").findViewById(R.id.device_manage_edit).performClick();
        return open(next(manager));
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the row of the list that shows the text as a finger does, in its window at the row's
     * centre: the row shown with a size, its centre inside its visible part of the window.
     */
    static void tapRow(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visible(list.getChildAt(i)) && texts(list.getChildAt(i)).contains(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    static JSONObject coordinator() {
        try {
            return HomeDevices.data().getJSONObject("coordinators").getJSONObject(COORDINATOR);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void matchFromBuiltInList() throws Exception {
        DeviceEditActivity edit = editTv();
        edit.findViewById(R.id.bt_right).performClick();
        BrandChoiseActivity brands = open(next(edit));
        // not the list's first row (Sony, under the hot brands) but Hisense, in the list of all
        tapRow(brands.findViewById(R.id.listview), "Hisense");
        CodeMatchActivity match = open(next(brands));
        View button = match.findViewById(R.id.bt_start_match);
        button.performClick();
        idle(1500);
        button.performClick();
        button.performClick();
        View study = ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_study);
        for (int i = 0; i < 3; i++) {
            study.performClick();
            idle(1700);
        }
        button.performClick();
        assertEquals(ControlTvActivity.class.getName(), next(match).getComponent().getClassName());
        // Hisense's first code (its codes are 121 to 123 in the brand workbook), the one tested when matching was stopped
        assertEquals(121, coordinator().getJSONObject("matched").getInt(TV));
    }

    @Test
    public void confirmRightAfterGoingBackFromTheFirstCode() throws Exception {
        DeviceEditActivity edit = editTv();
        edit.findViewById(R.id.bt_right).performClick();
        BrandChoiseActivity brands = open(next(edit));
        tapRow(brands.findViewById(R.id.listview), "Hisense");
        CodeMatchActivity match = open(next(brands));
        Button button = match.findViewById(R.id.bt_start_match);
        tap(button);
        idle(1500);
        // no code before the first: the first is tested again at the next turn, and a confirm before it keeps the match going
        tap(match.findViewById(R.id.img_left_code_match));
        tap(button);
        assertEquals(match.getString(R.string.sure), button.getText().toString());
    }

    @Test
    public void learnAButton() throws Exception {
        DeviceEditActivity edit = editTv();
        edit.findViewById(R.id.bt_repeater_button_study).performClick();
        DevicesStudyActivity screen = open(next(edit));
        GridView grid = screen.findViewById(R.id.grid_view);
        assertEquals(34, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(3);
        StudyBean volumeUp = (StudyBean) grid.getAdapter().getItem(3);
        assertTrue(waitUntil(volumeUp::isStudyFlag));
        assertTrue(coordinator().getJSONObject("studied").getJSONArray(TV).toString().contains(String.valueOf(volumeUp.getStudy_code())));
    }

    @Test
    public void learnedButtonGivesNoTimeoutNotice() throws Exception {
        DeviceEditActivity edit = editTv();
        edit.findViewById(R.id.bt_repeater_button_study).performClick();
        DevicesStudyActivity screen = open(next(edit));
        GridView grid = screen.findViewById(R.id.grid_view);
        shadowOf(grid).performItemClick(3);
        assertTrue(waitUntil(((StudyBean) grid.getAdapter().getItem(3))::isStudyFlag));
        // past the 10 s that the screen waits for the hub's answer
        idle(11000);
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.study_timeout)));
    }
}
