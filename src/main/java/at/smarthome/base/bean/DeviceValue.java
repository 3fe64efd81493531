/*
 * Parcelable set of device setting values: ints, strings and one double, temperature, each with a
 * plain getter and setter. Unset ints read as 0, unset strings as null and temperature as 0.0. All
 * twenty fields cross the Parcel in one fixed order that the Parcel constructor and writeToParcel
 * share.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceValue implements Parcelable {
    private int value;

    /**
     * dist pairs with the string dis, just as winddryt pairs with winddry and bakedryt with
     * bakedry. Both halves of each pair are stored and parceled as separate values.
     */
    private int dist;
    private String dis;
    private int winddryt;
    private String winddry;
    private int volume;
    private String voice;
    private int brightness;
    private String light;
    private int bakedryt;
    private String bakedry;
    private String position;
    private String anion;
    private String motor;
    private String rgb_mode;
    private int speed;
    private String url;
    private String display_name;
    private int duration;
    /**
     * The only double field, so fractional values such as 25.5 survive parceling without rounding.
     */
    private double temperature;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getBakedry() {
        return bakedry;
    }

    public void setBakedry(String bakedry) {
        this.bakedry = bakedry;
    }

    public int getBakedryt() {
        return bakedryt;
    }

    public void setBakedryt(int bakedryt) {
        this.bakedryt = bakedryt;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAnion() {
        return anion;
    }

    public void setAnion(String anion) {
        this.anion = anion;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getWinddry() {
        return winddry;
    }

    public void setWinddry(String winddry) {
        this.winddry = winddry;
    }

    public int getDist() {
        return dist;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public int getWinddryt() {
        return winddryt;
    }

    public void setWinddryt(int winddryt) {
        this.winddryt = winddryt;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRgb_mode() {
        return rgb_mode;
    }

    public void setRgb_mode(String rgb_mode) {
        this.rgb_mode = rgb_mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Lets Android rebuild a DeviceValue from a Parcel through the protected constructor and
     * create typed arrays of it.
     */
    public static final Parcelable.Creator<DeviceValue> CREATOR = new Parcelable.Creator<DeviceValue>() {
        @Override
        public DeviceValue createFromParcel(Parcel in) {
            return new DeviceValue(in);
        }

        @Override
        public DeviceValue[] newArray(int size) {
            return new DeviceValue[size];
        }
    };

    public DeviceValue() {
        super();
    }

    /**
     * Reads in the exact order writeToParcel writes, which differs from the field declaration
     * order. Each read takes the next slot. If writeToParcel wrote brightness then volume but this
     * side read volume first, a brightness of 80 and volume of 30 would come back as volume 80 and
     * brightness 30.
     */
    protected DeviceValue(Parcel in) {
        value = in.readInt();
        bakedry = in.readString();
        bakedryt = in.readInt();
        position=in.readString();
        anion = in.readString();
        motor = in.readString();
        voice = in.readString();
        light = in.readString();
        winddry = in.readString();
        dist = in.readInt();
        dis = in.readString();
        winddryt = in.readInt();
        brightness = in.readInt();
        volume=in.readInt();
        // temperature must be read with readDouble to match writeDouble. Any other read here would
        // take the wrong number of bytes and shift every field after it.
        temperature = in.readDouble();
        duration = in.readInt();
        display_name = in.readString();
        url = in.readString();
        rgb_mode = in.readString();
        speed = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty values in a fixed order. A new field must be added at the same position
        // here and in the Parcel constructor, or every value after it is read into the wrong
        // field.
        dest.writeInt(value);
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
        dest.writeInt(brightness);
        dest.writeInt(volume);
        dest.writeDouble(temperature);
        dest.writeInt(duration);
        dest.writeString(display_name);
        dest.writeString(url);
        dest.writeString(rgb_mode);
        dest.writeInt(speed);
    }
}
