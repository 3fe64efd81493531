/*
 * Carries one notice message as fourteen string fields with getters and setters, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two lists must stay aligned. The no-argument constructor allows building an instance field by
 * field, and toString gives a readable dump for logging.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 公告
 */
public class MessageServiceInform implements Parcelable {

    /**
     * Every field starts as null and no setter checks its argument, so any getter may return null;
     * writeString and readString carry a null through a parcel unchanged.
     */
    private String link;
    private String read_times;
    private String person_code;
    private String receipt_time;
    private String first_read_time;
    private String msg_txt;
    private String msg_code;
    private String last_read_time;
    private String if_receipt;
    private String msg_type;
    private String village_id;
    private String create_time;
    private String msg_title;
    private String msg_img;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRead_times() {
        return read_times;
    }

    public void setRead_times(String read_times) {
        this.read_times = read_times;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getReceipt_time() {
        return receipt_time;
    }

    public void setReceipt_time(String receipt_time) {
        this.receipt_time = receipt_time;
    }

    public String getFirst_read_time() {
        return first_read_time;
    }

    public void setFirst_read_time(String first_read_time) {
        this.first_read_time = first_read_time;
    }

    public String getMsg_txt() {
        return msg_txt;
    }

    public void setMsg_txt(String msg_txt) {
        this.msg_txt = msg_txt;
    }

    public String getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(String msg_code) {
        this.msg_code = msg_code;
    }

    public String getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(String last_read_time) {
        this.last_read_time = last_read_time;
    }

    public String getIf_receipt() {
        return if_receipt;
    }

    public void setIf_receipt(String if_receipt) {
        this.if_receipt = if_receipt;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_img() {
        return msg_img;
    }

    public void setMsg_img(String msg_img) {
        this.msg_img = msg_img;
    }

    /**
     * Android finds this field by the exact name CREATOR when unparcelling, so renaming it or
     * making it non-static stops the class from being read back from a Parcel or Bundle.
     */
    public static final Parcelable.Creator<MessageServiceInform> CREATOR
            = new Parcelable.Creator<MessageServiceInform>() {
        // Returns an array whose slots are all null; the parcel machinery fills them when it reads
        // a typed array of these objects.
        @Override
        public MessageServiceInform[] newArray(int size) {
            return new MessageServiceInform[size];
        }

        @Override
        public MessageServiceInform createFromParcel(Parcel in) {
            return new MessageServiceInform(in);
        }
    };

    /**
     * Zero means the parcel holds no file descriptors, which matches the strings-only content
     * written below.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fourteen strings in one fixed sequence; a Parcel stores no field names, so
     * position alone identifies each value. Adding a field means adding a write here and a read at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(link);
        out.writeString(read_times);
        out.writeString(person_code);
        out.writeString(receipt_time);
        out.writeString(first_read_time);
        out.writeString(msg_txt);
        out.writeString(msg_code);
        out.writeString(last_read_time);
        out.writeString(if_receipt);
        out.writeString(msg_type);
        out.writeString(village_id);
        out.writeString(create_time);
        out.writeString(msg_title);
        out.writeString(msg_img);
    }

    public MessageServiceInform() {
    }

    /**
     * Reads in exactly the writeToParcel order. If read_times were read before link, the value
     * written for link would land in read_times, and every later field would shift by one.
     */
    public MessageServiceInform(Parcel in) {
        link = in.readString();
        read_times = in.readString();
        person_code = in.readString();
        receipt_time = in.readString();
        first_read_time = in.readString();
        msg_txt = in.readString();
        msg_code = in.readString();
        last_read_time = in.readString();
        if_receipt = in.readString();
        msg_type = in.readString();
        village_id = in.readString();
        create_time = in.readString();
        msg_title = in.readString();
        msg_img = in.readString();
    }

    /**
     * Concatenating a null field yields the text null inside the quotes, so an unset title prints
     * as msg_title='null'.
     */
    @Override
    public String toString() {
        return "MessageServiceInform{" +
                "link='" + link + '\'' +
                ", read_times='" + read_times + '\'' +
                ", person_code='" + person_code + '\'' +
                ", first_read_time='" + first_read_time + '\'' +
                ", msg_txt='" + msg_txt + '\'' +
                ", msg_code='" + msg_code + '\'' +
                ", last_read_time='" + last_read_time + '\'' +
                ", if_receipt='" + if_receipt + '\'' +
                ", msg_type='" + msg_type + '\'' +
                ", village_id='" + village_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", msg_title='" + msg_title + '\'' +
                ", msg_img='" + msg_img + '\'' +
                '}';
    }
}
