/*
 * Walks the unit's door access tab in one test, after waiting for recyclerDoor to show three
 * doors. The first door gives a six-character visitor password through a dialog and a QR code in
 * QRCodeActivity, whose bitmap is decoded with ZXing to read the "g" field of its JSON. The second
 * door is opened remotely through RemoteUserOpenActivity, and the face card opens
 * FaceManagerActivity. Each screen is built from the intent ShineijiTesting.nextActivity returns
 * after its click.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.shineiji.FaceManagerActivity;
import at.smarthome.shineiji.ui.shineiji.QRCodeActivity;
import at.smarthome.shineiji.ui.shineiji.RemoteUserOpenActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Door access tab: the building's doors, a visitor password and a visitor QR code (for the unit's
 * building unit) for one, another door opened remotely, and the face enrolment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    @Test
    public void doorsListedPasswordAndCodeGivenDoorOpenedFaceAsked() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_menjin).performClick();
        // The list exists only once the tab is shown and fills later, so both the view and its
        // three rows are waited for.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.recyclerDoor) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerDoor)).getChildCount() == 3);
        RecyclerView doors = home.findViewById(R.id.recyclerDoor);

        doors.getChildAt(0).findViewById(R.id.iv_opendoor_password).performClick();
        // the dialog asks before it is attached: a reply quicker than its first frame comes again on refresh
        ShineijiTesting.runUntil(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_refresh).performClick();
        TextView pass = ShadowDialog.getLatestDialog().findViewById(R.id.tv_pass);
        // The password is accepted once the field holds six characters.
        ShineijiTesting.runUntil(() -> pass.getText().length() == 6);
        // The dialog is dismissed so it is no longer the latest one when the next screens open.
        ShadowDialog.getLatestDialog().dismiss();

        doors.getChildAt(0).findViewById(R.id.iv_opendoor_qr).performClick();
        QRCodeActivity visitor = Robolectric.buildActivity(QRCodeActivity.class, ShineijiTesting.nextActivity(QRCodeActivity.class)).setup().get();
        ImageView code = visitor.findViewById(R.id.img_qrcode);
        // The image becomes a BitmapDrawable only once the code is drawn, so this is waited for
        // before its pixels are read.
        ShineijiTesting.runUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row with a stride equal to the width, which is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // a pure code, as the app draws it (without the hint about one in a hundred such codes goes unread)
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text is JSON, and its "g" field must hold the expected value.
        assertEquals("u1r0101_i", new JSONObject(text).getString("g"));

        doors.getChildAt(1).findViewById(R.id.iv_opendoor).performClick();
        RemoteUserOpenActivity opening = Robolectric.buildActivity(RemoteUserOpenActivity.class,
                ShineijiTesting.nextActivity(RemoteUserOpenActivity.class)).setup().get();
        TextView warn = opening.findViewById(R.id.tv_warn);
        // The warning text must change to the success string; the next check also fixes that
        // string's English text.
        ShineijiTesting.runUntil(() -> opening.getString(R.string.remote_user_open_success).equals(warn.getText().toString()));
        assertEquals("Door opened", warn.getText().toString());

        home.findViewById(R.id.cardViewFace).performClick();
        FaceManagerActivity face = Robolectric.buildActivity(FaceManagerActivity.class,
                ShineijiTesting.nextActivity(FaceManagerActivity.class)).setup().get();
        TextView state = face.findViewById(R.id.tv_state);
        // With no face enrolled, the state reads the no-record string.
        ShineijiTesting.runUntil(() -> face.getString(R.string.face_no_record).equals(state.getText().toString()));
    }
}
