package at.smarthome.zigbee.bean;

/**
 * A camera the cloud lists for the account (ipcam_list): its id and stream address.
 */
public class PublicMonitor {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
