/*
 * Maps fixed-layout binary messages to Java objects and back, using the JavaStruct packer and
 * unpacker in little-endian byte order. Each nested class marked @StructClass lists its wire
 * fields through @StructField order numbers. The static helpers fromBuffer, readObj and toBuffer
 * read or write a whole instance in that order. string2Bytes and the per-class string getters move
 * text into and out of the fixed-size byte arrays. The nested final classes of int or byte
 * constants hold code values that some fields carry. No state is shared between calls, and each
 * helper works only on its own arguments.
 */
package com.vs98.manager;

import com.vs98.Structs.JavaStruct;
import com.vs98.Structs.StructClass;
import com.vs98.Structs.StructException;
import com.vs98.Structs.StructField;
import com.vs98.Structs.StructPacker;
import com.vs98.Structs.StructUnpacker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * 结构体映射类
 */
public class CppStruct {

    /**
     * 把数据转换为对象，失败时返回 null
     */
    public static <T> T fromBuffer(byte[] buff, Class<T> classOfT) {
        // The target is created through its no-argument constructor, so every class passed here
        // needs an accessible one. The nested static classes either get one implicitly or declare
        // one to allocate their arrays and nested structs.
        T t = null;
        try {
            t = classOfT.newInstance();
            InputStream input = new ByteArrayInputStream(buff);
            // Little-endian means the least significant byte comes first. An int field of value 1
            // is read from bytes 01 00 00 00, and a short of 300 from bytes 2C 01.
            StructUnpacker up = JavaStruct.getUnpacker(input, ByteOrder.LITTLE_ENDIAN);
            // Fields are filled in ascending @StructField order. Byte arrays are read at the
            // length they already have, which is why each class allocates its arrays in a field
            // initialiser or constructor before any read.
            up.readObject(t);
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null means a partly filled instance is never handed back after an
            // exception.
            t = null;
        }
        return t;
    }

