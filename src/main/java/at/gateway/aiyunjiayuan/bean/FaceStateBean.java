package at.gateway.aiyunjiayuan.bean;

/**
 * A door's state for a face (name of the door, where it is, its state text).
 */
public class FaceStateBean {
    private String name;
    private String info;
    private String state;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }
}
