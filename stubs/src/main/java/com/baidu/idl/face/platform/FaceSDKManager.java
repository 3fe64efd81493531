// Stand-in for the Baidu face SDK (face-platform) FaceSDKManager: a plain stand-in of a licensed,
// native face engine. Its licence is always refused: initialize reports the failure and the engine
// stays uninitialised; no key is made or accepted.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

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

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
