/*
 * Holds one device's reported state as a flat set of fields covering many kinds of device. It
 * offers plain getters and setters, most of which override SuperState, and Android Parcelable
 * support. Values arrive through the setters, through setDeviceValue, which copies a fixed subset
 * from a DeviceValue, or through Gson, where the SerializedName annotations pin the JSON keys for
 * E, V, P, A and pm2_5. writeToParcel and the Parcel constructor must visit the fields in exactly
 * the same order and with the same primitive kinds, because a Parcel stores no field names.
 * CREATOR hands Android's unparceling to that constructor. Each field declared here appears once
 * in both lists, and nothing belonging to SuperState is written or read by them.
 */
package at.smarthome.base.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Callers can read any device kind through the SuperState getters that this class overrides. A
 * field that a given device never reports stays at 0, 0.0, false or null, so a caller cannot tell
 * a real zero from a value that was never set.
 */
public class Dev_state  extends SuperState implements Parcelable{
	
	/**
	 * This is the first value in the parcel and the first one read back. setDeviceValue also
	 * overwrites it with DeviceValue.getValue().
	 */
	private int value;
	/**
	 * 电源状态
	 */
	private String power;
	/**
	 * It is declared among the general fields, but it is parceled near the end, after
	 * curr_flow_water. Its place in this list says nothing about its place in the parcel.
	 */
	private String work_state;
	/**
	 * 通用 西门子 启动暂停后剩余时间
	 */
	private int current;
	/**
	 * 通用 西门子 工作模式状态
	 */
	private String playstatus;
	private String audio_src;
	private int volume;
	private String play_mode;
	private String cur_play_song;
	private int totaltime;
	/**
	 * bakedry through winddryt, together with brightness and value, are the fields that
	 * setDeviceValue replaces as a group from one DeviceValue.
	 */
	private String bakedry;
	private int bakedryt;
	private String position;
	private String anion;
	private String motor;
	private String voice;
	private String light;
	private String winddry;
	private int dist;
	private String dis;
	private int winddryt;
	// 以上gree
	private String open_type;
	private String pwd_surplus;
	private String card_surplus;
	private String fingerprint_surplus;
	/**
	 * This string form is parceled separately from the int battery_value. The two are independent
	 * and neither is derived from the other here.
	 */
	private String battery;//新版本电量 高中低
	private int battery_value;//二级联动电量
	private String password;
	private int count_number;
	private int count_times;
	private String mode; // 单色模式 或 变色模式
	/**
	 * r, g and b are combined by getRGBColor with full opacity. Nothing in this class limits them
	 * to 0..255.
	 */
	private int r;// 红色分量
	private int g;
	private int b;
	private String rgb_mode;
	private int speed;// 变色时速度
	private int brightness; // 亮度

	/**
	 * These three statuses are declared here but are written to the parcel last, after
	 * online_state. Their declaration order has no bearing on the parcel layout.
	 */
	private String temperature_sensor_status;//温度报警
	private String pm25_sensor_status;//PM25报警
	private String hcho_voc_sensor_status;//HCHO/TVOC传感器状态
	
	private String service_url;//agora参数
	private String user_name;//agora账户名
	private String rtsp_url;//spy rtsp地址
	
	private int width;//摄像分辨率宽度
	private int height;//摄像分辨率高度
	
	private String wind_speed;//玻尔空调风速
	/**
	 * The temperature and air values in this group are doubles, so both parcel methods must use
	 * writeDouble and readDouble for them. Switching one side to float would shift every later
	 * value.
	 */
	private double set_temperature;//gree玻尔设置温度
	private double curr_temperature;// PR金属温湿度环境温度
	private double curr_humidity;// PR金属温湿度环境湿度
	private double pm;
	private double humidity;
	private double temperature;// 玻尔空调的环境温度
	private double voc;
	/**
	 * This is the only long in the class, and it is parceled with writeLong and readLong right
	 * before pm2_5.
	 */
	private long time;// PR电能表
	
	/**
	 * The annotation fixes the JSON key as "E" no matter how the field is named or which naming
	 * policy Gson uses. The same holds for V, P and A below.
	 */
	@SerializedName(value = "E")
	private float E;
	@SerializedName(value = "V")
	private float V;
	@SerializedName(value = "P")
	private float P;
	@SerializedName(value = "A")
	private float A;

