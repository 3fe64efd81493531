package at.smarthome.infraredcontrol.bean;

/**
 * A remote of the cloud IR code library (maku_query_yaokong): rc_command holds the JSON of its
 * key codes, rid names the complete code set.
 */
public class InfraredModelType {
    private int bid;
    private String rid;
    private String rmodel;
    private int zip;
    private int v;
    private String rc_command;

    public int getBid() {
        return bid;
    }

    public String getRid() {
        return rid;
    }

    public String getRmodel() {
        return rmodel;
    }

    public int getZip() {
        return zip;
    }

    public int getV() {
        return v;
    }

    public String getRc_command() {
        return rc_command;
    }
}
