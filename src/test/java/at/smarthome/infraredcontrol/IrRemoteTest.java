package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.bean.StudyBean;
import at.smarthome.infraredcontrol.ui.main.BrandChoiseActivity;
import at.smarthome.infraredcontrol.ui.main.CodeMatchActivity;
import at.smarthome.infraredcontrol.ui.main.DevicesStudyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C4, C5: a TV behind the coordinator's IR repeater, matched from the built-in code list or taught button by button. */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteTest extends HomeTest {

    @Test
    public void matchFromBuiltInList() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        BrandChoiseActivity brands = open(new Intent(BaseApplication.getInstance(), BrandChoiseActivity.class).putExtra("devices", device("TV")));
        ListView list = brands.findViewById(R.id.listview);
        shadowOf(list).performItemClick(1);
        CodeMatchActivity match = open(shadowOf(brands).getNextStartedActivity());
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
    }

    @Test
    public void learnAButton() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        DevicesStudyActivity screen = open(new Intent(BaseApplication.getInstance(), DevicesStudyActivity.class).putExtra("devices", device("TV")));
        GridView grid = screen.findViewById(R.id.grid_view);
        assertEquals(34, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(3);
        StudyBean volumeUp = (StudyBean) grid.getAdapter().getItem(3);
        assertTrue(waitUntil(volumeUp::isStudyFlag));
    }
}