	/**
	 * The key stays "pm2_5" even under a Gson field naming policy that would otherwise rewrite it.
	 */
	@SerializedName(value = "pm2_5")
	private double pm2_5;

	/**
	 * Its getter is named get_c_l_t while its setter is setC_l_t. Both are SuperState overrides,
	 * so renaming either one means changing SuperState too.
	 */
	private String c_l_t; //Pr触摸面板c_l_t
	private String uuid;
	
	private float pm10; //air 监测
	private float tvoc; //air 监测
	private float co2; //air 监测
	private float hcho; //air 监测
	private String lock_status;
	private String lock_battery;
	private int lock_battery_voltage;
	private String door_sensor_status;
	private String door_sensor_battery;
	private int door_sensor_battery_voltage;


	/**
	 * smart Bath Heater info
	 */
	private String gear;//风暖档位
	private int set_bathtub_water;//出水设置温度
	private int curr_bathtub_water;//出水实际温度
	private String cool_water_0;//零冷水开关

	/**
	 * haier inductioncooker info
	 */
	private int error;//海尔电磁故障码
	private String child_lock;//海尔电磁童锁

	/**
	 * ime stove info
	 */
	private String stove_left;//因美煤气灶左灶开关
	private int stove_gear_left;//因美煤气灶左灶档位
	private int stove_timer_left;//因美煤气灶左灶剩余时间
	private String stove_right;//因美煤气灶右灶开关
	private int stove_gear_right;//因美煤气灶右灶档位
	private int stove_timer_right;//因美煤气灶右灶剩余时间
	private int error_left;//因美煤气灶左灶故障码
	private int error_right;//因美煤气灶右灶故障码

	/**
	 * haier refrigerator info
	 */
	private String delay;//海尔冰箱预约开关
	private String clean;//海尔冰箱清洗功能开关
	private String microwave;//海尔冰箱保鲜功能开关

	private int color_brightness;//色彩亮度

	private String strength;//pp-cotter filter info
	private String water_level;
	private String ultrasonic;//超声波开关
	private String rinse_state;

	private String create_state;//造水状态
	private int full_state;//满水标志
	private float tap_water;//原水
	private float pure_water;//纯水
	private String state;//工作状态
	private int work_time;//工作时长
	private String menu;//当前菜单
	private int mode_menu;//模式
	private int work_temp_gear;//加热档
	private int work_time_gear;//工作时长档

	/**
	 * X49 air purifier info
	 */
    private int noise;	//噪声
	/**
	 * A Parcel in this code has no boolean write, so the flag travels as one byte, 1 or 0, and is
	 * read back as true for any nonzero byte.
	 */
	private boolean exceed;//超标标记
	private float total_water;//累计用水量
	private float curr_flow_water;//当前流量

	/**
	 * COWAY RO purifier info
	 */
	private int tds;//tds
	private int pc_time;//pc
	private int ro_time;//ro
	private int c_time;//c

    /**
     * It is parceled after c_time and ahead of the three sensor status strings, as the comments in
     * both parcel methods note.
     */
    private String online_state;//在线状态

	@Override
	public double getPm2_5() {
		return pm2_5;
	}

	@Override
	public void setPm2_5(double pm2_5) {
		this.pm2_5 = pm2_5;
	}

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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Humidity appears in two separate fields: this one and humidity. They are parceled at
	 * different positions and are never copied into each other.
	 */
	@Override
	public double getCurr_humidity() {
		return curr_humidity;
	}

	public void setCurr_humidity(double curr_humidity) {
		this.curr_humidity = curr_humidity;
	}

	/**
	 * It returns 0 because every value written is a primitive or a String, and none is a file
	 * descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * It leaves every field at its Java default (0, 0.0, false or null) until setters,
	 * setDeviceValue or Gson fill it.
	 */
	public Dev_state() {
		super();
	}
	
