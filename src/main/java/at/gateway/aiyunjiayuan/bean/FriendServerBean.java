/*
 * Holds one entry with a device id, building code and info, friend name, type, state and a start
 * and end time, all as strings. It can be sent between Android components as a Parcelable, and
 * CREATOR rebuilds it through the Parcel constructor. The parcel order does not follow the field
 * declaration order, so both ends must be kept in step.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendServerBean implements Parcelable {

    private String device_id;
    private String building_code;
    private String building_info;
    private String friend_name;
    private String type;
    /**
     * State kept as raw text. Its allowed values are not checked here.
     */
    private String state;
    private String start_time;
    private String end_time;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBuilding_info() {
        return building_info;
    }

    public void setBuilding_info(String building_info) {
        this.building_info = building_info;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because all fields are plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel order is device_id, building_code, state, friend_name, type, building_info,
        // start_time, end_time. Here state comes before friend_name, unlike the declaration order.
        // The Parcel constructor follows this write order, not the declarations.
        out.writeString(device_id);
        out.writeString(building_code);
        out.writeString(state);
        out.writeString(friend_name);
        out.writeString(type);
        out.writeString(building_info);
        out.writeString(start_time);
        out.writeString(end_time);
    }

    public static final Creator<FriendServerBean> CREATOR = new Creator<FriendServerBean>() {

        @Override
        public FriendServerBean[] newArray(int size) {
            return new FriendServerBean[size];
        }

        @Override
        public FriendServerBean createFromParcel(Parcel in) {
            return new FriendServerBean(in);
        }
    };

    /**
     * Lets callers create an empty bean and fill it through setters. All fields start as null.
     */
    public FriendServerBean() {

    }

    /**
     * Reads exactly in writeToParcel's order. Reordering fields on one side only would shift
     * values into the wrong fields.
     */
    public FriendServerBean(Parcel in) {
        device_id = in.readString();
        building_code = in.readString();
        state = in.readString();
        friend_name = in.readString();
        type = in.readString();
        building_info = in.readString();
        start_time = in.readString();
        end_time = in.readString();
    }

    @Override
    public String toString() {
        return "FriendServerBean{" +
                "device_id='" + device_id + '\'' +
                ", building_code='" + building_code + '\'' +
                ", building_info='" + building_info + '\'' +
                ", friend_name='" + friend_name + '\'' +
                ", type='" + type + '\'' +
                ", state='" + state + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
