// Stand-in for the TUTK IOTC P2P SDK IOTCAPIs (native libIOTCAPIs): a plain stand-in of a P2P
// device link. The SDK sets up, but no device is ever reached: connecting answers
// IOTC_ER_DEVICE_OFFLINE (it keeps the device ids it was asked for) and every session call
// IOTC_ER_INVALID_SID.
package com.tutk.IOTC;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class IOTCAPIs {
    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_INVALID_SID = -14;
    public static final int IOTC_ER_DEVICE_OFFLINE = -90;

    private static final AtomicInteger NEXT_SID = new AtomicInteger();
    private static final List<String> ASKED = new CopyOnWriteArrayList<>();

    private IOTCAPIs() {
    }

    public static int IOTC_Initialize2(int udpPort) {
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_DeInitialize() {
        return IOTC_ER_NoERROR;
    }

    public static void IOTC_Setup_Session_Alive_Timeout(int seconds) {
    }

    public static void IOTC_Setup_P2PConnection_Timeout(int millis) {
    }

    public static void IOTC_Setup_LANConnection_Timeout(int millis) {
    }

    /** A free session slot for a connection attempt. */
    public static int IOTC_Get_SessionID() {
        return NEXT_SID.getAndIncrement() & 0xff;
    }

    public static int IOTC_Connect_ByUID_Parallel(String uid, int sessionId) {
        ASKED.add(uid);
        return IOTC_ER_DEVICE_OFFLINE;
    }

    /** The device ids that connections were asked for, in order. */
    public static List<String> asked() {
        return ASKED;
    }

    public static void IOTC_Connect_Stop() {
    }

    public static int IOTC_Connect_Stop_BySID(int sessionId) {
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Session_Check_Ex(int sessionId, St_SInfoEx info) {
        return IOTC_ER_INVALID_SID;
    }

    public static int IOTC_Session_Get_Free_Channel(int sessionId) {
        return IOTC_ER_INVALID_SID;
    }

    public static void IOTC_Session_Close(int sessionId) {
    }
}
