/*
 * Carries three profile strings and parcels them so the profile can pass between screens. Only the
 * nickname can be changed after the object is built.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in person's profile (get_person_msg "data"), handed between screens as "user_info".
 */
public class UserInfoBean implements Parcelable {

    private String name;
    private String nickname;
    private String portrait;

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, nickname, portrait) must match the read order in
        // createFromParcel; otherwise the values come back in the wrong fields.
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(portrait);
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            // Built with the implicit no-argument constructor, and the private fields are then
            // filled directly, since there are no setters.
            UserInfoBean bean = new UserInfoBean();
            bean.name = in.readString();
            bean.nickname = in.readString();
            bean.portrait = in.readString();
            return bean;
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