    /**
     * Reads one struct from an unpacker that the caller owns, so consecutive calls consume
     * consecutive structs from the same stream, such as a count header followed by records. The
     * caller chooses the byte order when creating the unpacker. Failures are printed and yield
     * null, as in fromBuffer.
     */
    public static <T> T readObj(StructUnpacker up, Class<T> classOfT) {
        T t = null;
        try {
            t = classOfT.newInstance();
            up.readObject(t);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    public static <T> byte[] toBuffer(T obj) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        StructPacker packer = JavaStruct.getPacker(output, ByteOrder.LITTLE_ENDIAN);
        try {
            packer.writeObject(obj);
            return output.toByteArray();
        } catch (StructException e) {
            // On a StructException the caller gets an empty array, not null, so a length of zero
            // signals failure. Other runtime exceptions are not caught here and propagate to the
            // caller.
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Copies the string's bytes, encoded in the platform default charset, into the start of
     * buffer. Bytes past the copied length keep their old values, so a freshly allocated,
     * zero-filled field ends up zero-padded. The encoded string must not be longer than buffer, or
     * System.arraycopy throws IndexOutOfBoundsException. For a 32-byte ssid, a 4-byte name fills
     * bytes 0 to 3 and leaves 28 zeros.
     */
    public static void string2Bytes(byte[] buffer, String data) {
        System.arraycopy(data.getBytes(), 0, buffer, 0, data.getBytes().length);
    }

    /**
     * A result code followed by a 640-byte text field, 644 bytes when packed.
     */
    @StructClass
    public static class SMsgAVIoctrlShellResp {
        @StructField(order = 0)
        public int result;
        @StructField(order = 1)
        public byte[] msg = new byte[640];

        /**
         * Decodes all 640 bytes with the default charset, then trim() drops the trailing zero
         * bytes because they count as whitespace (code at most U+0020). Leading or trailing spaces
         * in the real text are dropped as well.
         */
        public String getMsg() {
            return new String(this.msg).trim();
        }
    }

    /**
     * A request of 4 + 250 = 254 bytes. setValue writes its text through string2Bytes, so the text
     * may use at most 250 encoded bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlShellReq {
        @StructField(order = 0)
        public int waitEnd;

        @StructField(order = 1)
        public byte[] value = new byte[250];

        public void setValue(String value) {
            string2Bytes(this.value, value);
        }
    }

    /**
     * A 4-byte result followed by 4 reserved bytes, 8 bytes in all.
     */
    @StructClass
    public static class SMsgAVIoctrlSetDeviceTimeResp {
        @StructField(order = 0)
        public int result;
        @StructField(order = 1)
        public byte[] reserved = new byte[4]; // 保留字段
    }

    /**
     * Adds no fields, so it carries exactly the fields of SMsgAVIoctrlSetDeviceTimeReq.
     */
    @StructClass
    public static class SMsgAVIoctrlGetDeviceTimeResp extends SMsgAVIoctrlSetDeviceTimeReq {
    }

    /**
     * Packed as a 2-byte year, six single bytes and a 4-byte nGMTOffset, 12 bytes in total. The
     * byte fields are signed in Java, so any value above 127 reads back negative unless it is
     * masked with & 0xFF.
     */
    @StructClass
    public static class SMsgAVIoctrlSetDeviceTimeReq {
        @StructField(order = 0)
        public short year; // 年

        @StructField(order = 1)
        public byte month; // 月

        @StructField(order = 2)
        public byte day; // 日

        @StructField(order = 3)
        public byte hour; // 小时

        @StructField(order = 4)
        public byte minute; // 分钟

        @StructField(order = 5)
        public byte second; // 秒

        @StructField(order = 6)
        public byte nIsSupportSync;

        @StructField(order = 7)
        public int nGMTOffset;
    }

    /**
     * Three 4-byte parts (command, result, reserved), 12 bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlPlayRecordResp {
        @StructField(order = 0)
        public int command;

        @StructField(order = 1)
        public int result;

        @StructField(order = 2)
        public byte[] reserved = new byte[4];
    }

    /**
     * These are int constants, which matches the int command field of SMsgAVIoctrlPlayRecord, so
     * no cast is needed when assigning them.
     */
    public static final class ENUM_PLAYCONTROL {
        public static final int AVIOCTRL_RECORD_PLAY_BACKWARD = 5;
        public static final int AVIOCTRL_RECORD_PLAY_END = 7;
        public static final int AVIOCTRL_RECORD_PLAY_FORWARD = 4;
        public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0;
        public static final int AVIOCTRL_RECORD_PLAY_SEEKTIME = 6;
        public static final int AVIOCTRL_RECORD_PLAY_START = 16;
        public static final int AVIOCTRL_RECORD_PLAY_STEPBACKWARD = 3;
        public static final int AVIOCTRL_RECORD_PLAY_STEPFORWARD = 2;
        public static final int AVIOCTRL_RECORD_PLAY_STOP = 1;
    }

    /**
     * The event fields of SMsgAVIoctrlListEventReq and SAvEvent are bytes, so these int constants
     * need a (byte) cast there. Every value here lies between 0 and 21, so each one fits in a
     * byte.
     */
    public static final class ENUM_EVENTTYPE {
        public static final int AVIOCTRL_EVENT_ALL = 0;
        public static final int AVIOCTRL_EVENT_EMERGENCY = 9;
        public static final int AVIOCTRL_EVENT_EXPT_REBOOT = 16;
        public static final int AVIOCTRL_EVENT_FULLTIME_RECORDING = 18;
        public static final int AVIOCTRL_EVENT_IOALARM = 3;
        public static final int AVIOCTRL_EVENT_IOALARMPASS = 6;
        public static final int AVIOCTRL_EVENT_MOTIONDECT = 1;
        public static final int AVIOCTRL_EVENT_MOTIONPASS = 4;
        public static final int AVIOCTRL_EVENT_MOVIE = 7;
        /**
         * 人体热释红外传感器 探测的结果
         */
        public static final int AVIOCTRL_EVENT_PIR = 19;
        public static final int AVIOCTRL_EVENT_RINGBELL = 20;
        public static final int AVIOCTRL_EVENT_SDFAULT = 17;
        /**
         * 声音监测
         */
        public static final int AVIOCTRL_EVENT_SOUND = 21;
        public static final int AVIOCTRL_EVENT_TIME_LAPSE = 8;
        public static final int AVIOCTRL_EVENT_VIDEOLOST = 2;
        public static final int AVIOCTRL_EVENT_VIDEORESUME = 5;
    }

    /**
     * Adds no fields, so the response has the same 20-byte layout as the request.
     */
    @StructClass
    public static class SMsgAVIoctrlHeartbeatResp extends SMsgAVIoctrlHeartbeatReq {
    }

    /**
     * 4 + 4 + 12 = 20 bytes when packed.
     */
    @StructClass
    public static class SMsgAVIoctrlHeartbeatReq {
        @StructField(order = 0)
        public int seqNo;

        @StructField(order = 1)
        public int timeStamp;

        @StructField(order = 2)
        public byte[] reserve = new byte[12];
    }

    /**
     * Adds no fields, so it shares the channel, quality, streamNo and reserved fields of
     * SMsgAVIoctrlSetStreamCtrlReq.
     */
    @StructClass
    public static class SMsgAVIoctrlGetStreamCtrlResq extends SMsgAVIoctrlSetStreamCtrlReq {
    }

    @StructClass
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte quality;
        @StructField(order = 2)
        public byte streamNo;
        @StructField(order = 3)
        public byte[] reserved = new byte[2];
    }

    /**
     * This class and SMsgAVIoctrlGetRcdDurationReq both add nothing to SMsgAVIoctrlAVStream. They
     * therefore share its channel, streamNo, sendAudio and reserved fields and its constructor,
     * which sizes reserved.
     */
    @StructClass
    public static class SMsgAVIoctrlGetMotionDetectReq extends SMsgAVIoctrlAVStream {
    }

    @StructClass
    public static class SMsgAVIoctrlGetRcdDurationReq extends SMsgAVIoctrlAVStream {
    }

    /**
     * Two ints, 8 bytes; SMsgAVIoctrlGetMotionDetectResp reuses this layout unchanged.
     */
    @StructClass
    public static class SMsgAVIoctrlSetMotionDetectReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public int sensitivity;
    }

    @StructClass
    public static class SMsgAVIoctrlGetMotionDetectResp extends SMsgAVIoctrlSetMotionDetectReq {
    }

    /**
     * Shares the result-plus-reserved fields of SMsgAVIoctrlSetStreamCtrlResp. SetWifiResp,
     * SetRecordResp, SetRcdDurationResp and SetPasswdResp do the same.
     */
    @StructClass
    public static class SMsgAVIoctrlSetMotionDetectResp extends SMsgAVIoctrlSetStreamCtrlResp {
    }

    /**
     * Only 4 reserved bytes go on the wire, as in the list-Wi-Fi and get-Wi-Fi requests.
     */
    @StructClass
    public static class SMsgAVIoctrlDeviceInfoReq {
        @StructField(order = 0)
        public byte[] reserved = new byte[4];
    }

    @StructClass
    public static class SMsgAVIoctrlListWifiApReq {
        @StructField(order = 0)
        public byte[] reserved = new byte[4];
    }

    /**
     * 36 bytes: a 32-byte ssid followed by four single-byte fields. signal is a signed byte, so a
     * reading above 127 comes back negative unless it is masked with & 0xFF.
     */
    @StructClass
    public static class SWifiAp {
        @StructField(order = 0)
        public byte[] ssid = new byte[32];
        @StructField(order = 1)
        public byte mode;
        @StructField(order = 2)
        public byte enctype;
        @StructField(order = 3)
        public byte signal; // signal strength
        @StructField(order = 4)
        public byte status;

        /**
         * Decodes the full 32 bytes and then trims, which strips the zero padding and any edge
         * spaces.
         */
        public String getSsid() {
            return new String(this.ssid).trim();
        }
    }

    /**
     * Maps a single int, number. Any bytes after it are not read by this class and must be read
     * separately, for instance with readObj on the same unpacker.
     */
    @StructClass
    public static class SMsgAVIoctrlListWifiApResp {
        @StructField(order = 0)
        public int number;
    }

    /**
     * 32 + 32 + 1 + 1 + 10 = 76 bytes. Both setters go through string2Bytes, so each string must
     * encode to at most 32 bytes. Calling a setter again with a shorter string leaves the tail of
     * the earlier one in the array.
     */
    @StructClass
    public static class SMsgAVIoctrlSetWifiReq {
        @StructField(order = 0)
        public byte[] ssid = new byte[32];
        @StructField(order = 1)
        public byte[] password = new byte[32];
        @StructField(order = 2)
        public byte mode;
        @StructField(order = 3)
        public byte enctype;

        @StructField(order = 4)
        public byte[] reserved = new byte[10];

        public void setPassword(String pass) {
            string2Bytes(this.password, pass);
        }

        /**
         * Trimming turns the zero-padded 32-byte field back into the stored text.
         */
        public String getPassword() {
            return new String(this.password).trim();
        }

        public void setSsid(String id) {
            string2Bytes(this.ssid, id);
        }

        public String getSsid() {
            return new String(this.ssid).trim();
        }
    }

    @StructClass
    public static class SMsgAVIoctrlSetWifiResp extends SMsgAVIoctrlSetStreamCtrlResp {
    }

    /**
     * The same shape as SMsgAVIoctrlSetWifiReq but with a 64-byte password, giving 32 + 64 + 1 + 1
     * + 10 = 108 bytes. The password setter therefore accepts up to 64 encoded bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlSetWifiReq2 {
        @StructField(order = 0)
        public byte[] ssid = new byte[32];
        @StructField(order = 1)
        public byte[] password = new byte[64];
        @StructField(order = 2)
        public byte mode;
        @StructField(order = 3)
        public byte enctype;

        @StructField(order = 4)
        public byte[] reserved = new byte[10];


        public void setPassword(String pass) {
            string2Bytes(this.password, pass);
        }

        public void setSsid(String id) {
            string2Bytes(this.ssid, id);
        }
    }

    /**
     * 4 + 1 + 3 = 8 bytes; the 3 reserved bytes follow the single streamNo byte.
     */
    @StructClass
    public static class SMsgAVIoctrlGetStreamCtrlReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte streamNo;
        @StructField(order = 2)
        public byte[] reserved = new byte[3];
    }

