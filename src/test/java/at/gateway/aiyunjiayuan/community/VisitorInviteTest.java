/*
 * Covers the resident's visitor flow. invite fills in the visitor form from the village tab and
 * submits it. It returns the information screen the app opens after the form closes, once a
 * six-digit temporary password shows. Two tests build on it: one checks the listing, and one
 * shares the screen as a JPEG through a chooser. The third test opens the temporary pass from the
 * first door row and checks its QR code bitmap, its password and its width.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.VisitorsSubscribeActivity;
import at.gateway.aiyunjiayuan.ui.activity.AddNewVisitorSubscribeActivity;
import at.gateway.aiyunjiayuan.ui.activity.TempVisitorInformationActivity;
import at.gateway.aiyunjiayuan.ui.activity.VisitorInformationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A visitor invited, listed and shown with the door password, and shared as a picture; a temporary pass's QR code. */
@RunWith(RobolectricTestRunner.class)
public class VisitorInviteTest {
    @Rule
    public Village village = new Village();

    @Test
    public void inviteIsSentListedAndShown() throws Exception {
        VisitorInformationActivity information = invite("Zhou Jie", "13912345678");
        assertEquals("Zhou Jie", ((TextView) information.findViewById(R.id.tv_visitor_name)).getText().toString());
        // The home line matches the room the form showed for the building code 1-1-0101 that
        // Village.as sets for the resident.
        assertEquals("Building 1 Unit 1 Room 0101", ((TextView) information.findViewById(R.id.tv_visite_home)).getText().toString());

        RecyclerView list = village.start(VisitorsSubscribeActivity.class, new Intent()).findViewById(R.id.recyclerView);
        // A visitor list started afresh shows one entry, the visitor just invited.
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen captured, saved and read back as on a phone
    public void informationSharedAsAPicture() throws Exception {
        VisitorInformationActivity information = invite("Li Na", "13712345678");
        // storage allowed, as the user answers the screen's request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // bt_right opens the share popup; its preview image must be set before the share item is
        // tapped.
        Village.tap(information.findViewById(R.id.bt_right));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.img_share)).getDrawable());
        Village.tap(popup.getContentView().findViewById(R.id.tv_share));
        // next takes the chooser off Robolectric's list of started screens without starting it, so
        // no share target runs.
        Intent chooser = village.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The stream URI's path names the saved capture. A non-zero length shows the picture was
        // written, which relies on the native graphics mode and the storage permissions granted
        // above.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** Invites the visitor from the village tab (leaving in an hour); the information screen the app then opens, once it shows the door password. */
    private VisitorInformationActivity invite(String name, String phone) throws Exception {
        VisitorsSubscribeActivity visitors = (VisitorsSubscribeActivity) village.fromMain(R.id.rb_village, R.string.my_visitors);
        Village.tap(visitors.findViewById(R.id.tv_subscribe));
        AddNewVisitorSubscribeActivity form = (AddNewVisitorSubscribeActivity) village.follow();
        TextView room = form.findViewById(R.id.tv_visitor_room);
        // The room loads from the server; waiting here lets it arrive before the form is filled in
        // and submitted.
        Village.waitFor(() -> "Building 1 Unit 1 Room 0101".contentEquals(room.getText()));
        ((EditText) form.findViewById(R.id.et_visitor_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_visitor_phone)).setText(phone);
        // what the leave-time picker writes
        ((TextView) form.findViewById(R.id.tv_leave_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(System.currentTimeMillis() + 3600_000));
        // The submit button may lie below the fold, so tapScrolled brings its middle into view
        // first; tap refuses a view whose centre is not visible.
        Village.tapScrolled(form.findViewById(R.id.btn_subscribe));
        Village.waitFor(form::isFinishing);

        // The information screen is the next one started after the form; follow builds it from
        // that intent.
        VisitorInformationActivity information = (VisitorInformationActivity) village.follow();
        TextView password = information.findViewById(R.id.tv_password);
        // The pattern needs exactly six digits after the label, as in "Temporary password:
        // 482913". An empty or partly loaded text keeps the wait going until it times out.
        Village.waitFor(() -> password.getText().toString().matches("Temporary password: \\d{6}"));
        return information;
    }

    @Test
    public void temporaryPassShowsTheDoorsQrCodeAndAPassword() throws Exception {
        // the temporary pass heads the village tab's doors and cameras
        RecyclerView doors = village.main(R.id.rb_village).findViewById(R.id.rv_door_monitor);
        Village.waitFor(() -> doors.getAdapter().getItemCount() == 3);
        Village.tap(Village.row(doors, 0));
        TempVisitorInformationActivity pass = (TempVisitorInformationActivity) village.follow();
        // The cast fails if the code is not a bitmap drawable, and a null bitmap fails the
        // assertion.
        assertNotNull(((BitmapDrawable) ((ImageView) pass.findViewById(R.id.img_code)).getDrawable()).getBitmap());
        TextView password = pass.findViewById(R.id.tv_temp_pass);
        // The password fills in later. The wait accepts any text ending in six digits, and the
        // prefix is then checked on its own.
        Village.waitFor(() -> password.getText().toString().matches(".*\\d{6}"));
        assertTrue(password.getText().toString().startsWith("Temporary password"));
        // a code a reader can scan: at least half the screen wide
        assertTrue(2 * pass.findViewById(R.id.img_code).getWidth() >= pass.getWindow().getDecorView().getWidth());
    }
}