	//---------------------Parcelable-----------------------
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(value);
		// writeString accepts null, and readString returns null for it, so unset String fields
		// survive the round trip as null.
		dest.writeString(power);// 电源
		dest.writeString(playstatus);
		dest.writeString(audio_src);
		dest.writeInt(volume);
		dest.writeString(play_mode);
		dest.writeString(cur_play_song);
		dest.writeInt(totaltime);
		dest.writeInt(current);//剩余时间设置
		dest.writeString(bakedry);
		dest.writeInt(bakedryt);
		dest.writeString(position);
		dest.writeString(anion);
		dest.writeString(motor);
		dest.writeString(voice);
		dest.writeString(light);
		dest.writeString(winddry);
		dest.writeInt(dist);
		dest.writeString(dis);
		dest.writeInt(winddryt);
		dest.writeString(open_type);
		dest.writeString(pwd_surplus);
		dest.writeString(card_surplus);
		dest.writeString(fingerprint_surplus);
		dest.writeString(battery);
		dest.writeInt(battery_value);
		dest.writeString(password);
		dest.writeInt(count_number);
		dest.writeInt(count_times);
		dest.writeString(mode); 
		dest.writeInt(r);// r
		dest.writeInt(g);// g
		dest.writeInt(b);// b
		dest.writeString(rgb_mode);
		dest.writeInt(speed);// speed
		dest.writeInt(brightness); // brightness
		dest.writeString(service_url);
		dest.writeString(user_name);
		dest.writeString(rtsp_url);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(wind_speed);
		// Doubles occupy 8 bytes in the parcel and floats 4, so writing one of these with
		// writeFloat while the reader still uses readDouble would misalign every field after it.
		dest.writeDouble(set_temperature);	
		dest.writeDouble(curr_temperature);	
		dest.writeDouble(pm);	
		dest.writeDouble(humidity);
		dest.writeDouble(temperature);
		dest.writeDouble(voc);	
		dest.writeLong(time);	
		dest.writeDouble(pm2_5);
		dest.writeString(uuid);

		// E, V, P and A are floats, unlike the double readings just before them. Their reads at
		// the matching spot use readFloat.
		dest.writeFloat(E);
		dest.writeFloat(V);
		dest.writeFloat(P);
		dest.writeFloat(A);
		dest.writeString(c_l_t);
		dest.writeDouble(curr_humidity);

		dest.writeFloat(pm10);
		dest.writeFloat(tvoc);
		dest.writeFloat(co2);
		dest.writeFloat(hcho);
		dest.writeString(lock_status);
		dest.writeString(lock_battery);
		dest.writeInt(lock_battery_voltage);
		dest.writeString(door_sensor_status);
		dest.writeString(door_sensor_battery);
		dest.writeInt(door_sensor_battery_voltage);
		dest.writeString(gear);
		dest.writeInt(set_bathtub_water);
		dest.writeInt(curr_bathtub_water);
		dest.writeString(cool_water_0);
		dest.writeInt(error);
        dest.writeString(child_lock);
        dest.writeString(stove_left);
        dest.writeInt(stove_gear_left);
        dest.writeInt(stove_timer_left);
        dest.writeString(stove_right);
        dest.writeInt(stove_gear_right);
        dest.writeInt(stove_timer_right);
        dest.writeInt(error_left);
        dest.writeInt(error_right);
        dest.writeString(delay);
        dest.writeString(clean);
        dest.writeString(microwave);

		dest.writeInt(color_brightness);
		dest.writeString(strength);
		dest.writeString(water_level);
		dest.writeString(ultrasonic);
		dest.writeString(rinse_state);
		dest.writeString(create_state);
		dest.writeInt(full_state);
		dest.writeFloat(tap_water);
		dest.writeFloat(pure_water);
		dest.writeString(state);
		dest.writeInt(work_time);
		dest.writeString(menu);
		dest.writeInt(mode_menu);
		dest.writeInt(work_temp_gear);
		dest.writeInt(work_time_gear);

		dest.writeInt(noise);
		// exceed is encoded as the byte 1 for true and 0 for false.
		dest.writeByte((byte) (exceed ? 1 : 0));
		dest.writeFloat(total_water);
		dest.writeFloat(curr_flow_water);

		// work_state is written here, not near power where it is declared. The constructor reads
		// it at the same late spot.
		dest.writeString(work_state);
		dest.writeInt(tds);
		dest.writeInt(pc_time);
		dest.writeInt(ro_time);
		dest.writeInt(c_time);

