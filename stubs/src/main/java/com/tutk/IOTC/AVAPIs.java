// Stand-in for the TUTK AV SDK AVAPIs (native libAVAPIs): a plain stand-in of a P2P camera's audio
// and video channel. With no session ever connected, every channel call answers AV_ER_INVALID_SID.
package com.tutk.IOTC;

public final class AVAPIs {
    public static final int AV_ER_NoERROR = 0;
    public static final int AV_ER_INVALID_SID = -20016;

    private AVAPIs() {
    }

    public static int avInitialize(int maxChannels) {
        return maxChannels;
    }

    public static int avDeInitialize() {
        return AV_ER_NoERROR;
    }

    public static int avClientStart2(int sessionId, String account, String password, int timeoutSeconds,
                                     int[] serviceType, int channel, int[] resend) {
        return AV_ER_INVALID_SID;
    }

    public static void avClientStop(int avIndex) {
    }

    public static int avClientCleanBuf(int avIndex) {
        return AV_ER_INVALID_SID;
    }

    public static int avClientCleanLocalBuf(int avIndex) {
        return AV_ER_INVALID_SID;
    }

    public static int avServStart3(int sessionId, String account, String password, int timeoutSeconds,
                                   int serviceType, int channel, int[] resend) {
        return AV_ER_INVALID_SID;
    }

    public static void avServStop(int avIndex) {
    }

    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
        return AV_ER_INVALID_SID;
    }

    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] data, int maxSize, int timeoutMillis) {
        return AV_ER_INVALID_SID;
    }

    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        return AV_ER_INVALID_SID;
    }

    public static int avRecvAudioData(int avIndex, byte[] data, int maxSize, byte[] frameInfo, int frameInfoMaxSize,
                                      int[] frameIndex) {
        return AV_ER_INVALID_SID;
    }

    public static int avRecvFrameData2(int avIndex, byte[] data, int maxSize, int[] actualSize, int[] expectedSize,
                                       byte[] frameInfo, int frameInfoMaxSize, int[] actualFrameInfoSize,
                                       int[] frameIndex) {
        return AV_ER_INVALID_SID;
    }
}
