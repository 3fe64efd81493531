/*
 * Encodes text as a QR code with zxing into a BitMatrix and paints each module black or white into
 * an ARGB bitmap. It can then add a caption band below the code and write the result as a JPEG.
 * The JSON variants build a small JSONObject and go through createQRImage, so they all share its
 * null result on failure.
 */
package at.smarthome.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QR code images (zxing).
 */
public class QRCodeUtil {

    /**
     * content as a black on white QR code of width x height px, with waterMark (when given) written
     * under it; saved as a JPEG to filePath when save is set. Null when it can't be made.
     */
    public static Bitmap createQRImage(String content, int width, int height, String filePath, boolean save, String waterMark) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets Chinese content survive encoding. MARGIN 1 keeps the quiet zone to one
            // module instead of zxing's wider default border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // Empty content makes encode throw, and the catch turns that into null.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: pixel (x, y) sits at y * width + x, which matches the
            // stride of width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // With a watermark, the returned and saved bitmap is taller than height by the caption
            // band.
            if (waterMark != null) {
                bitmap = addWaterMark(bitmap, waterMark);
            }
            // Saving happens after the watermark is added, so the file matches the returned
            // bitmap. A failed write also returns null, although the bitmap itself was made.
            if (save && filePath != null) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON text as a QR code, as createQRImage. */
    public static Bitmap jsonQRImage(String json, int width, int height, String filePath, boolean save, String waterMark) {
        return createQRImage(json, width, height, filePath, save, waterMark);
    }

    /**
     * A visitor's pass for the village's doors: {"code", "start_time", "end_time"} (times in
     * seconds), as createQRImage.
     */
    public static Bitmap createVillageQRImage(String endTime, String code, String startTime, int width, int height,
                                              String filePath, boolean save, String waterMark) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            // When a value is null, put leaves its key out of the object.
            json.put("code", code);
            json.put("start_time", startTime);
            json.put("end_time", endTime);
            return createQRImage(json.toString(), width, height, filePath, save, waterMark);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** A temporary visitor's pass for one door: {"doorway_sip", "indoor_sip"}, as createQRImage. */
    public static Bitmap createVillageQRImageBySNJ(String doorwaySip, String indoorSip, int width, int height,
                                                   String filePath, boolean save, String waterMark) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("doorway_sip", doorwaySip);
            json.put("indoor_sip", indoorSip);
            return createQRImage(json.toString(), width, height, filePath, save, waterMark);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /**
     * The text size is a twentieth of the width and the band is twice that size. A 400 px code
     * gets 20 px text and a 40 px band, with the baseline 26 px below the code, centred
     * horizontally. Longer text is clipped at both edges and does not wrap.
     */
    private static Bitmap addWaterMark(Bitmap qr, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(qr.getWidth() / 20f);
        paint.setTextAlign(Paint.Align.CENTER);
        int band = (int) (paint.getTextSize() * 2);
        Bitmap out = Bitmap.createBitmap(qr.getWidth(), qr.getHeight() + band, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The bitmap is filled with white first, because a new ARGB bitmap is transparent and JPEG
        // output would turn that band black.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 0, 0, null);
        canvas.drawText(text, qr.getWidth() / 2f, qr.getHeight() + band * 0.65f, paint);
        return out;
    }
}
