package at.smarthome.infraredcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.controlui.TVCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C3: the TV's favourite channels, kept by the coordinator, listed and added to. */
@RunWith(RobolectricTestRunner.class)
public class TvChannelTest extends HomeTest {

    @Test
    public void listAndAddFavourite() throws Exception {
        use(COORDINATOR, "coordin_zigbee");
        TVCollectionActivity screen = open(new Intent(BaseApplication.getInstance(), TVCollectionActivity.class).putExtra("devices", device("TV")));
        waitFor(screen, "Hunan TV");
        screen.findViewById(R.id.bt_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.auto_textview)).setText("CCTV-5");
        ((EditText) add.findViewById(R.id.et_channel)).setText("5");
        add.findViewById(R.id.tv_sure).performClick();
        waitFor(screen, "CCTV-5");
    }
}
