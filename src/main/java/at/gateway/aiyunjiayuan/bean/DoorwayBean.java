package at.gateway.aiyunjiayuan.bean;

/**
 * A village door (get_all_doorway_list) that a VIP guest's face can be given to.
 */
public class DoorwayBean {
    private String name;
    private String equipment_code;

    public String getName() {
        return name;
    }

    public String getEquipment_code() {
        return equipment_code;
    }
}
