/*
 * Wraps native link calls in methods that catch their failures: the log switch does nothing,
 * oneStepConfig returns 0, and getVersion and execCmd return an empty string.
 */
package com.jd.smart.jdlink;

import app.sdk.link.handler.LinkHandler;

public class JDLink {

    public static final class InstanceHolder {
        /**
         * The shared instance is built with a null handler.
         */
        public static final JDLink instance = new JDLink(null);
    }

    public JDLink(LinkHandler linkHandler) {
    }

    public native void joylink2_log_switch(int mode);

    public void setLogSwitch(int mode) {
        try {
            joylink2_log_switch(mode);
        } catch (Throwable ignored) {
        }
    }

    public native int joylink2_onestep_config(byte[] param, int paramLen);

    public int oneStepConfig(byte[] param, int paramLen) {
        int result = 0;
        try {
            result = joylink2_onestep_config(param, paramLen);
        } catch (Throwable ignored) {
        }

        return result;
    }


    /**
     * 获取sdk版本
     */
    public native String joylink2_get_version();

    public String getVersion() {
        String version = "";
        try {
            version = joylink2_get_version();
        } catch (Throwable ignored) {
        }

        return version;
    }

    public native String joylink2_cmd_exec(String cmd);

    public String execCmd(String cmd) {
        String result;
        try {
            result = joylink2_cmd_exec(cmd);
        } catch (Error | Exception e) {
            result = "";
        }

        return result;
    }
}
