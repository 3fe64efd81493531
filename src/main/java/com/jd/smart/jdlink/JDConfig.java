/*
 * Exposes native device-setup calls through a shared JDConfig object, and each native method has a
 * wrapper that catches any Throwable and returns a default instead. init yields a long, and loop,
 * release and startWifiConfig each take a long nativeObj that callers carry between calls.
 */
package com.jd.smart.jdlink;

import app.sdk.link.handler.JdCallbackHandler;

public class JDConfig {

    public static class InstanceHolder {
        /**
         * Built on first use of InstanceHolder, so getInstance returns one lazily created object.
         */
        public static final JDConfig instance = new JDConfig();
    }

    /**
     * Runs for each instance, and the handler receives this before any constructor body has run.
     */
    public CallbackHandler handler = new JdCallbackHandler(this);

    public static JDConfig getInstance() {
        return InstanceHolder.instance;
    }

    public JDConfig() {
    }

    public JDConfig(JdCallbackHandler callbackHandler) {
        this();
    }

    /**
     * 初始化
     */
    public native long init(int netType, int channel);

    public long initWrapper(int netType, int channel) {
        long ret = 0;
        try {
            // An unlinked native method throws UnsatisfiedLinkError, which is caught here, so the
            // caller gets 0.
            ret = init(netType, channel);
        } catch (Throwable ignored) {
        }

        return ret;
    }

    public native void loop(long nativeObj);

    public void loopWrapper(long nativeObj) {

        try {
            loop(nativeObj);
        } catch (Throwable ignored) {
        }
    }

    public native void release(long nativeObj);

    public void releaseWrapper(long nativeObj) {
        try {
            release(nativeObj);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 开始wifi配网
     */

    public native void startWifiConfig(long nativeObj, String ssid, int ssidLen, String password, int pwdLen, String deviceId, int deviceIdLen, byte[] ipInBytes);


    public void startWifiConfigWrapper(long nativeObj, String ssid, int ssidLen, String password, int pwdLen, String deviceId, int deviceIdLen, byte[] ipInBytes) {
        try {
            startWifiConfig(nativeObj, ssid, ssidLen, password, pwdLen, deviceId, deviceIdLen, ipInBytes);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 获取sdk版本
     */
    public native String getVersion();

    public String getVersionWrapper() {
        // Stays empty if the native call fails.
        String ret = "";
        try {
            ret = getVersion();
        } catch (Throwable ignored) {
        }

        return ret;
    }
}
