/*
 * Callback reporting the outcome of decoding an image into a result.
 */
package at.gateway.aiyunjiayuan.views.zxing.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
