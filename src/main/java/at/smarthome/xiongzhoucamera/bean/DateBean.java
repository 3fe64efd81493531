/*
 * Keeps the year as a short and the other five fields as bytes. They are parcelled as an int for
 * the year followed by a single five-byte array, and createFromParcel reads them back in that same
 * order.
 */
package at.smarthome.xiongzhoucamera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A date and time as the P2P camera gives it (STimeDay): year, month ("mouth"), day, hour, minute,
 * second.
 */
public class DateBean implements Parcelable {
    private short year;
    /**
     * Bytes are signed, so each of these fields holds values from -128 to 127.
     */
    private byte mouth;
    private byte day;
    private byte hour;
    private byte minute;
    private byte second;

    public DateBean() {
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public byte getMouth() {
        return mouth;
    }

    public void setMouth(byte mouth) {
        this.mouth = mouth;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMinute() {
        return minute;
    }

    public void setMinute(byte minute) {
        this.minute = minute;
    }

    public byte getSecond() {
        return second;
    }

    public void setSecond(byte second) {
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The year is widened to an int here and cast back to short on read, so any short value
        // survives the round trip unchanged.
        dest.writeInt(year);
        // The array order (month, day, hour, minute, second) must match the indices read in
        // createFromParcel.
        dest.writeByteArray(new byte[]{mouth, day, hour, minute, second});
    }

    public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel in) {
            DateBean d = new DateBean();
            d.year = (short) in.readInt();
            // createByteArray returns the array written above; b[0] to b[4] rely on it having five
            // entries.
            byte[] b = in.createByteArray();
            d.mouth = b[0];
            d.day = b[1];
            d.hour = b[2];
            d.minute = b[3];
            d.second = b[4];
            return d;
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };
}
