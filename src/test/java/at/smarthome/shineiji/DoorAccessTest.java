package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.QRCodeActivity;
import at.smarthome.shineiji.ui.shineiji.RemoteUserOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Door access tab: the building's doors, a visitor password and a visitor QR code for one, and a door opened remotely. */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    @Test
    public void doorsListedPasswordGivenDoorOpened() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_menjin).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.recyclerDoor) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerDoor)).getChildCount() == 3);
        RecyclerView doors = home.findViewById(R.id.recyclerDoor);

        doors.getChildAt(0).findViewById(R.id.iv_opendoor_password).performClick();
        // the dialog asks before it is attached: a reply quicker than its first frame comes again on refresh
        ShineijiTesting.runUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_refresh).performClick();
        TextView pass = ShadowDialog.getLatestDialog().findViewById(R.id.tv_pass);
        ShineijiTesting.runUntil(() -> pass.getText().length() == 6);

        ShadowDialog.getLatestDialog().dismiss();

        doors.getChildAt(0).findViewById(R.id.iv_opendoor_qr).performClick();
        QRCodeActivity visitor = Robolectric.buildActivity(QRCodeActivity.class, ShineijiTesting.nextActivity(QRCodeActivity.class)).setup().get();
        ImageView code = visitor.findViewById(R.id.img_qrcode);
        ShineijiTesting.runUntil(() -> code.getDrawable() != null);

        doors.getChildAt(0).findViewById(R.id.iv_opendoor).performClick();
        Intent open = ShineijiTesting.nextActivity(RemoteUserOpenActivity.class);
        RemoteUserOpenActivity opening = Robolectric.buildActivity(RemoteUserOpenActivity.class, open).setup().get();
        TextView warn = opening.findViewById(R.id.tv_warn);
        ShineijiTesting.runUntil(() -> opening.getString(R.string.remote_user_open_success).equals(warn.getText().toString()));
        assertEquals(home.getString(R.string.remote_user_open_success), warn.getText().toString());
    }
}
