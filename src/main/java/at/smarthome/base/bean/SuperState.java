/*
 * Gives many kinds of device state one common type: every getter here returns a neutral default
 * (an empty string, 0, 0.0 or false), so a caller can ask any state object for any property
 * without knowing its concrete class. A concrete subclass overrides only the getters for the
 * readings it carries, and must implement the abstract pairs for the current song, power, PM2.5,
 * the three sensor statuses and c_l_t. Because the class implements Parcelable without defining
 * writeToParcel or describeContents, each concrete subclass must supply those, plus the CREATOR
 * Android uses to unparcel it.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

/**
 * Only the methods declared abstract below must be implemented by a subclass; every other getter
 * may be left as it is, and the only setters here are the abstract ones, so any other value can be
 * set only through subclass code.
 */
public abstract class SuperState implements Parcelable {


    /**
     * Returns 0 by default; a caller that sees 0 cannot tell an unsupported property from a real
     * zero reading, and the same holds for the empty-string defaults below.
     */
    public int getValue() {
        return 0;
    }


    /**
     * 开关
     *
     * @return
     */
    public String getPower() {
        // Power is the only property in this switch group with an abstract setter, so every
        // subclass must accept setPower even when it keeps this default for reading.
        return "";
    }

    public String getPlaystatus() {
        return "";
    }

    public String getAudio_src() {
        return "";
    }

    public int getVolume() {
        return 0;
    }

    public String getPlay_mode() {
        return "";
    }

    /**
     * Unlike the other player getters, this one has no default, so each subclass must answer it
     * even if it carries no player state.
     */
    public abstract String getCur_play_song();

    public abstract void setPower(String power);

    /**
     * 窗帘
     *
     * @return
     */
    public String getPosition() {
        return "";
    }

    /**
     * 阴离子发生器
     *
     * @return
     */
    public String getAnion() {
        return "";
    }

    /**
     * 发声马达
     *
     * @return
     */
    public String getMotor() {
        return "";
    }

    public String getVoice() {
        return "";
    }


    /**
     * 灯
     *
     * @return
     */
    public String getLight() {
        return "";
    }

    /**
     * 电暖
     *
     * @return
     */

    public String getWinddry() {
        return "";
    }

    /**
     * 超声波
     */
    public int getDist() {
        // getDist returns an int and getDis below returns a String; they are independent defaults,
        // so overriding one leaves the other at its default.
        return 0;
    }


    public String getDis() {
        return "";
    }


    /**
     * 取暖温度
     *
     * @return
     */
    public int getWinddryt() {
        // Heating temperatures here and in getBakedryt are ints, while getSet_temperature and
        // getCurr_temperature further down are doubles, so callers must use the getter that
        // matches the device.
        return 0;
    }


    /**
     * 地暖
     */
    public String getBakedry() {
        return "";
    }


    /**
     * 地暖温度
     *
     * @return
     */
    public int getBakedryt() {
        return 0;
    }


    /**
     * 智能门锁
     *
     * @return
     */
    public String getOpen_type() {
        return "";
    }


    public String getPwd_surplus() {
        return "";
    }


    public String getCard_surplus() {
        return "";
    }


    public String getFingerprint_surplus() {
        return "";
    }


    /**
     * getBattery in this lock group is a String; getLock_battery, getLock_battery_voltage and
     * getBattery_value further down are separate defaults and do not read it.
     */
    public String getBattery() {
        return "";
    }


    public String getPassword() {
        return "";
    }


    public long getTime() {
        return 0;
    }


    public int getCount_number() {
        return 0;
    }


    public int getCount_times() {
        return 0;
    }


    /**
     * rgb灯
     *
     * @return
     */
    public String getMode() {
        return "";
    }


    /**
     * getR, getG and getB are separate channels with a default of 0; getRGBColor below is its own
     * default and is not derived from them.
     */
    public int getR() {
        return 0;
    }


    public int getG() {
        return 0;
    }


    public int getB() {
        return 0;
    }


    public String getRgb_mode() {
        return "";
    }


    public int getSpeed() {
        return 0;
    }


    /**
     * 单色灯
     *
     * @return
     */
    public int getBrightness() {
        return 0;
    }


    public int getRGBColor() {
        return 0;
    }


    public double getSet_temperature() {
        //设置
        return 0;
    }


    public double getCurr_temperature() {
        //当前
        return 0;
    }


    /**
     * 监控
     *
     * @return
     */
    public int getTotaltime() {
        return 0;
    }


    public int getCurrent() {
        return 0;
    }


    public String getService_url() {
        return "";
    }


    public String getUser_name() {
        return "";
    }


    public String getRtsp_url() {
        return "";
    }


    public int getWidth() {
        return 0;
    }


    public int getHeight() {
        return 0;
    }


    /**
     * 空气净化器
     *
     * @return
     */
    public String getWind_speed() {
        return "";
    }


    /**
     * pm2.5 读写
     */
    public abstract double getPm2_5();

    /**
     * getPm2_5 and this setter are abstract, so PM2.5 is a value every subclass must hold; getPm
     * below is an independent default and does not return it.
     */
    public abstract void setPm2_5(double pm25);


    public double getPm() {
        return 0;
    }


    public double getHumidity() {
        return 0;
    }


    public double getCurr_humidity() {
        return 0;
    }


