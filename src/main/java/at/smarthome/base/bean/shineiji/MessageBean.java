/*
 * Stored by ORMLite through the annotated fields and passed between screens as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same seven fields in the same order, id
 * first, so a change to one must be mirrored in the other. delFlag is not parcelled, so an
 * unpacked copy always starts unmarked.
 */
package at.smarthome.base.bean.shineiji;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A community message, repair or complaint kept on the phone: messagetype groups them, createtime
 * ("yyyy-MM-dd HH:mm:ss") orders them, from_username is the community account.
 */
@DatabaseTable(tableName = "tb_message")
public class MessageBean implements Parcelable {
    /**
     * Assigned by the database on create; it is parcelled too, so an unpacked copy still carries
     * its row's id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String createtime;
    @DatabaseField
    private String messagetype;
    @DatabaseField
    private String contenttype;
    @DatabaseField
    private String from_username;
    /** Marked for deletion in the list; not stored. */
    private boolean delFlag;

    /**
     * ORMLite builds query results through this no-argument constructor.
     */
    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        // Read order must match writeToParcel exactly; a mismatch would put values into the wrong
        // fields.
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        createtime = in.readString();
        messagetype = in.readString();
        contenttype = in.readString();
        from_username = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel in) {
            return new MessageBean(in);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createtime);
        dest.writeString(messagetype);
        dest.writeString(contenttype);
        dest.writeString(from_username);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }
}
