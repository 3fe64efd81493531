// Stand-in for the JD smart cloud SDK's JDSmartConfig (vendor SDK, not served): the SDK's one door to
// the joylink native library, handing on to the in-tree JNI wrappers (JDLink, JDLinkBle,
// JDLinkSoftAp). The library is not here, so these give what the wrappers give without it ("", null, 0).
package com.jd.smartcloudmobilesdk.adapter;

import com.jd.smart.jdlink.JDLink;
import com.jd.smart.jdlink.JDLinkBle;
import com.jd.smart.jdlink.JDLinkSoftAp;
import com.jd.smart.jdlink.model.EccKeyInfo;

public class JDSmartConfig {
    private static final JDSmartConfig INSTANCE = new JDSmartConfig();
    private final JDLinkSoftAp softAp = JDLinkSoftAp.InstanceHolder.instance;

    public static JDSmartConfig getInstance() {
        return INSTANCE;
    }

    public String CmdExec(String command) {
        return JDLink.InstanceHolder.instance.execCmd(command);
    }

    public byte[] encodeForJdJoylink2Ble(byte[] data) {
        return JDLinkBle.InstanceHolder.instance.encodeBle(data);
    }

    public EccKeyInfo uEccMakeKey(EccKeyInfo keyInfo) {
        return softAp.makeEccKey(keyInfo);
    }

    public short packCRC(byte[] data, int length) {
        return softAp.packCrc(data, length);
    }

    public byte[] packCRCZoomIN(byte[] data) {
        return softAp.zoomInCrcPacket(data);
    }

    public byte[] random32() {
        return softAp.generateRandom32();
    }

    public byte[] secretKey(byte[] key, byte[] data) {
        return softAp.deriveSecretKey(key, data);
    }

    public byte[] sessionKey(byte[] key, byte[] data) {
        return softAp.deriveSessionKey(key, data);
    }

    public byte[] aesEncode(byte[] data, byte[] key) {
        return softAp.aesEncrypt(key, data);
    }

    public byte[] aesDecode(byte[] data, byte[] key) {
        return softAp.aesDecrypt(key, data);
    }
}
