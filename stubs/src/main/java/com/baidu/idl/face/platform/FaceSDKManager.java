// Stand-in for the Baidu face SDK (face-platform) FaceSDKManager: a plain stand-in of a licensed,
// native face engine. Its licence is always refused: initialize reports the failure and the engine
// stays uninitialised; no key is made or accepted.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.face.platform.listener.IInitCallback;

public final class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        Log.e("FaceSDKManager", "licence " + licenseId + " (" + licenseFileName + ") refused: face engine not initialised");
    }

    /** As initialize, telling the callback of the refusal. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        initialize(context, licenseId, licenseFileName);
        callback.initFailure(-1, "licence " + licenseId + " refused");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