    @StructClass
    public static class SMsgAVIoctrlGetWifiReq {
        @StructField(order = 0)
        public byte[] reserved = new byte[4];
    }

    /**
     * 32 + 32 + 4 single bytes = 68 bytes. Both getters decode the full array and trim off the
     * zero padding.
     */
    @StructClass
    public static class SMsgAVIoctrlGetWifiResp {
        @StructField(order = 0)
        public byte[] ssid = new byte[32];
        @StructField(order = 1)
        public byte[] password = new byte[32];
        @StructField(order = 2)
        public byte mode;
        @StructField(order = 3)
        public byte enctype;
        @StructField(order = 4)
        public byte signal; // signal strength
        @StructField(order = 5)
        public byte status;

        public String getSsid() {
            return new String(this.ssid).trim();
        }

        public String getPassword() {
            return new String(this.password).trim();
        }
    }

    /**
     * Declares a 64-byte password at order 6, after the six inherited orders 0 to 5. The same name
     * hides the inherited password field in Java, so code that accesses password through this type
     * sees the 64-byte array.
     */
    @StructClass
    public static class SMsgAVIoctrlGetWifiResp2 extends SMsgAVIoctrlGetWifiResp {
        @StructField(order = 6)
        public byte[] password = new byte[64];
    }

    /**
     * Six ints and 4 reserved bytes, 28 bytes in total. The hour and minute values travel as full
     * 4-byte ints here, unlike the single bytes used in SMsgAVIoctrlMDAlarmReq.
     */
    @StructClass
    public static class SMsgAVIoctrlGetRecordReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public int recordType;

        @StructField(order = 2)
        public int startHour;
        @StructField(order = 3)
        public int startMins;
        @StructField(order = 4)
        public int closeHour;
        @StructField(order = 5)
        public int closeMins;