        // The sensor statuses follow online_state. New fields go after them, in both methods.
        dest.writeString(online_state);
		dest.writeString(temperature_sensor_status);
		dest.writeString(pm25_sensor_status);
		dest.writeString(hcho_voc_sensor_status);
	}

	/**
	 * Android looks up a public static field named exactly CREATOR to rebuild parceled objects.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
	 * of the requested size.
	 */
	public static final Creator<Dev_state> CREATOR = new Creator<Dev_state>() {

		@Override
		public Dev_state[] newArray(int size) {
			return new Dev_state[size];
		}

		@Override
		public Dev_state createFromParcel(Parcel source) {
			return new Dev_state(source);
		}
	};

	/**
	 * It reads the values back in exactly the order writeToParcel wrote them. It calls super()
	 * first, so only the fields declared in this class are restored from the parcel.
	 */
	public Dev_state(Parcel in) {
		super();
		// value is read first because it was written first. Every read after this depends on the
		// previous ones having consumed the right number of bytes.
		this.value = in.readInt();
		this.power = in.readString();
		this.playstatus = in.readString();		
		this.audio_src =in.readString();		
		this.volume = in.readInt();		
		this.play_mode = in.readString();		
		this.cur_play_song =in.readString();		
		this.totaltime = in.readInt();		
		// current comes after totaltime here, matching the write order rather than the declaration
		// order.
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
		this.wind_speed =in.readString();
		this.set_temperature = in.readDouble();
		this.curr_temperature = in.readDouble();
		this.pm= in.readDouble();
		this.humidity = in.readDouble();
		this.temperature = in.readDouble();
		this.voc = in.readDouble();
		this.time = in.readLong();
		this.pm2_5 = in.readDouble();
		this.uuid = in.readString();

		// These four floats must stay between the uuid string and c_l_t to match the writes.
		this.E = in.readFloat();
		this.V = in.readFloat();
		this.P = in.readFloat();
		this.A = in.readFloat();
		this.c_l_t =in.readString();
		this.curr_humidity = in.readDouble();
		this.pm10 = in.readFloat();
		this.tvoc = in.readFloat();
		this.co2 = in.readFloat();
		this.hcho = in.readFloat();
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
        this.microwave = in.readString();

        this.color_brightness = in.readInt();
        this.strength = in.readString();
        this.water_level = in.readString();
        this.ultrasonic = in.readString();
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

        this.noise = in.readInt();
		// Any nonzero byte becomes true. writeToParcel only ever writes 1 or 0.
		this.exceed = in.readByte() != 0;
        this.total_water = in.readFloat();
        this.curr_flow_water = in.readFloat();
        // work_state is read at the late position where writeToParcel placed it, between
        // curr_flow_water and tds.
        this.work_state = in.readString();
        this.tds = in.readInt();
        this.pc_time = in.readInt();
        this.ro_time = in.readInt();
        this.c_time = in.readInt();

        // The sensor statuses are read after online_state, where writeToParcel put them.
        this.online_state = in.readString();
		this.temperature_sensor_status = in.readString();
		this.pm25_sensor_status = in.readString();
		this.hcho_voc_sensor_status = in.readString();
	}
	
	//---------------------Normal start-----------------------
	
	@Override
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String getWind_speed() {
		return wind_speed;
	}
	public void setWind_speed(String wind_speed) {
		this.wind_speed = wind_speed;
	}
	@Override
	public double getPm() {
		return pm;
	}
	@Override
    public double getHumidity() {
		return humidity;
	}
	@Override
    public double getTemperature() {
		return temperature;
	}
	@Override
    public double getVoc() {
		return voc;
	}
	public void setPm(double pm) {
		this.pm = pm;
	}
	public void setHumidity(double humidity) {
		this.humidity = humidity;
	}
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	public void setVoc(double voc) {
		this.voc = voc;
	}
	public void setTotaltime(int totaltime) {
		this.totaltime = totaltime;
	}
	@Override
	public int getTotaltime() {
		return totaltime;
	}
	@Override
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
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
	/**
	 * Color.argb packs alpha 255 and the three components into one 0xAARRGGBB int. For example,
	 * r=255, g=128 and b=0 give 0xFFFF8000. The components are passed through without clamping.
	 */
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

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void setPower(String power) {
		this.power = power;
	}

	public void setPlaystatus(String playstatus) {
		this.playstatus = playstatus;
	}

	public void setAudio_src(String audio_src) {
		this.audio_src = audio_src;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	@Override
	public String getCur_play_song() {
		return cur_play_song;
	}

	@Override
	public String getBakedry() {
		return bakedry;
	}

	@Override
	public int getBakedryt() {
		return bakedryt;
	}
	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getPower() {
		return power;
	}

	@Override
	public String getPlaystatus() {
		return playstatus;
	}

	@Override
	public String getAudio_src() {
		return audio_src;
	}

	@Override
	public int getVolume() {
		return volume;
	}

	@Override
	public String getPlay_mode() {
		return play_mode;
	}

	public void setPlay_mode(String play_mode) {
		this.play_mode = play_mode;
	}

	@Override
	public String getPosition() {
		return position;
	}

	@Override
	public String getAnion() {
		return anion;
	}

	@Override
	public String getMotor() {
		return motor;
	}

	@Override
	public String getVoice() {
		return voice;
	}

	@Override
	public String getLight() {
		return light;
	}

	@Override
	public String getWinddry() {
		return winddry;
	}

	@Override
	public int getDist() {
		return dist;
	}

	@Override
	public String getDis() {
		return dis;
	}

	@Override
	public int getWinddryt() {
		return winddryt;
	}

	/**
	 * Copies thirteen fields from a DeviceValue: the group from anion to winddryt, plus brightness
	 * and value. All other fields keep their current values. A null argument leaves the whole
	 * object unchanged.
	 */
	public void setDeviceValue(DeviceValue value){
        if (null!=value){
        	anion =value.getAnion();
        	bakedry = value.getBakedry();
        	bakedryt = value.getBakedryt(); 
        	position = value.getPosition();
        	motor =	value.getMotor();
        	voice =	value.getVoice();
        	light =	value.getLight();
        	winddry = value.getWinddry();
        	dis= value.getDis();
        	dist= value.getDist(); 
        	winddryt = value.getWinddryt();
        	brightness = value.getBrightness();
        	// The parameter is also named value, so the field must be qualified with this. Without
        	// it, the assignment would target the parameter and the field would not change.
        	this.value = value.getValue();
        }
	}


	public void setCur_play_song(String cur_play_song) {
		this.cur_play_song = cur_play_song;
	}

	public void setBakedry(String bakedry) {
		this.bakedry = bakedry;
	}

	public void setBakedryt(int bakedryt) {
		this.bakedryt = bakedryt;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAnion(String anion) {
		this.anion = anion;
	}

	public void setMotor(String motor) {
		this.motor = motor;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public void setWinddry(String winddry) {
		this.winddry = winddry;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	
	public void setDis(String dis) {
		this.dis = dis;
	}

	public void setWinddryt(int winddryt) {
		this.winddryt = winddryt;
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

	/**
	 * Only wind_speed is included, so logging this object shows none of the other fields.
	 */
	@Override
	public String toString() {
		return "Dev_state [wind_speed=" + wind_speed + "]";
	}
	@Override
	public String getService_url() {
		return service_url;
	}
	public void setService_url(String service_url) {
		this.service_url = service_url;
	}
	@Override
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	@Override
	public String getRtsp_url() {
		return rtsp_url;
	}
	public void setRtsp_url(String rtsp_url) {
		this.rtsp_url = rtsp_url;
	}

	@Override
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	@Override
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public float getE() {
		return E;
	}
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
	public float getPm10() {
		return pm10;
	}

	public void setPm10(float pm10) {
		this.pm10 = pm10;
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
	public float getHcho() {
		return hcho;
	}

	public void setHcho(float hcho) {
		this.hcho = hcho;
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

	/**
	 * This single code is separate from error_left and error_right. Those two are parceled after
	 * the stove timers, while this one comes before child_lock.
	 */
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

    public void setStove_gear_left(int stove_grar_left) {
        this.stove_gear_left = stove_grar_left;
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
	 * Returns false until setExceed or unparceling sets it, since booleans default to false.
	 */
	@Override
	public boolean isExceed() {
		return exceed;
	}

	public void setExceed(boolean exceed) {
		this.exceed = exceed;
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
	public String getWork_state() {
		return work_state;
	}

	public void setWork_state(String work_state) {
		this.work_state = work_state;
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

	@Override
	public int getC_time() {
		return c_time;
	}

	public void setC_time(int c_time) {
		this.c_time = c_time;
	}

	/**
	 * This int is independent of the string battery field and reads 0 when never set, which looks
	 * the same as a reported zero.
	 */
	@Override
	public int getBattery_value() {
		return battery_value;
	}

	public void setBattery_value(int battery_value) {
		this.battery_value = battery_value;
	}

	/**
	 * Reads null until set, and null survives parceling. Callers comparing it to a state string
	 * should test for null first.
	 */
	@Override
	public String getOnline_state() {
		return online_state;
	}

	public void setOnline_state(String online_state) {
		this.online_state = online_state;
	}
}
