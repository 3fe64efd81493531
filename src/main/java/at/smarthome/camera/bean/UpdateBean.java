package at.smarthome.camera.bean;

/**
 * The update server's answer to getversion: the newest firmware, its description, URL and MD5.
 */
public class UpdateBean {
    private String result;
    private String version;
    private String versiondesc;
    private String versionurl;
    private String md5sum;

    public String getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }

    public String getVersiondesc() {
        return versiondesc;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public String getMd5sum() {
        return md5sum;
    }
}
