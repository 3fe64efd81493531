package at.smarthome.base.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import at.smarthome.base.utils.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The scanner reads a QR code that the app drew, from the camera's preview, and hands its text back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {
    private static final int SIZE = 240;

    /** The camera's preview frame (NV21: luminance, then chroma) of the picture. */
    private static byte[] frame(Bitmap bitmap) {
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        int[] pixels = new int[SIZE * SIZE];
        bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        for (int i = 0; i < pixels.length; i++) {
            nv21[i] = (byte) (pixels[i] & 0xff);
        }
        return nv21;
    }

    private static void feed(CaptureActivity activity, byte[] frame) throws InterruptedException {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>getField(activity, "decoding"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void readsTheCodeAndReturnsIt() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        feed(activity, new byte[SIZE * SIZE * 3 / 2]);
        assertFalse(activity.isFinishing());

        String pass = "{\"m\":\"o\",\"f\":\"13800000001\",\"d\":\"x\"}";
        feed(activity, frame(QRCodeUtil.createQRImage(pass, SIZE, SIZE, null, false, null)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(pass, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.CODED_CONTENT));
    }
}
