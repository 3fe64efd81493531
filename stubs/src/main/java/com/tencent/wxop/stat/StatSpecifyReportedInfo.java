// Stand-in for the Tencent MTA stats SDK StatSpecifyReportedInfo: values one report overrides.
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
    private String appKey;
    private String installChannel;
    private String version;
    private boolean important;

    public String getAppKey() {
        return appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public String getVersion() {
        return version;
    }

    public boolean isImportant() {
        return important;
    }
}