        @StructField(order = 6)
        public byte[] reserved = new byte[4];
    }

    @StructClass
    public static class SMsgAVIoctrlSetRecordResp extends SMsgAVIoctrlSetStreamCtrlResp {
    }

    /**
     * Two ints and 4 reserved bytes, 12 bytes in total; SMsgAVIoctrlGetRecordResq adds nothing to
     * this layout.
     */
    @StructClass
    public static class SMsgAVIoctrlSetRecordReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public int recordType;
        @StructField(order = 2)
        public byte[] reserved = new byte[4];
    }

    @StructClass
    public static class SMsgAVIoctrlGetRecordResq extends SMsgAVIoctrlSetRecordReq {
    }

    @StructClass
    public static class SMsgAVIoctrlGetRcdDurationResp extends SMsgAVIoctrlSetRcdDurationReq {
    }

    @StructClass
    public static class SMsgAVIoctrlSetRcdDurationResp extends SMsgAVIoctrlSetStreamCtrlResp {
    }

    /**
     * Three ints, 12 bytes; SMsgAVIoctrlGetRcdDurationResp reuses this layout unchanged.
     */
    @StructClass
    public static class SMsgAVIoctrlSetRcdDurationReq {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public int presecond; // pre-event record seconds

        @StructField(order = 2)
        public int durasecond; // after-event record seconds
    }

    /**
     * 8 bytes when packed: a short year, then six bytes including wday. As a field of another
     * struct it is read or written in place at its order position. This is why
     * SMsgAVIoctrlListEventReq, SAvEvent, SMsgAVIoctrlPlayRecord and SMsgAVIoctrlEvent allocate it
     * in their constructors.
     */
    @StructClass
    public static class STimeDay {
        @StructField(order = 0)
        public short year;

        @StructField(order = 1)
        public byte month;

        @StructField(order = 2)
        public byte day;

        @StructField(order = 3)
        public byte wday;

        @StructField(order = 4)
        public byte hour;

        @StructField(order = 5)
        public byte minute;

        @StructField(order = 6)
        public byte second;
    }

    /**
     * 4 + 8 + 8 + 1 + 1 + 2 = 24 bytes, with the two STimeDay values packed inline between channel
     * and event.
     */
    @StructClass
    public static class SMsgAVIoctrlListEventReq {
        @StructField(order = 0)
        public int channel; // 通道

        @StructField(order = 1)
        public STimeDay stStartTime; // 起始时间

        @StructField(order = 2)
        public STimeDay stEndTime; // 终点时间

        @StructField(order = 3)
        public byte event; // 事件(可对事件进行分类查询)(见 ENUM_EVENTTYPE)

        @StructField(order = 4)
        public byte status; // 设备状态(预留)

        @StructField(order = 5)
        public byte[] reserved = new byte[2]; // 对齐/保留字段

        /**
         * Both time fields start non-null, so a fresh request can be filled or packed without the
         * caller allocating them first.
         */
        public SMsgAVIoctrlListEventReq() {
            this.stStartTime = new STimeDay();
            this.stEndTime = new STimeDay();
        }
    }

    /**
     * 8 + 8 + 1 + 1 + 2 = 20 bytes per event.
     */
    @StructClass
    public static class SAvEvent {
        @StructField(order = 0)
        public STimeDay stBeginTime; // 开始时间

        @StructField(order = 1)
        public STimeDay stEndTime; // 结束时间

        @StructField(order = 2)
        public byte event; // 事件(见 ENUM_EVENTTYPE)

        @StructField(order = 3)
        public byte status; // 开关状态(预留)

        @StructField(order = 4)
        public byte[] reserved = new byte[2]; // 对齐/保留字段


        /**
         * As in SMsgAVIoctrlListEventReq, the nested times are allocated here so that readObject
         * has instances to fill.
         */
        public SAvEvent() {
            this.stBeginTime = new STimeDay();
            this.stEndTime = new STimeDay();
        }
    }

    /**
     * 4 + 4 + four single bytes = 12 bytes. index and count are signed bytes, so a value above 127
     * reads back negative unless it is masked with & 0xFF.
     */
    @StructClass
    public static class SMsgAVIoctrlListEventResp {
        @StructField(order = 0)
        public int channel; // 通道

        @StructField(order = 1)
        public int total; // 返回的事件列表的总数(所有事件列表的大小)

        @StructField(order = 2)
        public byte index; // 返回事件列表的序号(包以事件列表为单位，index 为包下标)

        @StructField(order = 3)
        public byte endflag; // 1 = 最后一包(事件查询结束)

        @StructField(order = 4)
        public byte count; // 返回的事件个数(包中事件个数)

        @StructField(order = 5)
        public byte[] reserved = new byte[1]; // 对齐/保留字段
    }

    /**
     * 4 + 4 + 4 + 8 + 4 = 24 bytes, with stTimeDay packed inline after Param.
     */
    @StructClass
    public static class SMsgAVIoctrlPlayRecord {
        @StructField(order = 0)
        public int channel; // 通道

        @StructField(order = 1)
        public int command; // 命令(见 ENUM_PLAYCONTROL)

        @StructField(order = 2)
        public int Param; // 参数

        @StructField(order = 3)
        public STimeDay stTimeDay;

        @StructField(order = 4)
        public byte[] reserved = new byte[4]; // 对齐/保留字段

        /**
         * Allocating stTimeDay here means a new command can be packed even when the caller only
         * sets channel, command and Param.
         */
        public SMsgAVIoctrlPlayRecord(){
            stTimeDay = new STimeDay();
        }
    }

    public static final class ENUM_PB_TYPE {
        public static final byte E_PB_BY_FILE = 0;
        public static final byte E_PB_BY_TIME = 1;
    }

    /**
     * 8 (STimeDay) + 8 + 4 + 4 + 4 = 28 bytes. time is a Java long, so it takes 8 bytes on the
     * wire.
     */
    @StructClass
    public static class SMsgAVIoctrlEvent {
        @StructField(order = 0)
        public STimeDay stTime; // 事件时间

        @StructField(order = 1)
        public long time; // UTC时间(预留)

        @StructField(order = 2)
        public int channel; // 通道

        @StructField(order = 3)
        public int event; // 事件(见 ENUM_EVENTTYPE)

        @StructField(order = 4)
        public byte[] reserved = new byte[4]; // 对齐/保留字段

        public SMsgAVIoctrlEvent(){
            stTime = new STimeDay();
        }
    }

    /**
     * channel, one mode byte and 3 reserved bytes, 8 bytes in total; the set response and get
     * response below use the same sizes.
     */
    @StructClass
    public static class SMsgAVIoctrlSetEnvironmentReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte mode;
        @StructField(order = 2)
        public byte[] reserved = new byte[3];
    }

    @StructClass
    public static class SMsgAVIoctrlSetEnvironmentResp {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte result;
        @StructField(order = 2)
        public byte[] reserved = new byte[3];
    }

    @StructClass
    public static class SMsgAVIoctrlGetEnvironmentResp {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte mode;
        @StructField(order = 2)
        public byte[] reserved = new byte[3];
    }

    /**
     * The get response, get request and set response all add nothing to SMsgAVIoctrlSetSystemReq.
     * One 12-byte layout (power_ctrl, lang and 4 reserved bytes) therefore serves all four
     * classes.
     */
    @StructClass
    public static class SMsgAVIoctrlGetSystemResp extends SMsgAVIoctrlSetSystemReq {
    }

    @StructClass
    public static class SMsgAVIoctrlGetSystemReq extends SMsgAVIoctrlSetSystemReq {
    }

    @StructClass
    public static class SMsgAVIoctrlSetSystemResp extends SMsgAVIoctrlSetSystemReq {
    }

    @StructClass
    public static class SMsgAVIoctrlSetSystemReq {
        @StructField(order = 0)
        public int power_ctrl;

        @StructField(order = 1)
        public int lang;

        @StructField(order = 2)
        public byte[] reserved = new byte[4];
    }

    public static final class ENUM_LANGUAGE_TYPE {
        public static final byte AVIOCTRL_LANG_EN = 0;
        public static final byte AVIOCTRL_LANG_ZH = 1;
    }

    /**
     * Adds nothing to SMsgAVIoctrlGetVideoModeResp, so setting a mode sends the same 8 bytes that
     * a get returns.
     */
    @StructClass
    public static class SMsgAVIoctrlSetVideoModeReq extends SMsgAVIoctrlGetVideoModeResp {
    }

    @StructClass
    public static class SMsgAVIoctrlGetVideoModeResp {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public byte mode;

        @StructField(order = 2)
        public byte[] reserved;

        /**
         * reserved has no initialiser, so this constructor sizes it to 3 bytes, giving 4 + 1 + 3 =
         * 8 bytes. Subclasses such as SMsgAVIoctrlSetVideoModeReq reach it through their implicit
         * constructors.
         */
        public SMsgAVIoctrlGetVideoModeResp() {
            this.reserved = new byte[3];
        }
    }

    /**
     * FLIP_MIRROR (3) equals FLIP | MIRROR (1 | 2).
     */
    public static final class ENUM_VIDEO_MODE {
        public static final byte AVIOCTRL_VIDEOMODE_FLIP = 1;
        public static final byte AVIOCTRL_VIDEOMODE_FLIP_MIRROR = 3;
        public static final byte AVIOCTRL_VIDEOMODE_MIRROR = 2;
        public static final byte AVIOCTRL_VIDEOMODE_NORMAL = 0;
    }

    @StructClass
    public static class SMsgAVIoctrlSetVideoModeResp {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public byte result;

        @StructField(order = 2)
        public byte[] reserved;

        /**
         * Sizes reserved to 3 bytes, giving 4 + 1 + 3 = 8 bytes, mirroring
         * SMsgAVIoctrlGetVideoModeResp.
         */
        public SMsgAVIoctrlSetVideoModeResp() {
            this.reserved = new byte[3];
        }
    }

    @StructClass
    public static class SMsgAVIoctrlGetVideoModeReq {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public byte[] reserved;

        /**
         * Sizes reserved to 4 bytes, giving 8 bytes with channel.
         */
        public SMsgAVIoctrlGetVideoModeReq() {
            this.reserved = new byte[4];
        }
    }

    /**
     * 2 + 2 + 4 = 8 bytes.
     */
    @StructClass
    public static class SStreamDef {
        @StructField(order = 0)
        public short index;
        @StructField(order = 1)
        public short channel;
        @StructField(order = 2)
        public byte[] reserved = new byte[4];
    }

    @StructClass
    public static class SMsgAVIoctrlGetSupportStreamReq {
        @StructField(order = 0)
        public byte[] reserved = new byte[4];
    }

    /**
     * Holds exactly one SStreamDef after number. streams starts null, unlike the nested fields of
     * the event classes, which are allocated in their constructors.
     */
    @StructClass
    public static class SMsgAVIoctrlGetSupportStreamResp {
        @StructField(order = 0)
        public int number;
        @StructField(order = 1)
        public SStreamDef streams;
    }

    @StructClass
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public byte[] reserved;

        /**
         * reserved is sized here to 4 bytes, giving an 8-byte request. The response subclass
         * inherits this constructor, so its reserved field is allocated too.
         */
        public SMsgAVIoctrlGetAudioOutFormatReq() {
            this.reserved = new byte[4];
        }
    }

    /**
     * Adds format at order 2, after the inherited channel (order 0) and reserved (order 1), for 12
     * bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlGetAudioOutFormatResp extends SMsgAVIoctrlGetAudioOutFormatReq {
        @StructField(order = 2)
        public int format;
    }

    /**
     * Adds nothing to SMsgAVIoctrlGetEnvironmentReq, so it is an 8-byte channel plus reserved
     * bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlReceiveFirstIFrame extends SMsgAVIoctrlGetEnvironmentReq {
    }

    /**
     * Two ints, 8 bytes; SMsgAVIoctrlGetFlowInfoResp reuses this layout unchanged.
     */
    @StructClass
    public static class SMsgAVIoctrlGetFlowInfoReq {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public int collect_interval;
    }

    @StructClass
    public static class SMsgAVIoctrlGetFlowInfoResp extends SMsgAVIoctrlGetFlowInfoReq {
    }

    /**
     * Six ints and 8 reserved bytes, 32 bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlCurrentFlowInfo {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public int total_frame_count;
        @StructField(order = 2)
        public int lost_incomplete_frame_count;
        @StructField(order = 3)
        public int total_expected_frame_size;
        @StructField(order = 4)
        public int total_actual_frame_size;
        @StructField(order = 5)
        public int timestamp_ms;
        @StructField(order = 6)
        public byte[] reserved = new byte[8];
    }

    /**
     * 2 + 2 + 64 = 68 bytes; the two flags are shorts, not ints.
     */
    @StructClass
    public static class SMsgAVIoctrlGetDropbox {
        @StructField(order = 0)
        public short nSupportDropbox;
        @StructField(order = 1)
        public short nLinked;
        @StructField(order = 2)
        public byte[] szLinkUDID = new byte[64];
    }

    /**
     * 2 + 64 + 4 × 128 = 578 bytes. There are no setters, so callers fill the arrays directly, for
     * example with string2Bytes, within each array's length.
     */
    @StructClass
    public static class SMsgAVIoctrlSetDropbox {
        @StructField(order = 0)
        public short nLinked;
        @StructField(order = 1)
        public byte[] szLinkUDID = new byte[64];
        @StructField(order = 2)
        public byte[] szAccessToken = new byte[128];
        @StructField(order = 3)
        public byte[] szAccessTokenSecret = new byte[128];
        @StructField(order = 4)
        public byte[] szAppKey = new byte[128];
        @StructField(order = 5)
        public byte[] szSecret = new byte[128];
    }

    /**
     * 4 + 20 + 4 + 4 = 32 bytes. Both arrays have no initialiser and are sized in the constructor
     * below.
     */
    @StructClass
    public static class SMsgAVIoctrlPushStream {
        @StructField(order = 0)
        public int channel;

        @StructField(order = 1)
        public byte[] szDeviceUID;

        @StructField(order = 2)
        public int event;

        @StructField(order = 3)
        public byte[] reserved;

        public SMsgAVIoctrlPushStream() {
            this.szDeviceUID = new byte[20];
            this.reserved = new byte[4];
        }
    }

    /**
     * 5 + 12 + 5 = 22 bytes. The 12-byte resrver sits between trigMsgPush and frequency, so the
     * order numbers decide where the schedule bytes land on the wire.
     */
    @StructClass
    public static class SMsgAVIoctrlMDAlarmReq {
        @StructField(order = 0)
        public byte enable;

        @StructField(order = 1)
        public byte level;

        @StructField(order = 2)
        public byte trigAudioOut;

        @StructField(order = 3)
        public byte trigRecord;

        @StructField(order = 4)
        public byte trigMsgPush;

        @StructField(order = 5)
        public byte[] resrver = new byte[12];

        @StructField(order = 6)
        public byte frequency;

        @StructField(order = 7)
        public byte startHour;

        @StructField(order = 8)
        public byte startMins;

        @StructField(order = 9)
        public byte closeHour;

        @StructField(order = 10)
        public byte closeMins;
    }

    /**
     * The same 28-byte layout as SMsgAVIoctrlGetRecordReq, declared as a separate class rather
     * than a subclass.
     */
    @StructClass
    public static class SMsgAVIoctrlGetRecordResp {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public int recordType;

        @StructField(order = 2)
        public int startHour;
        @StructField(order = 3)
        public int startMins;
        @StructField(order = 4)
        public int closeHour;
        @StructField(order = 5)
        public int closeMins;

        @StructField(order = 6)
        public byte[] reserved = new byte[4];
    }


    /**
     * Adds nothing, so progress responses share the 24-byte request layout and its getVersion.
     */
    @StructClass
    public static class SMsgAVIoctrlUpdateProgressResp extends SMsgAVIoctrlUpdateProgressReq {
    }

    /**
     * 16 + 4 + 4 = 24 bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlUpdateProgressReq {
        @StructField(order = 0)
        public byte[] version = new byte[16];
        @StructField(order = 1)
        public int progress;
        @StructField(order = 2)
        public int status;

        /**
         * Decodes all 16 bytes and trims the zero padding.
         */
        public String getVersion() {
            return new String(this.version).trim();
        }
    }

    /**
     * 4 + 64 + 250 = 318 bytes. setMd5 accepts at most 64 encoded bytes and setUrlAddr at most
     * 250, both through string2Bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlUpdateReq {
        @StructField(order = 0)
        public int updateType;
        @StructField(order = 1)
        public byte[] md5 = new byte[64];
        @StructField(order = 2)
        public byte[] urlAddr = new byte[250];

        public void setUrlAddr(String url) {
            string2Bytes(this.urlAddr, url);
        }

        public void setMd5(String value) {
            string2Bytes(this.md5, value);
        }
    }

    /**
     * Two single bytes, 2 bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlAudioDevice {
        @StructField(order = 0)
        public byte enableIn;
        @StructField(order = 1)
        public byte enableOut;
    }

    /**
     * Six single bytes followed by 2 reserved bytes, 8 bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlPtzCmd {

        @StructField(order = 0)
        public byte control;

        @StructField(order = 1)
        public byte speed;

        @StructField(order = 2)
        public byte point;

        @StructField(order = 3)
        public byte limit;

        @StructField(order = 4)
        public byte aux;

        @StructField(order = 5)
        public byte channel;

        @StructField(order = 6)
        public byte[] reserve = new byte[2];
    }

    /**
     * These are byte constants, so they can be assigned to byte fields such as control without a
     * cast. The values run from 0 to 37.
     */
    public static final class ENUM_PTZCMD {
        public static final byte AVIOCTRL_AUTO_PAN_LIMIT = 28;
        public static final byte AVIOCTRL_AUTO_PAN_SPEED = 27;
        public static final byte AVIOCTRL_AUTO_PAN_START = 29;
        public static final byte AVIOCTRL_CLEAR_AUX = 34;
        public static final byte AVIOCTRL_LENS_APERTURE_CLOSE = 22;
        public static final byte AVIOCTRL_LENS_APERTURE_OPEN = 21;
        public static final byte AVIOCTRL_LENS_FOCAL_FAR = 26;
        public static final byte AVIOCTRL_LENS_FOCAL_NEAR = 25;
        public static final byte AVIOCTRL_LENS_ZOOM_IN = 23;
        public static final byte AVIOCTRL_LENS_ZOOM_OUT = 24;
        public static final byte AVIOCTRL_MOTOR_RESET_POSITION = 35;
        public static final byte AVIOCTRL_PATTERN_RUN = 32;
        public static final byte AVIOCTRL_PATTERN_START = 30;
        public static final byte AVIOCTRL_PATTERN_STOP = 31;
        public static final byte AVIOCTRL_PTZ_AUTO = 9;
        public static final byte AVIOCTRL_PTZ_CLEAR_POINT = 11;
        public static final byte AVIOCTRL_PTZ_DOWN = 2;
        public static final byte AVIOCTRL_PTZ_FLIP = 19;
        public static final byte AVIOCTRL_PTZ_GOTO_POINT = 12;
        public static final byte AVIOCTRL_PTZ_LEFT = 3;
        public static final byte AVIOCTRL_PTZ_LEFT_DOWN = 5;
        public static final byte AVIOCTRL_PTZ_LEFT_RIGHT_AUTO = 36;
        public static final byte AVIOCTRL_PTZ_LEFT_UP = 4;
        public static final byte AVIOCTRL_PTZ_MENU_ENTER = 18;
        public static final byte AVIOCTRL_PTZ_MENU_EXIT = 17;
        public static final byte AVIOCTRL_PTZ_MENU_OPEN = 16;
        public static final byte AVIOCTRL_PTZ_MODE_RUN = 15;
        public static final byte AVIOCTRL_PTZ_RIGHT = 6;
        public static final byte AVIOCTRL_PTZ_RIGHT_DOWN = 8;
        public static final byte AVIOCTRL_PTZ_RIGHT_UP = 7;
        public static final byte AVIOCTRL_PTZ_SET_MODE_START = 13;
        public static final byte AVIOCTRL_PTZ_SET_MODE_STOP = 14;
        public static final byte AVIOCTRL_PTZ_SET_POINT = 10;
        public static final byte AVIOCTRL_PTZ_START = 20;
        public static final byte AVIOCTRL_PTZ_STOP = 0;
        public static final byte AVIOCTRL_PTZ_UP = 1;
        public static final byte AVIOCTRL_PTZ_UP_DOWN_AUTO = 37;
        public static final byte AVIOCTRL_SET_AUX = 33;
    }

    /**
     * 156 bytes when packed. The offsets are 0 for the four byte flags, 4 for odmID, 8 for hid, 40
     * for reserve1, 68 for the four support bytes, 72 for panoramaMode, 76 for version, 92 for
     * model, 108 for suportChannelNum, 112 for manufacture and 116 for reserve2.
     */
    @StructClass
    public static class SMsgAVIoctrlGetCapacityResp {
        @StructField(order = 0)
        public byte devType;
        @StructField(order = 1)
        public byte netFamily;
        @StructField(order = 2)
        public byte serverID;
        @StructField(order = 3)
        public byte language;
        @StructField(order = 4)
        public int odmID;
        @StructField(order = 5)
        public byte[] hid = new byte[32];
        @StructField(order = 6)
        public byte[] reserve1 = new byte[28];
        @StructField(order = 7)
        public byte suportPTZ;
        @StructField(order = 8)
        public byte suportAudioIn;
        @StructField(order = 9)
        public byte suportAudioOut;
        @StructField(order = 10)
        public byte suportStorage;
        @StructField(order = 11)
        public int panoramaMode;
        @StructField(order = 12)
        public byte[] version = new byte[16];
        @StructField(order = 13)
        public byte[] model = new byte[16];
        @StructField(order = 14)
        public int suportChannelNum;
        @StructField(order = 15)
        public int manufacture;
        @StructField(order = 16)
        public byte[] reserve2 = new byte[40];

        /**
         * Each getter decodes its whole fixed array and trims, so 16-byte version and model fields
         * holding shorter text come back without zero padding.
         */
        public String getHid() {
            return new String(this.hid).trim();
        }

        public String getVersion() {
            return new String(this.version).trim();
        }

        public String getModel() {
            return new String(this.model).trim();
        }
    }

    /**
     * 16 + 16 + 4 × 4 + 8 = 56 bytes. version is an int here, unlike the byte-array versions in
     * other classes.
     */
    @StructClass
    public static class SMsgAVIoctrlDeviceInfoResp {
        @StructField(order = 0)
        public byte[] model = new byte[16];
        @StructField(order = 1)
        public byte[] vendor = new byte[16];
        @StructField(order = 2)
        public int version;
        @StructField(order = 3)
        public int channel;
        @StructField(order = 4)
        public int total;
        @StructField(order = 5)
        public int free;
        @StructField(order = 6)
        public byte[] reserved = new byte[8];
    }

    /**
     * Three 32-byte arrays, 96 bytes in total. There are no setters, so callers fill each array,
     * for example with string2Bytes, keeping each value within 32 bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlSetPasswdReq {
        @StructField(order = 0)
        public byte[] user = new byte[32];
        @StructField(order = 1)
        public byte[] oldpasswd = new byte[32];
        @StructField(order = 2)
        public byte[] newpasswd = new byte[32];
    }

    /**
     * A 4-byte result and 4 reserved bytes, 8 bytes in total. Several Set…Resp classes extend this
     * class unchanged.
     */
    @StructClass
    public static class SMsgAVIoctrlSetStreamCtrlResp {
        @StructField(order = 0)
        public int result;
        @StructField(order = 1)
        public byte[] reserved = new byte[4];
    }

    @StructClass
    public static class SMsgAVIoctrlSetPasswdResp extends SMsgAVIoctrlSetStreamCtrlResp {
    }

    /**
     * Packed back to back, the four fields total 4 + 4 + 4 + 256 = 268 bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlTimeZone {
        @StructField(order = 0)
        public int cbSize; // 整个结构体大小
        @StructField(order = 1)
        public int nIsSupportTimeZone; // 设备是否支持时区设置
        @StructField(order = 2)
        public int nTimeZone; // 时区
        @StructField(order = 3)
        public byte[] szTimeZoneString = new byte[256]; // 时区对应的字符串
    }

    /**
     * Four ints, 16 bytes in total.
     */
    @StructClass
    public static class SMsgAVIoctrlGetSDCardResp {
        // sd 卡状态(ENUM_SD_STATUS_TYPE)
        @StructField(order = 0)
        public int status;
        // 内存卡总量
        @StructField(order = 1)
        public int size;
        // 内存卡可用空间
        @StructField(order = 2)
        public int free;
        // 格式化进度
        @StructField(order = 3)
        public int format_process;
    }

    /**
     * These are int constants, matching the int status field they are described against.
     */
    public static final class ENUM_SD_STATUS_TYPE {
        public static final int TUTK_SD_STATUS_NOTINIT = 0x00;
        public static final int TUTK_SD_STATUS_OK = 0x01;
        // SD 卡没有格式化
        public static final int TUTK_SD_STATUS_NOTFORMAT = 0x02;
        // SD 卡格式化成功
        public static final int TUTK_SD_STATUS_FORMAT_OK = 0x03;
        // SD 卡只读
        public static final int TUTK_SD_STATUS_READONLY = 0x04;
        public static final int TUTK_SD_STATUS_FORMATING = 0x05;
    }

    /**
     * 4 + 4 = 8 bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlFormatExtStorageReq {
        @StructField(order = 0)
        public int storage;
        @StructField(order = 1)
        public byte[] reserved = new byte[4];
    }

    /**
     * 4 + 1 + 3 = 8 bytes; result is a signed byte.
     */
    @StructClass
    public static class SMsgAVIoctrlFormatExtStorageResp {
        @StructField(order = 0)
        public int storage;
        @StructField(order = 1)
        public byte result;
        @StructField(order = 2)
        public byte[] reserved = new byte[3];
    }

    /**
     * 4 + 2 + 2 = 8 bytes.
     */
    @StructClass
    public static class SMsgAVIoctrlSpeakerReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public short avChannel;
        @StructField(order = 2)
        public byte[] reserved = new byte[2];
    }

    /**
     * 4 + 1 + 1 + 2 = 8 bytes. reserved is sized in the constructor, which the two subclasses with
     * no fields of their own inherit.
     */
    @StructClass
    public static class SMsgAVIoctrlAVStream {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte streamNo;
        @StructField(order = 2)
        public byte sendAudio;
        @StructField(order = 3)
        public byte[] reserved;

        public SMsgAVIoctrlAVStream() {
            this.reserved = new byte[2];
        }
    }

    @StructClass
    public static class SMsgAVIoctrlGetEnvironmentReq {
        @StructField(order = 0)
        public int channel;
        @StructField(order = 1)
        public byte[] reserved = new byte[4];
    }


    /**
     * 2 + 1 + 1 + 1 + 3 + 4 + 4 = 16 bytes. fromBuffer with FrameInfo.class therefore reads the
     * first 16 bytes of the buffer it is given.
     */
    @StructClass
    public static final class FrameInfo {

        @StructField(order = 0)
        public short codec_id;

        @StructField(order = 1)
        public byte flags;

        @StructField(order = 2)
        public byte cam_index;

        @StructField(order = 3)
        public byte onlineNum;

        @StructField(order = 4)
        public byte[] reserve1 = new byte[3];

        @StructField(order = 5)
        public int utctime;

        @StructField(order = 6)
        public int timestamp;
    }


    public static final class ENUM_RECORD_TYPE {
        public static final int AVIOTC_RECORDTYPE_ALARM = 2;
        public static final int AVIOTC_RECORDTYPE_FULLTIME = 1;
        public static final int AVIOTC_RECORDTYPE_MANUAL = 3;
        public static final int AVIOTC_RECORDTYPE_OFF = 0;
        public static final int AVIOTC_RECORDTYPE_SCHEDULE = 4;
    }


    public static final class ENUM_AUDIO_CHANNEL {
        public static final int AUDIO_CHANNEL_MONO = 0;
        public static final int AUDIO_CHANNEL_STERO = 1;
    }

    public static final class ENUM_AUDIO_DATABITS {
        public static final int AUDIO_DATABITS_16 = 1;
        public static final int AUDIO_DATABITS_8 = 0;
    }

    public static final class ENUM_AUDIO_SAMPLERATE {
        public static final int AUDIO_SAMPLE_11K = 1;
        public static final int AUDIO_SAMPLE_12K = 2;
        public static final int AUDIO_SAMPLE_16K = 3;
        public static final int AUDIO_SAMPLE_22K = 4;
        public static final int AUDIO_SAMPLE_24K = 5;
        public static final int AUDIO_SAMPLE_32K = 6;
        public static final int AUDIO_SAMPLE_44K = 7;
        public static final int AUDIO_SAMPLE_48K = 8;
        public static final int AUDIO_SAMPLE_8K = 0;
    }

    public static final class ENUM_FRAMEFLAG {
        public static final int IPC_FRAME_FLAG_IFRAME = 1;
        public static final int IPC_FRAME_FLAG_IO = 3;
        public static final int IPC_FRAME_FLAG_MD = 2;
        public static final int IPC_FRAME_FLAG_PBFRAME = 0;
    }

    public static final class ENUM_CODECID {
        public static final int MEDIA_CODEC_AUDIO_AAC = 136;
        public static final int MEDIA_CODEC_AUDIO_ADPCM = 139;
        public static final int MEDIA_CODEC_AUDIO_G711A = 138;
        public static final int MEDIA_CODEC_AUDIO_G711U = 137;
        public static final int MEDIA_CODEC_AUDIO_G726 = 143;
        public static final int MEDIA_CODEC_AUDIO_MP3 = 142;
        public static final int MEDIA_CODEC_AUDIO_OPUS = 225;
        public static final int MEDIA_CODEC_AUDIO_PCM = 140;
        public static final int MEDIA_CODEC_AUDIO_SPEEX = 141;
        public static final int MEDIA_CODEC_UNKNOWN = 0;
        public static final int MEDIA_CODEC_VIDEO_H263 = 77;
        public static final int MEDIA_CODEC_VIDEO_H264 = 78;
        public static final int MEDIA_CODEC_VIDEO_HEVC = 80;
        public static final int MEDIA_CODEC_VIDEO_MJPEG = 79;
        public static final int MEDIA_CODEC_VIDEO_MPEG4 = 76;
    }
}
