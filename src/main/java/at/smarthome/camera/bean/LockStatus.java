/*
 * Carries the lock's state from screen to screen as a Parcelable. writeToParcel and CREATOR write
 * and read the same six fields in the same order, and the records list travels through Record's
 * own parcel code. Record compares by all three of its fields, so two log entries with the same
 * user, time and way of opening count as one.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Status of the door lock behind a camera, parsed from the camera's door_status reply (battery, how many
 * fingerprints, cards and passwords are left) and its open log (records); passed between the lock screens.
 */
public class LockStatus implements Parcelable {
    private String dev_addr;
    private int power;
    private int fingerprint_left;
    private int card_left;
    private int passwd_left;
    /**
     * Can be null when the reply had no log. writeTypedList(null) writes a -1 length, and
     * createTypedArrayList turns that back into null, so null survives the round trip.
     */
    private List<Record> records;

    public String getDev_addr() {
        return dev_addr;
    }

    public int getPower() {
        return power;
    }

    public int getFingerprint_left() {
        return fingerprint_left;
    }

    public int getCard_left() {
        return card_left;
    }

    public int getPasswd_left() {
        return passwd_left;
    }

    public List<Record> getRecords() {
        return records;
    }

    /** One opening of the lock: user id, time in seconds, way of opening. */
    public static class Record implements Parcelable {
        private int id;
        private long time;
        private int type;

        public int getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            // Also rejects null, because null is never an instance of Record.
            if (!(o instanceof Record)) {
                return false;
            }
            Record r = (Record) o;
            return id == r.id && time == r.time && type == r.type;
        }

        @Override
        public int hashCode() {
            // Mixes the same three fields that equals compares, so equal records always hash
            // alike; the long sum is cut to int. Example: id 2, time 10, type 1 gives 2*31 + 10*7
            // + 1 = 133.
            return (int) (id * 31 + time * 7 + type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, time, type must match createFromParcel below. If the two disagreed,
            // bytes of the long time would be read back as ints.
            dest.writeInt(id);
            dest.writeLong(time);
            dest.writeInt(type);
        }

        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel in) {
                Record r = new Record();
                r.id = in.readInt();
                r.time = in.readLong();
                r.type = in.readInt();
                return r;
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order CREATOR reads them: address, the four counts, then
        // records.
        dest.writeString(dev_addr);
        dest.writeInt(power);
        dest.writeInt(fingerprint_left);
        dest.writeInt(card_left);
        dest.writeInt(passwd_left);
        // The list comes last, so createFromParcel must also read it last, after the four ints.
        dest.writeTypedList(records);
    }

    public static final Creator<LockStatus> CREATOR = new Creator<LockStatus>() {
        @Override
        public LockStatus createFromParcel(Parcel in) {
            LockStatus s = new LockStatus();
            s.dev_addr = in.readString();
            s.power = in.readInt();
            s.fingerprint_left = in.readInt();
            s.card_left = in.readInt();
            s.passwd_left = in.readInt();
            // Rebuilds each Record through Record.CREATOR and gives back null if null was written.
            s.records = in.createTypedArrayList(Record.CREATOR);
            return s;
        }

        @Override
        public LockStatus[] newArray(int size) {
            return new LockStatus[size];
        }
    };
}
