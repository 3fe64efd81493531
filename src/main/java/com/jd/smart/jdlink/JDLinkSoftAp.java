/*
 * Wraps native SoftAP helpers for ECC key generation, CRC packing, random bytes, key derivation
 * and AES. Each public wrapper calls one native method with the same arguments in the same order
 * and catches any Throwable, returning 0 from packCrc and null from the rest when the native call
 * fails.
 */
package com.jd.smart.jdlink;

import app.sdk.link.handler.SoftApHandler;

import com.jd.smart.jdlink.model.EccKeyInfo;

public class JDLinkSoftAp {

    public static class InstanceHolder {
        /**
         * The shared instance is built with a null handler.
         */
        public static final JDLinkSoftAp instance = new JDLinkSoftAp(null);
    }

    /**
     * Passes the given EccKeyInfo to native code and returns whatever object comes back, or null
     * on failure.
     */
    public EccKeyInfo makeEccKey(EccKeyInfo eccKeyInfo) {
        EccKeyInfo info = null;
        try {
            info = uEccMakeKey(eccKeyInfo);
        } catch (Throwable ignored) {
        }

        return info;
    }

    public native EccKeyInfo uEccMakeKey(EccKeyInfo eccKeyInfo);

    public JDLinkSoftAp(SoftApHandler softApHandler) {
    }

    public short packCrc(byte[] key, int len) {
        // A result of 0 means either a failed call or a native result of 0.
        short ret = 0;
        try {
            ret = packCRC(key, len);
        } catch (Throwable ignored) {
        }

        return ret;
    }


    public byte[] zoomInCrcPacket(byte[] key) {
        byte[] ret = null;
        try {
            // zoomInCrcPacket maps to packCRCZoomIN and zoomOutCrcPacket to packCRCZoomOUT, so
            // swapping these calls would swap the transforms.
            ret = packCRCZoomIN(key);
        } catch (Throwable ignored) {
        }

        return ret;
    }


    public byte[] zoomOutCrcPacket(byte[] key) {
        byte[] ret = null;
        try {
            ret = packCRCZoomOUT(key);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public byte[] generateRandom32() {
        byte[] ret = null;
        try {
            ret = random32();
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public byte[] deriveSessionKey(byte[] secretKey1, byte[] secretKey2) {
        byte[] ret = null;
        try {
            // secretKey1 becomes the native key argument and secretKey2 the data argument, so
            // swapping them changes the native call.
            ret = sessionKey(secretKey1, secretKey2);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public byte[] deriveSecretKey(byte[] secretKey1, byte[] secretKey2) {
        byte[] ret = null;
        try {
            ret = secretKey(secretKey1, secretKey2);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public byte[] aesEncrypt(byte[] key, byte[] data) {
        byte[] ret = null;
        try {
            ret = aesEncode(key, data);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public byte[] aesDecrypt(byte[] key, byte[] data) {
        byte[] ret = null;
        try {
            ret = aesDecode(key, data);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public native short packCRC(byte[] key, int len);

    public native byte[] packCRCZoomOUT(byte[] key);

    public native byte[] packCRCZoomIN(byte[] key);

    public native byte[] sessionKey(byte[] key, byte[] data);

    public native byte[] secretKey(byte[] key, byte[] data);

    public native byte[] random32();

    public native byte[] aesEncode(byte[] key, byte[] data);

    public native byte[] aesDecode(byte[] key, byte[] data);
}
