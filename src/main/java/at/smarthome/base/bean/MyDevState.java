/*
 * Holds the last reported state of a device as one flat set of fields that spans many device
 * kinds, such as sensors, locks, players, lights, stoves and water units. Callers read it through
 * getters, most of them declared by SuperState, and fill it through setters or, for the fields
 * carrying Gson annotations, from matching JSON keys. The class implements Parcelable so an
 * instance can cross Android component boundaries: writeToParcel flattens every field into a
 * Parcel in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence. A Parcel stores no field names, so those two sequences form the only
 * contract between writer and reader. getRGBColor is the one method that computes a value instead
 * of returning a stored field.
 */
package at.smarthome.base.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyDevState extends SuperState implements Parcelable {

    /**
     * The parcel sequence roughly follows this declaration order but not exactly: pure_water is
     * written straight after tap_water, and tds after work_state. Treat writeToParcel and the
     * Parcel constructor, not this list, as the reference for field positions.
     */
    private String hcho_voc_sensor_status;
    private String pm25_sensor_status;
    private String temperature_sensor_status;

    private String allow_network;
    private String pan_id;
    private String channel;
    private String power;
    /**
     * int, float, double and long fields cannot hold null. A value that was never set reads as
     * zero and parcels as zero, so after a round trip zero and "absent" look the same.
     */
    private int value;

    private String playstatus;
    private String audio_src;
    private int volume;

    /**
     * This field has two setters, setPlaymode and setPlay_mode. Both assign it directly, and
     * getPlay_mode reads whichever wrote last.
     */
    private String play_mode;
    private String cur_play_song;
    /**
     * totaltime and current are written as ints in that order, straight after cur_play_song.
     * Swapping them in only one of the two parcel methods would silently exchange their values.
     */
    private int totaltime;
    private int current;

    /**
     * bakedry is a String and bakedryt an int. They sit next to each other in the parcel and keep
     * their own types through writeString and writeInt.
     */
    private String bakedry;
    private int bakedryt;
    private String position;
    private String anion;
    private String motor;
    private String voice;
    private String light;

    private String winddry;
    /**
     * dist is an int and dis a String, with separate getters getDist and getDis. Each is parcelled
     * with the method matching its own type, so a rename must not merge them.
     */
    private int dist;
    private String dis;
    private int winddryt;

    private String open_type;
    private String pwd_surplus;
    private String card_surplus;
    private String fingerprint_surplus;
    private String battery;
    /**
     * battery_value is an int parcelled separately from the String battery. It is written right
     * after battery and before password.
     */
    private int battery_value;
    private String password;
    private int count_number;
    private int count_times;

    private String mode;
    /**
     * r, g and b are read by getRGBColor as the red, green and blue channels passed to Color.argb.
     * They are expected to stay within 0 to 255 each.
     */
    private int r;
    private int g;
    private int b;
    private String rgb_mode;
    private int speed;
    /**
     * brightness is separate from color_brightness further down. getRGBColor uses neither, so a
     * color read through it ignores both.
     */
    private int brightness;

    private String service_url;
    private String user_name;

    /**
     * rtsp_url, width and height are parcelled together as one String followed by two ints, right
     * after user_name.
     */
    private String rtsp_url;
    private int width;
    private int height;

    private String wind_speed;
    /**
     * All six doubles in this group go through writeDouble and readDouble. setTemperature is the
     * exception on input: it takes a float and widens it into the double field.
     */
    private double set_temperature;
    private double curr_temperature;
    /**
     * pm and pm2_5 are distinct fields with their own accessors and parcel slots. Setting one
     * leaves the other unchanged.
     */
    private double pm;//pm2.5
    private double humidity;
    private double temperature;
    private double voc;

    /**
     * time is the only long in the class, so it is the only field that uses writeLong and
     * readLong. Reading it with a narrower method would misalign every value after it.
     */
    private long time;

    @SerializedName("pm2_5")
    private double pm2_5;

    /**
     * E, V, P and A each carry an explicit single-letter JSON key and are parcelled as floats in
     * the order E, V, P, A.
     */
    @SerializedName("E")
    private float E;

    @SerializedName("V")
    private float V;

    @SerializedName("P")
    private float P;

    @SerializedName("A")
    private float A;

    /**
     * c_l_t is read through get_c_l_t and written through setC_l_t. Both are overrides, so the
     * names must stay as they are to match SuperState.
     */
    private String c_l_t;
    /**
     * curr_humidity is separate from humidity. Both are doubles and are written at different
     * positions in the parcel, curr_humidity right after c_l_t.
     */
    private double curr_humidity;

    /**
     * The summer value is parcelled before the winter value. Both are doubles read straight after
     * curr_humidity.
     */
    private double set_summer_temperature;//°C
    private double set_winter_temperature;//°C
    private String hot_water;
    private String humidif;
    private String alarm;

    /**
     * This run of nine Strings, dehumr_w_t_in through use_hot_water, is parcelled contiguously in
     * declaration order. Inserting a field inside it shifts the rest of the run and everything
     * that follows.
     */
    private String dehumr_w_t_in;//除湿-蒸发器
    private String dehumr_w_h_in;//除湿-冷凝器
    private String dehumr_w_t_out;//除湿-出风口下
    private String dehumr_w_h_out;//除湿-出风口上
    private String heat_pump_t_back;//热泵-回水
    private String heat_pump_t_out;//热泵—出水
    private String tubule_t_in;//管道-进风口
    private String tubule_t_out;//管道-出风口
    private String use_hot_water;//该节点监测热水使用过程中热水系统状态,值:制热/除霜

    /**
     * tvoc and co2 are floats, while voc above is a double. Each therefore uses a different Parcel
     * method, and the types must not be mixed up when moving fields.
     */
    private float tvoc;
    private float co2;
    /**
     * Lock and door sensor each store a status String, a battery String and an int voltage. They
     * are parcelled as lock status, lock battery and lock voltage first, then the same three for
     * the door sensor.
     */
    private String lock_status;
    private String lock_battery;
    private int lock_battery_voltage;
    private String door_sensor_status;
    private String door_sensor_battery;
    private int door_sensor_battery_voltage;



    /**
     * gear is a String. The two bathtub water values that follow are ints, written set value
     * first, then current value.
     */
    private String gear;
    private int set_bathtub_water;
    private int curr_bathtub_water;
    private String cool_water_0;

    /**
     * error is a single int kept apart from error_left and error_right. Those two are parcelled
     * only after both stove triplets.
     */
    private int error;

    private String child_lock;

    /**
     * Each side of the stove uses a String state, an int gear and an int timer. All left values
     * are parcelled before all right values.
     */
    private String stove_left;
    private int stove_gear_left;
    private int stove_timer_left;

    private String stove_right;
    private int stove_gear_right;
    private int stove_timer_right;


    private int error_left;
    private int error_right;

    /**
     * delay, clean, rinse_state and create_state are four Strings parcelled in this order,
     * straight after error_right.
     */
    private String delay;
    private String clean;
    private String rinse_state;
    private String create_state;


    /**
     * full_state is an int. The two floats that follow it in the parcel are tap_water and
     * pure_water, even though pure_water is declared much further down.
     */
    private int full_state;
    private float tap_water;



    /**
     * tds is declared here but written near the end of the parcel, after work_state and before
     * pc_time. The Parcel constructor reads it at that same late position.
     */
    private int tds;


    /**
     * state, work_time and menu are parcelled as String, int and String, straight after
     * pure_water.
     */
    private String state;
    private int work_time;
    private String menu;

    /**
     * mode_menu and the two gear values are ints. microwave and strength are Strings, and
     * color_brightness sits between them as an int.
     */
    private int mode_menu;
    private int work_temp_gear;
    private int work_time_gear;
    private String microwave;
    private int color_brightness;
    private String strength;


    /**
     * water_level and ultrasonic are Strings followed by the int noise. These three are written
     * just before exceed.
     */
    private String water_level;
    private String ultrasonic;
    private int noise;

    /**
     * exceed is the only boolean. Parcel has no plain boolean write here, so it travels as a
     * single byte.
     */
    private boolean exceed;


    /**
     * total_water and curr_flow_water are floats written right after the exceed byte.
     */
    private float total_water;
    private float curr_flow_water;

    private String work_state;

    /**
     * pc_time, ro_time and c_time are written as the last three ints, in that order, followed only
     * by online_state.
     */
    private int pc_time;//排废时间(s/L)

    private int ro_time;// 纯水时间(s/L)

    private int c_time;// 冲洗时间(s/L)

    /**
     * Despite this position in the declarations, pure_water is parcelled immediately after
     * tap_water.
     */
    private float pure_water;

   /**
    * online_state is the final value in the parcel. Appending new fields after it in both parcel
    * methods leaves every earlier position unchanged.
    */
   private String online_state;


    /**
     * Returning 0 declares that the parcel carries no special objects such as file descriptors.
     * Every field written is a String or a primitive.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null. The matching readString returns null, so unset String fields
        // survive a round trip as null rather than as empty text.
        dest.writeString(this.hcho_voc_sensor_status);
        dest.writeString(this.pm25_sensor_status);
        dest.writeString(this.temperature_sensor_status);
        dest.writeString(this.allow_network);
        dest.writeString(this.pan_id);
        dest.writeString(this.channel);
        dest.writeString(this.power);
        dest.writeInt(this.value);
        dest.writeString(this.playstatus);
        dest.writeString(this.audio_src);
        dest.writeInt(this.volume);
        dest.writeString(this.play_mode);
        dest.writeString(this.cur_play_song);
        dest.writeInt(this.totaltime);
        dest.writeInt(this.current);
        dest.writeString(this.bakedry);
        dest.writeInt(this.bakedryt);
        dest.writeString(this.position);
        dest.writeString(this.anion);
        dest.writeString(this.motor);
        dest.writeString(this.voice);
        dest.writeString(this.light);
        dest.writeString(this.winddry);
        dest.writeInt(this.dist);
        dest.writeString(this.dis);
        dest.writeInt(this.winddryt);
        dest.writeString(this.open_type);
        dest.writeString(this.pwd_surplus);
        dest.writeString(this.card_surplus);
        dest.writeString(this.fingerprint_surplus);
        dest.writeString(this.battery);
        dest.writeInt(this.battery_value);
        dest.writeString(this.password);
        dest.writeInt(this.count_number);
        dest.writeInt(this.count_times);
        dest.writeString(this.mode);
        dest.writeInt(this.r);
        dest.writeInt(this.g);
        dest.writeInt(this.b);
        dest.writeString(this.rgb_mode);
        dest.writeInt(this.speed);
        dest.writeInt(this.brightness);
        dest.writeString(this.service_url);
        dest.writeString(this.user_name);
        dest.writeString(this.rtsp_url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.wind_speed);
        dest.writeDouble(this.set_temperature);
        dest.writeDouble(this.curr_temperature);
        dest.writeDouble(this.pm);
        dest.writeDouble(this.humidity);
        dest.writeDouble(this.temperature);
        dest.writeDouble(this.voc);
        // The single writeLong in the sequence pairs with the single readLong in the constructor
        // at the same position.
        dest.writeLong(this.time);
        dest.writeDouble(this.pm2_5);
        // E, V, P and A are written as four consecutive floats and must be read back in that
        // order.
        dest.writeFloat(this.E);
        dest.writeFloat(this.V);
        dest.writeFloat(this.P);
        dest.writeFloat(this.A);
        dest.writeString(this.c_l_t);
        dest.writeDouble(this.curr_humidity);
        dest.writeDouble(this.set_summer_temperature);
        dest.writeDouble(this.set_winter_temperature);
        dest.writeString(this.hot_water);
        dest.writeString(this.humidif);
        dest.writeString(this.alarm);
        dest.writeString(this.dehumr_w_t_in);
        dest.writeString(this.dehumr_w_h_in);
        dest.writeString(this.dehumr_w_t_out);
        dest.writeString(this.dehumr_w_h_out);
        dest.writeString(this.heat_pump_t_back);
        dest.writeString(this.heat_pump_t_out);
        dest.writeString(this.tubule_t_in);
        dest.writeString(this.tubule_t_out);
        dest.writeString(this.use_hot_water);
        dest.writeFloat(this.tvoc);
        dest.writeFloat(this.co2);
        dest.writeString(this.lock_status);
        dest.writeString(this.lock_battery);
        dest.writeInt(this.lock_battery_voltage);
        dest.writeString(this.door_sensor_status);
        dest.writeString(this.door_sensor_battery);
        dest.writeInt(this.door_sensor_battery_voltage);
        dest.writeString(this.gear);
        dest.writeInt(this.set_bathtub_water);
        dest.writeInt(this.curr_bathtub_water);
        dest.writeString(this.cool_water_0);
        dest.writeInt(this.error);
        dest.writeString(this.child_lock);
        dest.writeString(this.stove_left);
        dest.writeInt(this.stove_gear_left);
        dest.writeInt(this.stove_timer_left);
        dest.writeString(this.stove_right);
        dest.writeInt(this.stove_gear_right);
        dest.writeInt(this.stove_timer_right);
        dest.writeInt(this.error_left);
        dest.writeInt(this.error_right);
        dest.writeString(this.delay);
        dest.writeString(this.clean);
        dest.writeString(this.rinse_state);
        dest.writeString(this.create_state);
        dest.writeInt(this.full_state);
        // tap_water and pure_water are written back to back here. Their reads in the constructor
        // are likewise adjacent.
        dest.writeFloat(this.tap_water);
        dest.writeFloat(this.pure_water);
        dest.writeString(this.state);
        dest.writeInt(this.work_time);
        dest.writeString(this.menu);
        dest.writeInt(this.mode_menu);
        dest.writeInt(this.work_temp_gear);
        dest.writeInt(this.work_time_gear);
        dest.writeString(this.microwave);
        dest.writeInt(this.color_brightness);
        dest.writeString(this.strength);
        dest.writeString(this.water_level);
        dest.writeString(this.ultrasonic);
        dest.writeInt(this.noise);
        // exceed is encoded as byte 1 for true and 0 for false. The reader treats any nonzero byte
        // as true.
        dest.writeByte(this.exceed ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.total_water);
        dest.writeFloat(this.curr_flow_water);
        dest.writeString(this.work_state);
        // tds is written here, after work_state, which is the same position the constructor reads
        // it from.
        dest.writeInt(this.tds);
        dest.writeInt(this.pc_time);
        dest.writeInt(this.ro_time);
        dest.writeInt(this.c_time);
        // This last write must stay mirrored by the last read in the constructor. Any extra
        // trailing read would consume data that belongs to whatever follows in a shared Parcel.
        dest.writeString(this.online_state);
    }

    /**
     * Android locates this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so it must keep that name and stay static.
     */
    public static final Creator<MyDevState> CREATOR = new Creator<MyDevState>() {
        @Override
        public MyDevState[] newArray(int size) {
            // The returned array has every slot set to null. The framework fills it afterwards,
            // for example while reading a typed array.
            return new MyDevState[size];
        }

        @Override
        public MyDevState createFromParcel(Parcel in) {
            // Unparcelling is delegated entirely to the Parcel constructor, which reads every
            // field.
            return new MyDevState(in);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. For example, if one String were
     * added at the front of writeToParcel without a matching read here, hcho_voc_sensor_status
     * would receive that String and every later field would take its neighbour's value.
     */
    public MyDevState(Parcel in) {
        this.hcho_voc_sensor_status = in.readString();
        this.pm25_sensor_status = in.readString();
        this.temperature_sensor_status = in.readString();
        this.allow_network = in.readString();
        this.pan_id = in.readString();
        this.channel = in.readString();
        this.power = in.readString();
        this.value = in.readInt();
        this.playstatus = in.readString();
        this.audio_src = in.readString();
        this.volume = in.readInt();
        this.play_mode = in.readString();
        this.cur_play_song = in.readString();
        this.totaltime = in.readInt();
        this.current = in.readInt();
        this.bakedry = in.readString();
        this.bakedryt = in.readInt();
        this.position = in.readString();
        this.anion = in.readString();
        this.motor = in.readString();
        this.voice = in.readString();
        this.light = in.readString();
        this.winddry = in.readString();
        this.dist = in.readInt();
        this.dis = in.readString();
        this.winddryt = in.readInt();
        this.open_type = in.readString();
        this.pwd_surplus = in.readString();
        this.card_surplus = in.readString();
        this.fingerprint_surplus = in.readString();
        this.battery = in.readString();
        this.battery_value = in.readInt();
        this.password = in.readString();
        this.count_number = in.readInt();
        this.count_times = in.readInt();
        this.mode = in.readString();
        this.r = in.readInt();
        this.g = in.readInt();
        this.b = in.readInt();
        this.rgb_mode = in.readString();
        this.speed = in.readInt();
        this.brightness = in.readInt();
        this.service_url = in.readString();
        this.user_name = in.readString();
        this.rtsp_url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.wind_speed = in.readString();
        this.set_temperature = in.readDouble();
        this.curr_temperature = in.readDouble();
        this.pm = in.readDouble();
        this.humidity = in.readDouble();
        this.temperature = in.readDouble();
        this.voc = in.readDouble();
        this.time = in.readLong();
        this.pm2_5 = in.readDouble();
        this.E = in.readFloat();
        this.V = in.readFloat();
        this.P = in.readFloat();
        this.A = in.readFloat();
        this.c_l_t = in.readString();
        this.curr_humidity = in.readDouble();
        this.set_summer_temperature = in.readDouble();
        this.set_winter_temperature = in.readDouble();
        this.hot_water = in.readString();
        this.humidif = in.readString();
        this.alarm = in.readString();
        this.dehumr_w_t_in = in.readString();
        this.dehumr_w_h_in = in.readString();
        this.dehumr_w_t_out = in.readString();
        this.dehumr_w_h_out = in.readString();
        this.heat_pump_t_back = in.readString();
        this.heat_pump_t_out = in.readString();
        this.tubule_t_in = in.readString();
        this.tubule_t_out = in.readString();
        this.use_hot_water = in.readString();
        this.tvoc = in.readFloat();
        this.co2 = in.readFloat();
        this.lock_status = in.readString();
        this.lock_battery = in.readString();
        this.lock_battery_voltage = in.readInt();
        this.door_sensor_status = in.readString();
        this.door_sensor_battery = in.readString();
        this.door_sensor_battery_voltage = in.readInt();
        this.gear = in.readString();
        this.set_bathtub_water = in.readInt();
        this.curr_bathtub_water = in.readInt();
        this.cool_water_0 = in.readString();
        this.error = in.readInt();
        this.child_lock = in.readString();
        this.stove_left = in.readString();
        this.stove_gear_left = in.readInt();
        this.stove_timer_left = in.readInt();
        this.stove_right = in.readString();
        this.stove_gear_right = in.readInt();
        this.stove_timer_right = in.readInt();
        this.error_left = in.readInt();
        this.error_right = in.readInt();
        this.delay = in.readString();
        this.clean = in.readString();
        this.rinse_state = in.readString();
        this.create_state = in.readString();
        this.full_state = in.readInt();
        this.tap_water = in.readFloat();
        this.pure_water = in.readFloat();
        this.state = in.readString();
        this.work_time = in.readInt();
        this.menu = in.readString();
        this.mode_menu = in.readInt();
        this.work_temp_gear = in.readInt();
        this.work_time_gear = in.readInt();
        this.microwave = in.readString();
        this.color_brightness = in.readInt();
        this.strength = in.readString();
        this.water_level = in.readString();
        this.ultrasonic = in.readString();
        this.noise = in.readInt();
        // Decodes the byte written for exceed. 1 yields true and 0 yields false, and any other
        // nonzero byte also yields true.
        this.exceed = in.readByte() != 0;
        this.total_water = in.readFloat();
        this.curr_flow_water = in.readFloat();
        this.work_state = in.readString();
        this.tds = in.readInt();
        this.pc_time = in.readInt();
        this.ro_time = in.readInt();
        this.c_time = in.readInt();
        // This final read consumes the last value written. Additions belong after it, and in the
        // same order, in both methods.
        this.online_state = in.readString();
    }

    /**
     * Builds an empty state for filling through setters. Every String starts as null, every number
     * as zero and exceed as false.
     */
    public MyDevState() {
        super();
    }

    @Override
    public double getCurr_humidity() {
        return curr_humidity;
    }

    public void setCurr_humidity(double curr_humidity) {
        this.curr_humidity = curr_humidity;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public double getPm() {
        return pm;
    }

    public void setPm(double pm) {
        this.pm = pm;
    }

    @Override
    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    @Override
    public double getTemperature() {
        return temperature;
    }

    /**
     * The float argument is widened into the double field, and getTemperature returns a double.
     * For example, 23.5f is stored as exactly 23.5, while 0.1f becomes 0.10000000149011612.
     */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public double getVoc() {
        return voc;
    }

    public void setVoc(double voc) {
        this.voc = voc;
    }


    @Override
    public double getSet_temperature() {
        return set_temperature;
    }

    public void setSet_temperature(double set_temperature) {
        this.set_temperature = set_temperature;
    }

    @Override
    public double getCurr_temperature() {
        return curr_temperature;
    }

    public void setCurr_temperature(double curr_temperature) {
        this.curr_temperature = curr_temperature;
    }

    @Override
    public int getRGBColor() {
        return Color.argb(255, r, g, b);
    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    @Override
    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    @Override
    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    @Override
    public String getRgb_mode() {
        return rgb_mode;
    }

    public void setRgb_mode(String rgb_mode) {
        this.rgb_mode = rgb_mode;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int getCount_number() {
        return count_number;
    }

    public void setCount_number(int count_number) {
        this.count_number = count_number;
    }

    @Override
    public int getCount_times() {
        return count_times;
    }

    public void setCount_times(int count_times) {
        this.count_times = count_times;
    }

    @Override
    public String getBakedry() {
        return bakedry;
    }

    public void setBakedry(String bakedry) {
        this.bakedry = bakedry;
    }

    @Override
    public int getBakedryt() {
        return bakedryt;
    }

    public void setBakedryt(int bakedryt) {
        this.bakedryt = bakedryt;
    }

    @Override
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    @Override
    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    @Override
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    @Override
    public String getWinddry() {
        return winddry;
    }

    public void setWinddry(String winddry) {
        this.winddry = winddry;
    }

    @Override
    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    @Override
    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    @Override
    public int getWinddryt() {
        return winddryt;
    }

    public void setWinddryt(int winddryt) {
        this.winddryt = winddryt;
    }

    @Override
    public String getPower() {
        return power;
    }

    @Override
    public void setPower(String power) {
        this.power = power;
    }

    @Override
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getAllow_network() {
        return allow_network;
    }

    public void setAllow_network(String allow_network) {
        this.allow_network = allow_network;
    }

    public String getPan_id() {
        return pan_id;
    }

    public void setPan_id(String pan_id) {
        this.pan_id = pan_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getPlaystatus() {
        return playstatus;
    }

    public void setPlaystatus(String playstatus) {
        this.playstatus = playstatus;
    }

    @Override
    public String getAudio_src() {
        return audio_src;
    }

    public void setAudio_src(String audio_src) {
        this.audio_src = audio_src;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String getPlay_mode() {
        return play_mode;
    }

    /**
     * Writes the same field as setPlay_mode, so calling either one replaces the value set by the
     * other.
     */
    public void setPlaymode(String playmode) {
        this.play_mode = playmode;
    }

    @Override
    public String getCur_play_song() {
        return cur_play_song;
    }

    public void setCur_play_song(String cur_play_song) {
        this.cur_play_song = cur_play_song;
    }

    @Override
    public int getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    @Override
    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Override
    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    @Override
    public String getPwd_surplus() {
        return pwd_surplus;
    }

    public void setPwd_surplus(String pwd_surplus) {
        this.pwd_surplus = pwd_surplus;
    }

    @Override
    public String getCard_surplus() {
        return card_surplus;
    }

    public void setCard_surplus(String card_surplus) {
        this.card_surplus = card_surplus;
    }

    @Override
    public String getFingerprint_surplus() {
        return fingerprint_surplus;
    }

    public void setFingerprint_surplus(String fingerprint_surplus) {
        this.fingerprint_surplus = fingerprint_surplus;
    }

    @Override
    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    @Override
    public String getService_url() {
        return service_url;
    }

    /**
     * The getters for service_url, user_name, rtsp_url, width and height are grouped together.
     * Their setters follow after all five getters instead of sitting beside them.
     */
    @Override
    public String getUser_name() {
        return user_name;
    }

    @Override
    public String getRtsp_url() {
        return rtsp_url;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setRtsp_url(String rtsp_url) {
        this.rtsp_url = rtsp_url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }

    @Override
    public double getPm2_5() {
        return pm2_5;
    }

    /**
     * An override of a SuperState setter, which lets code holding a SuperState reference update
     * pm2_5 directly.
     */
    @Override
    public void setPm2_5(double pm2_5) {
        this.pm2_5 = pm2_5;
    }

    /**
     * The getter name starts with get_ while the setter is setC_l_t. Callers have to use these
     * exact names.
     */
    @Override
    public String get_c_l_t() {
        return c_l_t;
    }

    @Override
    public void setC_l_t(String c_l_t) {
        this.c_l_t = c_l_t;
    }

    @Override
    public String getHcho_voc_sensor_status() {
        return hcho_voc_sensor_status;
    }

    /**
     * Each of the three sensor status setters overrides SuperState. Writes through a SuperState
     * reference therefore land in these fields.
     */
    @Override
    public void setHcho_voc_sensor_status(String hcho_voc_sensor_status) {
        this.hcho_voc_sensor_status = hcho_voc_sensor_status;
    }

    @Override
    public String getPm25_sensor_status() {
        return pm25_sensor_status;
    }

    @Override
    public void setPm25_sensor_status(String pm25_sensor_status) {
        this.pm25_sensor_status = pm25_sensor_status;
    }

    @Override
    public String getTemperature_sensor_status() {
        return temperature_sensor_status;
    }

    @Override
    public void setTemperature_sensor_status(String temperature_sensor_status) {
        this.temperature_sensor_status = temperature_sensor_status;
    }

    @Override
    public float getE() {
        return E;
    }

    /**
     * Java names are case-sensitive, so the parameter e does not shadow the field E and the
     * assignment needs no this prefix. setV, setP and setA follow the same pattern.
     */
    public void setE(float e) {
        E = e;
    }

    @Override
    public float getV() {
        return V;
    }

    public void setV(float v) {
        V = v;
    }

    @Override
    public float getP() {
        return P;
    }

    public void setP(float p) {
        P = p;
    }

    @Override
    public float getA() {
        return A;
    }

    public void setA(float a) {
        A = a;
    }

    @Override
    public double getSet_summer_temperature() {
        return set_summer_temperature;
    }

    public void setSet_summer_temperature(double set_summer_temperature) {
        this.set_summer_temperature = set_summer_temperature;
    }

    @Override
    public double getSet_winter_temperature() {
        return set_winter_temperature;
    }

    public void setSet_winter_temperature(double set_winter_temperature) {
        this.set_winter_temperature = set_winter_temperature;
    }

    @Override
    public String getHot_water() {
        return hot_water;
    }

    public void setHot_water(String hot_water) {
        this.hot_water = hot_water;
    }

    @Override
    public String getHumidif() {
        return humidif;
    }

    public void setHumidif(String humidif) {
        this.humidif = humidif;
    }

    @Override
    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    @Override
    public String getDehumr_w_t_in() {
        return dehumr_w_t_in;
    }

    public void setDehumr_w_t_in(String dehumr_w_t_in) {
        this.dehumr_w_t_in = dehumr_w_t_in;
    }

    @Override
    public String getDehumr_w_h_in() {
        return dehumr_w_h_in;
    }

    public void setDehumr_w_h_in(String dehumr_w_h_in) {
        this.dehumr_w_h_in = dehumr_w_h_in;
    }

    @Override
    public String getDehumr_w_t_out() {
        return dehumr_w_t_out;
    }

    public void setDehumr_w_t_out(String dehumr_w_t_out) {
        this.dehumr_w_t_out = dehumr_w_t_out;
    }

    @Override
    public String getDehumr_w_h_out() {
        return dehumr_w_h_out;
    }

    public void setDehumr_w_h_out(String dehumr_w_h_out) {
        this.dehumr_w_h_out = dehumr_w_h_out;
    }

    @Override
    public String getHeat_pump_t_back() {
        return heat_pump_t_back;
    }

    public void setHeat_pump_t_back(String heat_pump_t_back) {
        this.heat_pump_t_back = heat_pump_t_back;
    }

    @Override
    public String getHeat_pump_t_out() {
        return heat_pump_t_out;
    }

    public void setHeat_pump_t_out(String heat_pump_t_out) {
        this.heat_pump_t_out = heat_pump_t_out;
    }

    @Override
    public String getTubule_t_in() {
        return tubule_t_in;
    }

    public void setTubule_t_in(String tubule_t_in) {
        this.tubule_t_in = tubule_t_in;
    }

    @Override
    public String getTubule_t_out() {
        return tubule_t_out;
    }

    public void setTubule_t_out(String tubule_t_out) {
        this.tubule_t_out = tubule_t_out;
    }

    @Override
    public String getUse_hot_water() {
        return use_hot_water;
    }

    public void setUse_hot_water(String use_hot_water) {
        this.use_hot_water = use_hot_water;
    }

    @Override
    public float getTvoc() {
        return tvoc;
    }

    public void setTvoc(float tvoc) {
        this.tvoc = tvoc;
    }

    @Override
    public float getCo2() {
        return co2;
    }

    public void setCo2(float co2) {
        this.co2 = co2;
    }

    @Override
    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }
    @Override
    public String getLock_battery() {
        return lock_battery;
    }

    public void setLock_battery(String lock_battery) {
        this.lock_battery = lock_battery;
    }

    @Override
    public int getLock_battery_voltage() {
        return lock_battery_voltage;
    }

    public void setLock_battery_voltage(int lock_battery_voltage) {
        this.lock_battery_voltage = lock_battery_voltage;
    }

    @Override
    public String getDoor_sensor_battery() {
        return door_sensor_battery;
    }

    public void setDoor_sensor_battery(String door_sensor_battery) {
        this.door_sensor_battery = door_sensor_battery;
    }

    @Override
    public int getDoor_sensor_battery_voltage() {
        return door_sensor_battery_voltage;
    }

    public void setDoor_sensor_battery_voltage(int door_sensor_battery_voltage) {
        this.door_sensor_battery_voltage = door_sensor_battery_voltage;
    }
    @Override
    public String getDoor_sensor_status() {
        return door_sensor_status;
    }

    public void setDoor_sensor_status(String door_sensor_status) {
        this.door_sensor_status = door_sensor_status;
    }

    @Override
    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    @Override
    public int getSet_bathtub_water() {
        return set_bathtub_water;
    }

    public void setSet_bathtub_water(int set_bathtub_water) {
        this.set_bathtub_water = set_bathtub_water;
    }

    @Override
    public int getCurr_bathtub_water() {
        return curr_bathtub_water;
    }

    public void setCurr_bathtub_water(int curr_bathtub_water) {
        this.curr_bathtub_water = curr_bathtub_water;
    }

    @Override
    public String getCool_water_0() {
        return cool_water_0;
    }

    public void setCool_water_0(String cool_water_0) {
        this.cool_water_0 = cool_water_0;
    }

    @Override
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public String getChild_lock() {
        return child_lock;
    }

    public void setChild_lock(String child_lock) {
        this.child_lock = child_lock;
    }

    @Override
    public String getStove_left() {
        return stove_left;
    }

    public void setStove_left(String stove_left) {
        this.stove_left = stove_left;
    }

    @Override
    public int getStove_gear_left() {
        return stove_gear_left;
    }

    public void setStove_gear_left(int stove_gear_left) {
        this.stove_gear_left = stove_gear_left;
    }

    @Override
    public int getStove_timer_left() {
        return stove_timer_left;
    }

    public void setStove_timer_left(int stove_timer_left) {
        this.stove_timer_left = stove_timer_left;
    }

    @Override
    public String getStove_right() {
        return stove_right;
    }

    public void setStove_right(String stove_right) {
        this.stove_right = stove_right;
    }

    @Override
    public int getStove_gear_right() {
        return stove_gear_right;
    }

    /**
     * The parameter name differs from the field, and the value is stored in stove_gear_right,
     * which getStove_gear_right returns.
     */
    public void setStove_gear_right(int stove_grar_right) {
        this.stove_gear_right = stove_grar_right;
    }

    @Override
    public int getStove_timer_right() {
        return stove_timer_right;
    }

    public void setStove_timer_right(int stove_timer_right) {
        this.stove_timer_right = stove_timer_right;
    }

    @Override
    public int getError_left() {
        return error_left;
    }

    public void setError_left(int error_left) {
        this.error_left = error_left;
    }

    @Override
    public int getError_right() {
        return error_right;
    }

    public void setError_right(int error_right) {
        this.error_right = error_right;
    }

    @Override
    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    @Override
    public String getClean() {
        return clean;
    }

    public void setClean(String clean) {
        this.clean = clean;
    }

    @Override
    public String getRinse_state() {
        return rinse_state;
    }

    public void setRinse_state(String rinse_state) {
        this.rinse_state = rinse_state;
    }

    @Override
    public String getCreate_state() {
        return create_state;
    }

    public void setCreate_state(String create_state) {
        this.create_state = create_state;
    }

    @Override
    public int getFull_state() {
        return full_state;
    }

    public void setFull_state(int full_state) {
        this.full_state = full_state;
    }

    @Override
    public float getTap_water() {
        return tap_water;
    }

    public void setTap_water(float tap_water) {
        this.tap_water = tap_water;
    }

    @Override
    public float getPure_water() {
        return pure_water;
    }

    public void setPure_water(float pure_water) {
        this.pure_water = pure_water;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int getWork_time() {
        return work_time;
    }

    public void setWork_time(int work_time) {
        this.work_time = work_time;
    }

    @Override
    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    @Override
    public int getMode_menu() {
        return mode_menu;
    }

    public void setMode_menu(int mode_menu) {
        this.mode_menu = mode_menu;
    }

    @Override
    public int getWork_temp_gear() {
        return work_temp_gear;
    }

    public void setWork_temp_gear(int work_temp_gear) {
        this.work_temp_gear = work_temp_gear;
    }

    @Override
    public int getWork_time_gear() {
        return work_time_gear;
    }

    public void setWork_time_gear(int work_time_gear) {
        this.work_time_gear = work_time_gear;
    }

    @Override
    public String getMicrowave() {
        return microwave;
    }

    public void setMicrowave(String microwave) {
        this.microwave = microwave;
    }

    @Override
    public int getColor_brightness() {
        return color_brightness;
    }

    public void setColor_brightness(int color_brightness) {
        this.color_brightness = color_brightness;
    }

    @Override
    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    @Override
    public String getWater_level() {
        return water_level;
    }

    public void setWater_level(String water_level) {
        this.water_level = water_level;
    }

    @Override
    public String getUltrasonic() {
        return ultrasonic;
    }

    public void setUltrasonic(String ultrasonic) {
        this.ultrasonic = ultrasonic;
    }

    @Override
    public int getNoise() {
        return noise;
    }

    public void setNoise(int noise) {
        this.noise = noise;
    }

    /**
     * A boolean getter with the is prefix. It returns the value restored from the single parcel
     * byte, or false on a fresh instance.
     */
    @Override
    public boolean isExceed() {
        return exceed;
    }

    public void setExceed(boolean exceed) {
        this.exceed = exceed;
    }

    /**
     * The second setter for play_mode. Its behaviour is identical to setPlaymode.
     */
    public void setPlay_mode(String play_mode) {
        this.play_mode = play_mode;
    }

    @Override
    public float getTotal_water() {
        return total_water;
    }

    public void setTotal_water(float total_water) {
        this.total_water = total_water;
    }

    @Override
    public float getCurr_flow_water() {
        return curr_flow_water;
    }

    public void setCurr_flow_water(float curr_flow_water) {
        this.curr_flow_water = curr_flow_water;
    }

    @Override
    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    @Override
    public int getTds() {
        return tds;
    }

    public void setTds(int tds) {
        this.tds = tds;
    }

    @Override
    public int getPc_time() {
        return pc_time;
    }

    public void setPc_time(int pc_time) {
        this.pc_time = pc_time;
    }

    @Override
    public int getRo_time() {
        return ro_time;
    }

    public void setRo_time(int ro_time) {
        this.ro_time = ro_time;
    }

    /**
     * Returns the int last set or unparcelled. On a fresh instance it is 0, like pc_time and
     * ro_time.
     */
    @Override
    public int getC_time() {
        return c_time;
    }

    public void setC_time(int c_time) {
        this.c_time = c_time;
    }

    /**
     * Overrides SuperState and returns the int battery_value, which is kept separately from the
     * String returned by getBattery.
     */
    @Override
    public int getBattery_value() {
        return battery_value;
    }

    public void setBattery_value(int battery_value) {
        this.battery_value = battery_value;
    }

    /**
     * Returns the value that is parcelled last. It is null on an instance built with the no-arg
     * constructor until setOnline_state is called.
     */
    @Override
    public String getOnline_state() {
        return online_state;
    }

    public void setOnline_state(String online_state) {
        this.online_state = online_state;
    }

}
