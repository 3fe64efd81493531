package at.smarthome.infraredcontrol.bean;

/**
 * A brand of the cloud IR code library (maku_update_pingpai); common == 1 marks a popular brand.
 */
public class InfraredBrandType {
    private int bid;
    private String name;
    private int common;

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public int getCommon() {
        return common;
    }
}
