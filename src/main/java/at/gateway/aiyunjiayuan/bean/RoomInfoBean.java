/*
 * Plain mutable pair of a building name and a building code, with direct getters and setters and a
 * toString that quotes both values; unset fields stay null.
 */
package at.gateway.aiyunjiayuan.bean;

public class RoomInfoBean {

    private String build_name;
    private String building_code;

    public String getBuild_name() {
        return build_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    @Override
    public String toString() {
        return "RoomInfoBean{" +
                "build_name='" + build_name + '\'' +
                ", building_code='" + building_code + '\'' +
                '}';
    }
}
