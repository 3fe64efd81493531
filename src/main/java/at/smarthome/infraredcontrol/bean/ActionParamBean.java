package at.smarthome.infraredcontrol.bean;

/**
 * A parameter of a scene action (a song of a music panel, a mode): the command sent, the name
 * shown in the spinner and, for a song, its url and length.
 */
public class ActionParamBean {
    private String cmd;
    private String display_name;
    private String url;
    private int duration;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return display_name;
    }
}
