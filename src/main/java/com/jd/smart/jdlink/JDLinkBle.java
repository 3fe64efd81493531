/*
 * Wraps native BLE calls that set a local key, initialize a key pair, read the public key, compute
 * a shared secret, and encrypt or decrypt data. Each wrapper catches any Throwable, so on failure
 * the byte-array results come back null and computeSharedSecret returns 0.
 */
package com.jd.smart.jdlink;

import app.sdk.link.handler.BleHandler;

public class JDLinkBle {

    public static class InstanceHolder {
        public static final JDLinkBle instance = new JDLinkBle(null);
    }

    public JDLinkBle(BleHandler bleHandler) {
    }

    /**
     * Any native failure is dropped silently, so the caller cannot tell whether the key was
     * applied.
     */
    public void applyLocalKey(String localKey) {
        try {
            setLocalKey(localKey);
        } catch (Throwable ignored) {
        }
    }

    public native void setLocalKey(String localKey);

    public void initKeyPair(String mac, String cryptKey) {
        try {
            initKey(mac, cryptKey);
        } catch (Throwable ignored) {
        }
    }

    public native void initKey(String mac, String cryptKey);


    /**
     * 获取公钥
     */
    public byte[] fetchPublicKey() {
        // Null here means the native call either failed or itself returned null, so callers must
        // check before use.
        byte[] key = null;

        try {
            key = getPublicKey();
        } catch (Throwable ignored) {
        }

        return key;
    }

    public native byte[] getPublicKey();

    /**
     * 解密
     */
    public native byte[] decodeForJdJoylink2Ble(byte[] data);

    public byte[] decodeBle(byte[] data) {

        byte[] out = null;
        try {
            out = decodeForJdJoylink2Ble(data);
        } catch (Throwable e) {
        }

        return out;
    }

    /**
     * 加密
     */
    public native byte[] encodeForJdJoylink2Ble(byte[] data);

    public byte[] encodeBle(byte[] data) {
        byte[] out = null;
        try {
            out = encodeForJdJoylink2Ble(data);
        } catch (Throwable e) {
        }

        return out;
    }

    /**
     * 获取共享密钥
     */
    public native int sharedSecret(byte[] keyPair);

    public int computeSharedSecret(byte[] keyPair) {
        // A failure yields 0, which cannot be told apart from a native result of 0.
        int result = 0;
        try {
            result = sharedSecret(keyPair);
        } catch (Throwable ignored) {
        }

        return result;
    }
}
