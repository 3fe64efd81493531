package at.smarthome.airbox.bean;

/**
 * The update server's answer to getversion: the newest firmware, where to fetch it, its size and
 * MD5, or result "failed".
 */
public class UpdateBean {
    private String result;
    private String version;
    private String versionurl;
    private long filesize;
    private String md5sum;

    public String getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getMd5sum() {
        return md5sum;
    }
}
