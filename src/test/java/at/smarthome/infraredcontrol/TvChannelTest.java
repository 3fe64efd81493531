/*
 * Drives the TV's favourite channels from the "TV" cell. A click on the control screen's third row
 * must show a dialog listing "Hunan TV", and that dialog's edit opens the collection screen.
 * There, the title bar's Add opens a dialog whose name and number are filled and confirmed. The
 * new channel must then show on screen and in the stub server's data under the coordinator's
 * "Living room/TV" favourites.
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.TVCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.HomeDevices;

/** C3: the TV's favourite channels, kept by the coordinator, opened from the TV's control screen, listed and added to. */
@RunWith(RobolectricTestRunner.class)
public class TvChannelTest extends HomeTest {

    @Test
    public void listAndAddFavourite() throws Exception {
        ControlTvActivity tv = fromCell("TV");
        tv.findViewById(R.id.rl_three).performClick();
        // The wait holds until the latest dialog is showing and one of its views reads "Hunan TV";
        // only then is its edit button looked up.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Hunan TV")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        // Robolectric records a started activity instead of launching it, so the collection screen
        // is built from the intent left on the control screen's shadow.
        TVCollectionActivity screen = open(shadowOf(tv).getNextStartedActivity());
        waitFor(screen, "Hunan TV");
        View addButton = screen.findViewById(R.id.bt_right);
        assertTrue(addButton.isShown() && texts(addButton).contains(screen.getString(R.string.add)));
        addButton.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.auto_textview)).setText("CCTV-5");
        ((EditText) add.findViewById(R.id.et_channel)).setText("5");
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(screen, "CCTV-5");
        // The whole stored array is turned into text, so the check finds "CCTV-5" whatever its
        // position or the entry's other fields.
        assertTrue(HomeDevices.data().getJSONObject("coordinators").getJSONObject(COORDINATOR)
                .getJSONObject("tv_channels").getJSONArray("Living room/TV").toString().contains("CCTV-5"));
    }
}
