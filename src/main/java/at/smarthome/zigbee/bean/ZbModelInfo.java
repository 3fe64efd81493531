package at.smarthome.zigbee.bean;

/**
 * The coordinator's module_state_info dev_state: its model and device type, which the update
 * server is asked about.
 */
public class ZbModelInfo {
    private String mac;
    private String version;
    private String model;
    private String type;

    public String getModel() {
        return model;
    }

    public String getType() {
        return type;
    }
}