    public double getTemperature() {
        return 0;
    }


    public double getVoc() {
        return 0;
    }


    /**
     * 智能插座
     *
     * @return
     */
    public float getE() {
        // Socket readings (getE, getV, getP, getA) and the air-box readings after them are floats,
        // while the air-purifier readings above are doubles.
        return 0;
    }


    public float getV() {
        return 0;
    }


    public float getP() {
        return 0;
    }


    public float getA() {
        return 0;
    }


    /**
     * 空气盒
     *
     * @return
     */
    public float getPm10() {
        return 0;
    }


    public float getTvoc() {
        return 0;
    }


    public float getCo2() {
        return 0;
    }


    public float getHcho() {
        return 0;
    }


    /**
     * 空调伴侣
     *
     * @return
     */

    public abstract String getPm25_sensor_status();

    /**
     * The three sensor-status getter and setter pairs in this group are abstract, so each subclass
     * must store them even when it models no such sensor.
     */
    public abstract void setPm25_sensor_status(String pm25_sensor_status);

    public abstract String getHcho_voc_sensor_status();

    public abstract void setHcho_voc_sensor_status(String hcho_voc_sensor_status);

    public abstract String getTemperature_sensor_status();

    public abstract void setTemperature_sensor_status(String temperature_sensor_status);


    public double getSet_summer_temperature() {
        return 0;

    }


    public double getSet_winter_temperature() {
        return 0;
    }


    public String getHot_water() {
        return "";
    }


    public String getHumidif() {
        return "";
    }


    public String getAlarm() {
        return "";
    }


    /**
     * Temperature and humidity values in this dehumidifier and heat-pump group are Strings rather
     * than numbers, so callers must parse them and handle the empty default.
     */
    public String getDehumr_w_t_in() {
        return "";
    }


    public String getDehumr_w_h_in() {
        return "";
    }


    public String getDehumr_w_t_out() {
        return "";

    }


    public String getDehumr_w_h_out() {
        return "";

    }


    public String getHeat_pump_t_back() {
        return "";
    }


    public String getHeat_pump_t_out() {
        return "";
    }


    public String getTubule_t_in() {
        return "";
    }


    public String getTubule_t_out() {
        return "";
    }


    public String getUse_hot_water() {
        return "";
    }


    /**
     * 智能门锁
     *
     * @return
     */

    public String getLock_status() {
        return "";

    }


    public String getLock_battery() {
        return "";
    }


    public int getLock_battery_voltage() {
        return 0;
    }


    public String getDoor_sensor_battery() {
        return "";
    }


    public int getDoor_sensor_battery_voltage() {
        return 0;
    }


    public String getDoor_sensor_status() {
        return "";
    }


    public String getGear() {
        return "";
    }


    public int getSet_bathtub_water() {
        return 0;
    }


    public int getCurr_bathtub_water() {
        return 0;
    }


    public String getCool_water_0() {
        return "";
    }


    public int getError() {
        return 0;
    }


    public String getChild_lock() {
        return "";
    }


    public String getStove_left() {
        return "";
    }


    /**
     * Left and right stove zones each have their own state, gear, timer and error getter; neither
     * side falls back to the other.
     */
    public int getStove_gear_left() {
        return 0;
    }


    public int getStove_timer_left() {
        return 0;
    }


    public String getStove_right() {
        return "";
    }


    public int getStove_gear_right() {
        return 0;

    }


    public int getStove_timer_right() {
        return 0;
    }


    public int getError_left() {
        return 0;
    }


    public int getError_right() {
        return 0;
    }


    public String getDelay() {
        return "";
    }


    public String getClean() {
        return "";
    }


    public String getRinse_state() {
        return "";
    }


    public String getCreate_state() {
        return "";
    }


    public int getFull_state() {
        return 0;
    }


    public float getTap_water() {
        return 0;
    }


    public float getPure_water() {
        return 0;
    }


    public String getState() {
        return "";
    }


    public int getWork_time() {
        return 0;
    }


    public String getMenu() {
        return "";

    }


    public int getMode_menu() {
        return 0;
    }


    public int getWork_temp_gear() {
        return 0;
    }


    public int getWork_time_gear() {
        return 0;
    }


    public String getMicrowave() {
        return "";
    }


    public int getColor_brightness() {
        return 0;
    }


    public String getStrength() {
        return "";
    }


    public String getWater_level() {
        return "";
    }


    public String getUltrasonic() {
        return "";

    }


    public int getNoise() {
        return 0;
    }


    public boolean isExceed() {
        return false;
    }


    public float getTotal_water() {
        return 0;
    }


    public float getCurr_flow_water() {
        return 0;
    }


    public int getTds() {
        return 0;
    }


    public int getPc_time() {
        return 0;
    }


    public int getRo_time() {
        return 0;
    }


    public int getC_time() {
        return 0;
    }


    public String getWork_state() {
        return "";
    }


    public int getBattery_value() {
        return 0;
    }


    public String getOnline_state() {
        return "";
    }

    /**
     * 磁力开关锁 c_l_t
     */

    public abstract String get_c_l_t();

    /**
     * The getter is get_c_l_t and the setter setC_l_t, so code that pairs getters with setters by
     * name will not match them; both are abstract.
     */
    public abstract void setC_l_t(String is_c_l_t);

}
