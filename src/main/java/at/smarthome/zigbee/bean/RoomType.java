package at.smarthome.zigbee.bean;

/**
 * A room type the coordinator knows (room_class_type, e.g. "keting") with its label.
 */
public class RoomType {
    private String type;
    private String name;

    public RoomType(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
