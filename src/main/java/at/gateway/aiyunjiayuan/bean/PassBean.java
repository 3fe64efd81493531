/*
 * Holds one pass request record and moves it between Android components as a Parcelable. It keeps
 * eighteen values, seventeen strings plus the int state, and each has a plain getter and setter
 * that does no checking. writeToParcel flattens the values in a fixed sequence. The Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two must
 * always be edited together. An instance can also start empty through the no-arg constructor and
 * be filled in afterwards through the setters.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PassBean implements Parcelable {

    /**
     * Android looks up this static field by its exact name when unparceling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<PassBean> CREATOR = new Creator<PassBean>() {
        @Override
        public PassBean[] newArray(int size) {
            // Called when a typed array of beans is unparceled; the slots start null and are then
            // filled one by one through createFromParcel.
            return new PassBean[size];
        }

        @Override
        public PassBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes values positionally in the same
            // order writeToParcel produced them.
            return new PassBean(source);
        }
    };
    private String describe;                //描述
    private String release_name;            //发布人
    private String release_time;            //发布时间
    private String building_info;           //住户房号信息
    private String building_name;           //住户房号
    private String move_away;               //搬离时间
    private String carry_time;              //携带时间
    private String owner_name;              //业主姓名
    /**
     * As a primitive it reads 0 until set or unparceled, and unlike the string fields it can never
     * be null.
     */
    private int state;                      //状态
    private String id;                      //id
    private String pic;                     //图片
    private String examine_person;          //审核人编号
    private String examine_name;            //审核人名称
    private String examine_time;            //审核时间
    private String refuse_reason;           //拒绝原因
    private String release_pic;             //发布人头像
    private String examine_mobile;          //审核人电话
    private String release_mobile;          //发布人电话


    //-------------------------------------- 序列化操作 -------------------------------------
    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written, which matches a payload made
        // only of strings and one int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. Reads are positional, so adding, removing or
        // reordering any line needs the same change in the Parcel constructor, or later values
        // shift into the wrong fields. A null string goes through writeString and comes back as
        // null.
        dest.writeString(this.describe);
        dest.writeString(this.release_name);
        dest.writeString(this.release_time);
        dest.writeString(this.building_info);
        dest.writeString(this.building_name);
        dest.writeString(this.move_away);
        dest.writeString(this.carry_time);
        dest.writeString(this.owner_name);
        // This is the only int slot, and it is the ninth value written, between owner_name and id.
        // readInt in the constructor must meet it at that same position.
        dest.writeInt(this.state);
        dest.writeString(this.id);
        dest.writeString(this.pic);
        dest.writeString(this.examine_person);
        dest.writeString(this.examine_name);
        dest.writeString(this.examine_time);
        dest.writeString(this.refuse_reason);
        dest.writeString(this.release_pic);
        dest.writeString(this.examine_mobile);
        dest.writeString(this.release_mobile);
    }

    /**
     * Produces an instance with every string null and state 0, to be filled through the setters.
     */
    public PassBean() {
    }

    public PassBean(Parcel source) {
        // Each read mirrors one write in writeToParcel. If the order drifts, values land in the
        // wrong fields, for example release_name ending up in describe.
        this.describe = source.readString();
        this.release_name = source.readString();
        this.release_time = source.readString();
        this.building_info = source.readString();
        this.building_name = source.readString();
        this.move_away = source.readString();
        this.carry_time = source.readString();
        this.owner_name = source.readString();
        // This ninth read must stay readInt to match the writeInt of state.
        this.state = source.readInt();
        this.id = source.readString();
        this.pic = source.readString();
        this.examine_person = source.readString();
        this.examine_name = source.readString();
        this.examine_time = source.readString();
        this.refuse_reason = source.readString();
        this.release_pic = source.readString();
        this.examine_mobile = source.readString();
        this.release_mobile = source.readString();
    }
    //-------------------------------------- 序列化操作 -------------------------------------



    //------------------------------- set()/get() -------------------------------
    public String getDescribe() {
        // Each accessor below stores or returns the reference as it is, without copying, trimming
        // or rejecting null.
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRelease_name() {
        return release_name;
    }

    public void setRelease_name(String release_name) {
        this.release_name = release_name;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuilding_info() {
        return building_info;
    }

    public void setBuilding_info(String building_info) {
        this.building_info = building_info;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getMove_away() {
        return move_away;
    }

    public void setMove_away(String move_away) {
        this.move_away = move_away;
    }

    public String getCarry_time() {
        return carry_time;
    }

    public void setCarry_time(String carry_time) {
        this.carry_time = carry_time;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    /**
     * Returns the raw int status; this class defines no named values or range for it.
     */
    public int getState() {
        return state;
    }

    /**
     * Accepts any int, including negative values; nothing here limits the range.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExamine_person() {
        return examine_person;
    }

    public void setExamine_person(String examine_person) {
        this.examine_person = examine_person;
    }

    public String getExamine_name() {
        return examine_name;
    }

    public void setExamine_name(String examine_name) {
        this.examine_name = examine_name;
    }

    public String getExamine_time() {
        return examine_time;
    }

    public void setExamine_time(String examine_time) {
        this.examine_time = examine_time;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public String getRelease_pic() {
        return release_pic;
    }

    public void setRelease_pic(String release_pic) {
        this.release_pic = release_pic;
    }

    public String getExamine_mobile() {
        return examine_mobile;
    }

    public void setExamine_mobile(String examine_mobile) {
        this.examine_mobile = examine_mobile;
    }

    public String getRelease_mobile() {
        return release_mobile;
    }

    public void setRelease_mobile(String release_mobile) {
        this.release_mobile = release_mobile;
    }
}
