/*
 * Receives the ZXing Result when an image decodes, or a failure call with no data when it does
 * not.
 */
package at.smarthome.base.zxing.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);
    void onImageDecodeFailed();
}
