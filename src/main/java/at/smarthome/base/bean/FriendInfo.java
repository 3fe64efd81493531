/*
 * Describes one entry linked to an account (my_account) and identified by friend. It is stored
 * through ORMLite in the table tb_equipment and passed between Android components as a Parcelable.
 * Only fields marked @DatabaseField are persisted; ipAddress, session, state, dev_uptype, version,
 * nowState and addtype live only in memory and in the Parcel. The Parcel constructor and
 * writeToParcel share one field order. A few extra getters expose the same fields under other
 * names, such as getMac returning friend.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * my_account;我的id friend;JID（友） friend_name； 名字 type; 类型
 *
 */

@DatabaseTable(tableName = "tb_equipment")
public class FriendInfo implements Parcelable {
    public String ipAddress;
    public String session;
    public String state;
    public String dev_uptype;
    @DatabaseField
    public String friend_name;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String password;
    @DatabaseField
    public String type;
    /**
     * Declared non-nullable, so ORMLite creates a NOT NULL column and the database rejects rows
     * without it.
     */
    @DatabaseField(canBeNull = false)
    public String friend;
    @DatabaseField
    public String my_account;
    @DatabaseField
    private int friendState;
    @DatabaseField
    private int choiseCount;
    /**
     * Assigned by ORMLite when the row is inserted; it stays 0 on an object that has not been
     * saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    private String version;

    /**
     * Not a column, so it is kept only in memory and in the Parcel. It is 0 (REALFRIEND) after
     * either public constructor, because the String constructor leaves the int default.
     */
    private int nowState;

    private String addtype;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows it reads.
     */
    public FriendInfo() {
        nowState = REALFRIEND;
    }

    /**
     * Reads the sixteen values in the same order writeToParcel writes them; moving one read shifts
     * every later field.
     */
    public FriendInfo(Parcel source) {
        nowState = source.readInt();
        version = source.readString();
        id = source.readInt();
        my_account = source.readString();
        friend_name = source.readString();
        friend = source.readString();
        type = source.readString();
        ipAddress = source.readString();
        session = source.readString();
        friendState = source.readInt();
        choiseCount = source.readInt();
        dev_uptype = source.readString();
        state = source.readString();
        addtype = source.readString();
        userName = source.readString();
        password = source.readString();
    }

    /**
     * Sets only friend; every other field keeps its default.
     */
    public FriendInfo(String friend) {
        this.friend = friend;
    }

    public String getDev_uptype() {
        return dev_uptype;
    }

    public void setDev_uptype(String dev_uptype) {
        this.dev_uptype = dev_uptype;
    }

    public String getAddtype() {
        return addtype;
    }

    public void setAddtype(String addtype) {
        this.addtype = addtype;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nowState);
        dest.writeString(version);
        dest.writeInt(id);
        dest.writeString(my_account);
        dest.writeString(friend_name);
        dest.writeString(friend);
        dest.writeString(type);
        dest.writeString(ipAddress);
        dest.writeString(session);
        dest.writeInt(friendState);
        dest.writeInt(choiseCount);
        dest.writeString(dev_uptype);
        dest.writeString(state);
        dest.writeString(addtype);
        dest.writeString(userName);
        dest.writeString(password);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMy_account() {
        return my_account;
    }

    public void setMy_account(String my_account) {
        this.my_account = my_account;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    /**
     * Trims surrounding whitespace and leaves null as null; getEquipType below returns the raw
     * stored value.
     */
    public String getType() {
        return type == null ? type : type.trim();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public static final Parcelable.Creator<FriendInfo> CREATOR = new Parcelable.Creator<FriendInfo>() {

        @Override
        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }

        @Override
        public FriendInfo createFromParcel(Parcel source) {
            return new FriendInfo(source);
        }
    };

    public int getChoiseCount() {
        return choiseCount;
    }

    public void setChoiseCount(int choiseCount) {
        this.choiseCount = choiseCount;
    }

    /**
     * Codes for nowState; within this class only REALFRIEND is ever assigned.
     */
    public static final int REALFRIEND = 0;

    public static final int DELFRIENDNOTTELLSERVICE = -1;

    public static final int NEWFRIENDNOTBIND = 1;

    public static final int CHANGENICKNAME = 2;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else {
                if (obj instanceof FriendInfo) {
                    // Identity is the friend field alone; this throws if this object's friend is
                    // null, and hashCode uses the same field.
                    result = friend.equals(((FriendInfo) obj).friend);
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for a null friend, for example after the no-argument constructor and before
     * setFriend.
     */
    @Override
    public int hashCode() {
        return friend == null ? 0 : friend.hashCode();
    }

    //扩展出来的
    public String getServerIp() {
        return ipAddress;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns friend, the same string that equals compares.
     */
    public String getMac() {
        return friend;
    }

    public String getName() {
        return friend_name;
    }

    public String getEquipType() {
        return type;
    }

    public int getNowState() {
        return nowState;
    }

    public void setNowState(int nowState) {
        this.nowState = nowState;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "FriendInfo [friend_name=" + friend_name + ", friend="
                + friend + "]";
    }
}
