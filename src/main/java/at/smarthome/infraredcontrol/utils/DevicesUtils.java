/*
 * Maps a device class-type string to the text, flags and command keywords the app uses for that
 * device. The outputs are localized display names, whether the device shows on the home page, in
 * scene lists or in batch scene editing, a coarse category, the label-to-command map offered for
 * scene actions, and the command that toggles it. Every method is static and keeps no state; each
 * takes the type directly or reads it through getDevClassType(), then tests it against fixed
 * literals in if/else chains where the first match wins. Display text comes from
 * BaseApplication.getInstance() resources, and the small predicates isBGM, isLock, isCenterAir,
 * isZB and the sensor-prefix checks are reused by several callers.
 */
package at.smarthome.infraredcontrol.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;

import java.util.Map;

/**
 * Declares no fields and is never instantiated here. Every helper is static and works only from
 * the type string, plus, in getSwitchAction, the device's power or play state.
 */
public class DevicesUtils extends BaseDevicesUtils {


    /**
     * Returns the localized label for one of twelve listed types; any other value falls back to
     * the aircondition label, so the result is never null. devClassType is the receiver of every
     * equals call, so a null argument throws NullPointerException before any branch is chosen.
     */
    public static String getHongWaiType(String devClassType) {
        String type;
        if (devClassType.equals("amplifier")) {
            type = BaseApplication.getInstance().getString(R.string.gongfang);
        } else if (devClassType.equals("tv")) {
            type = BaseApplication.getInstance().getString(R.string.tv);
        } else if (devClassType.equals("dvb")) {
            type = BaseApplication.getInstance().getString(R.string.stb);
        } else if (devClassType.equals("aircondition")) {
            type = BaseApplication.getInstance().getString(R.string.aircondition);
        } else if (devClassType.equals("dvd")) {
            type = BaseApplication.getInstance().getString(R.string.dvd);
        } else if (devClassType.equals("fan")) {
            type = BaseApplication.getInstance().getString(R.string.fan);
        } else if (devClassType.equals("projector")) {
            type = BaseApplication.getInstance().getString(R.string.projector);
        } else if (devClassType.equals("air_purifier")) {
            type = BaseApplication.getInstance().getString(R.string.air_purifier);
        } else if (devClassType.equals("light")) {
            type = BaseApplication.getInstance().getString(R.string.light);
        } else if (devClassType.equals("dimmer")) {
            type = BaseApplication.getInstance().getString(R.string.dimmer);
        } else if (devClassType.equals("audio")) {
            // Here audio gets the coordin_xz_speaker label, while getDeviceName gives audio the
            // telecontroller_a9 label, so the two methods name the same type differently.
            type = BaseApplication.getInstance().getString(R.string.coordin_xz_speaker);
        } else if (devClassType.equals("dvb_net")) {
            type = BaseApplication.getInstance().getString(R.string.dvb_net);
        } else {
            // Fallback for anything unmatched, e.g. "repeater" or "socket" also yield the
            // aircondition label here, unlike getDeviceName, which echoes the raw type.
            type = BaseApplication.getInstance().getString(R.string.aircondition);
        }
        return type;
    }

    /**
     * 是否显示设备到home页面
     */
    public static boolean isHomeShowDevices(SuperDevice dev) {
        // Starts false and becomes true only when a branch matches. Every comparison calls equals
        // on the literal, so a null class type stays false rather than throwing, although dev
        // itself must be non-null. Two branches delegate: isBGM(dev) adds coordin_xz_speaker,
        // coordin_at_speaker and speaker_panel, and isCenterAir matches exactly central_air.
        boolean isShow = false;
        String dev_class_type = dev.getDevClassType();

        if ("light".equals(dev_class_type)) {
            isShow = true;
        } else if ("dimmer".equals(dev_class_type)) {
            isShow = true;
        } else if ("curtain".equals(dev_class_type)
                || "curtain_keco_k".equals(dev_class_type)) {
            isShow = true;
        } else if ("socket".equals(dev_class_type)) {
            isShow = true;
        } else if ("thermostat".equals(dev_class_type)) {
            isShow = true;
        } else if ("repeater".equals(dev_class_type)) {
            isShow = true;
        } else if ("tv".equals(dev_class_type)) {
            isShow = true;
        } else if ("aircondition".equals(dev_class_type)) {
            isShow = true;
        } else if ("dvd".equals(dev_class_type)) {
            isShow = true;
        } else if ("amplifier".equals(dev_class_type)) {
            isShow = true;
        } else if ("audio".equals(dev_class_type)) {
            isShow = true;
        } else if ("fresh_air_system".equals(dev_class_type)) {
            isShow = true;
        } else if ("floor_warm".equals(dev_class_type)) {
            isShow = true;
        } else if (isBGM(dev)) {
            isShow = true;
        } else if ("icool".equals(dev_class_type)) {
            isShow = true;
        } else if ("dvb".equals(dev_class_type)) {
            isShow = true;
        } else if ("dryingracks".equals(dev_class_type)) {
            isShow = true;
        } else if ("smartlock".equals(dev_class_type)
                || "smartlock_hl".equals(dev_class_type)
                || "smartlock_at".equals(dev_class_type)) {
            // Lock variants are spelled out here instead of using isLock, so smartlock_at_face is
            // matched only by its own branch near the end and smartlock_miwa by the next one.
            isShow = true;
        } else if ("smartlock_miwa".equals(dev_class_type)) {
            isShow = true;
        } else if ("rgb_light".equals(dev_class_type)) {
            isShow = true;
        } else if ("camera_onvif".equals(dev_class_type)
                || "ipcam".equals(dev_class_type)) {
            isShow = true;
        } else if (isCenterAir(dev_class_type)) {
            isShow = true;
        } else if ("coordin_air_haier".equals(dev_class_type)) {
            isShow = true;
        } else if ("aqms".equals(dev_class_type)) {
            isShow = true;
        } else if ("fan".equals(dev_class_type)) {
            isShow = true;
        } else if ("projector".equals(dev_class_type)) {
            isShow = true;
        } else if ("air_purifier".equals(dev_class_type)) {
            isShow = true;
        } else if ("valve_controller".equals(dev_class_type)) {
            isShow = true;
        } else if ("telecontroller_a9".equals(dev_class_type)) {
            isShow = true;
        } else if ("dvb_net".equals(dev_class_type)) {
            isShow = true;
        } else if ("thermostat_jg".equals(dev_class_type)) {
            isShow = true;
        } else if ("thermostat".equals(dev_class_type)) {
            isShow = true;
        } else if ("central_airwater".equals(dev_class_type)) {
            isShow = true;
        } else if ("curtain_sf".equals(dev_class_type)) {
            isShow = true;
        } else if ("thermostat_knf".equals(dev_class_type)) {
            isShow = true;
        } else if ("air_detect_sj".equals(dev_class_type)) {
            isShow = true;
        } else if ("thermostat_jg_1".equals(dev_class_type)
                || "thermostat_jg_1_bs".equals(dev_class_type)) {
            isShow = true;
        } else if ("gas_heater".equals(dev_class_type)) {
            isShow = true;
        } else if ("gas_stove".equals(dev_class_type)) {
            isShow = true;
        } else if ("range_hood".equals(dev_class_type)) {
            isShow = true;
        } else if ("sterilizer".equals(dev_class_type)) {
            isShow = true;
        } else if ("dishwasher".equals(dev_class_type)) {
            isShow = true;
        } else if ("water_purifier".equals(dev_class_type)) {
            isShow = true;
        } else if ("electric_heater".equals(dev_class_type)) {
            isShow = true;
        } else if ("steam_oven".equals(dev_class_type)) {
            isShow = true;
        } else if ("color_dimmer".equals(dev_class_type)) {
            isShow = true;
        } else if ("electric_heater".equals(dev_class_type)) {
            isShow = true;
        } else if ("sensor_ws".equals(dev_class_type)) {
            isShow = true;
        } else if ("floor_warm_longer".equals(dev_class_type)) {
            isShow = true;
        } else if ("smart_bed".equals(dev_class_type)) {
            isShow = true;
        } else if ("smartlock_at_face".equals(dev_class_type)) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 设备名称
     */
    public static String getDeviceName(final String dev_class_type) {
        // Returns a localized product-type label, or the raw type string when nothing matches: an
        // unknown "foo" comes back as "foo", and a null type comes back as null because every test
        // calls equals on the literal or goes through a null-safe predicate. Many types share a
        // label; for example thermostat, thermostat_jg, thermostat_jg_1, thermostat_jg_1_bs and
        // thermostat_knf all map to R.string.wenkongqi.
        String type;
        if ("light".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.just_light);
        } else if ("dimmer".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.dimmer);
        } else if ("curtain".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.curtain);
        } else if ("socket".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.smartsocket);
        } else if ("thermostat".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("repeater".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.infrared_device);
        } else if ("tv".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.tv);
        } else if ("aircondition".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.aircondition);
        } else if ("dvd".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.dvd);
        } else if ("amplifier".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.gongfang);
        } else if ("fresh_air_system".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.fresh_air_sys);
        } else if ("floor_warm".equals(dev_class_type) ||
                "floor_warm_longer".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.hotfloor);
        } else if ("fresh_air_nt6".equals(dev_class_type) ||
                "fresh_air_nt1".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.new_trend_sys);
        } else if ("panel".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.panel);
        } else if (isBGM(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.coordin_xz_speaker);
            if ("audio".equals(dev_class_type)) {
                type = BaseApplication.getInstance().getString(R.string.telecontroller_a9);
            }
        } else if ("icool".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.icool);
        } else if ("coordin_zigbee".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.zigbee);
        } else if ("dvb".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.stb);
        } else if ("dvb_net".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.dvb_net);
        } else if ("dryingracks".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.liangyijia);
        } else if (isLock(dev_class_type)) {
            if ("smartlock_at_face".equals(dev_class_type)) {
                type = BaseApplication.getInstance().getString(R.string.smartlock_at_face);
            } else {
                type = BaseApplication.getInstance().getString(R.string.lock1);
            }
        } else if ("smartlock_miwa".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.lock1);
        } else if ("rgb_light".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.light_led);
        } else if ("camera_onvif".equals(dev_class_type)
                || "ipcam".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.monitor);

        } else if ("fresh_air_system".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.new_trend_sys);
        } else if ("central_airwater".equals(dev_class_type)) {
            // central_airwater is tested before isCenterAir so it keeps its own label;
            // central_airwater_longer has a separate label further down.
            type = BaseApplication.getInstance().getString(R.string.central_airwater);
        } else if (isCenterAir(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.center_air);
        } else if ("coordin_air_haier".equals(dev_class_type) ||
                "aqms".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.air_box);

        } else if ("sensor_co".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_co);
        } else if ("sensor_hw".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_hw);
        } else if ("sensor_mc".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_mc);
        } else if ("sensor_rq".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_rq);
        } else if ("sensor_sj".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_sj);
        } else if ("sensor_sos".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_sos);
        } else if ("sensor_ws".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_ws);
        } else if ("sensor_yw".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.sensor_yw);
        } else if ("safe_builtin".equals(dev_class_type)
                || "sensor_builtin".equals(dev_class_type)) {
            // safe_builtin and sensor_builtin share one label. sensor_builtout uses
            // safe_builtout_at, and coordin_at_sensor uses safe_builtout, so these three resource
            // strings must stay distinct if the types are to be told apart.
            type = BaseApplication.getInstance().getString(R.string.safe_builtin);
        } else if ("sensor_builtout".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.safe_builtout_at);
        } else if ("coordin_at_sensor".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.safe_builtout);
        } else if ("coordin_xb_robot".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.coordin_xb_robot);
        } else if ("curtain_panel".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.curtain_panel);
        } else if ("ir_dev".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.infrared);
        } else if ("fan".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.fan);
        } else if ("air_purifier".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.air_purifier);
        } else if ("projector".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.projector);
        } else if ("valve_controller".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.valve_controller);
        } else if ("telecontroller_a9".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.remote_control);
        } else if ("noise_jhm".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.noise_sensor);
        } else if ("noise".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.noisemeter);
        } else if ("thermostat_jg".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("thermostat_jg_1".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("thermostat_jg_1_bs".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("thermostat".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("air_purifier_cc".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.air_purifier);
        } else if ("central_airwater_longer".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.central_airwater_longer);
        } else if ("zigbee_to_485".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.zigbee2485);
        } else if ("curtain_sf".equals(dev_class_type) ||
                "curtain_keco_k".equals(dev_class_type)) {
            // curtain_sf and curtain_keco_k reuse the plain curtain label, so all three curtain
            // types display the same name here.
            type = BaseApplication.getInstance().getString(R.string.curtain);
        } else if ("thermostat_knf".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.wenkongqi);
        } else if ("air_detect_sj".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.air_detect_sj);
        } else if ("unlock_panel".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.unlock_panel);
        } else if ("gas_heater".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.gas_water_heater);
        } else if ("gas_stove".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.gas_stove);
        } else if ("sterilizer".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.disinfection_cabinet);
        } else if ("range_hood".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.rang_hood);
        } else if ("steam_oven".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.steam_oven);
        } else if ("color_dimmer".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.color_temp_light_d);
        } else if ("electric_heater".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.ele_water_heater);
        } else if ("dishwasher".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.dishwasher);
        }else if ("water_purifier".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.water_purifier);
        } else if ("smart_bed".equals(dev_class_type)) {
            type = BaseApplication.getInstance().getString(R.string.smart_bed);
        } else {
            // Fallback echoes the input, so a new type shows its raw identifier until a branch is
            // added for it, and a null type yields null.
            type = dev_class_type;
        }
        return type;
    }


    /**
     * 是否为背景音乐设备
     */
    public static boolean isBGM(String dev_class_type) {
        // True for the four background-music types coordin_xz_speaker, coordin_at_speaker,
        // speaker_panel and audio; null or any other value gives false because the literals are
        // the receivers. coordin_bsp_speaker and coordin_dsp_speaker are not included here,
        // although getCategoryClassType groups them with the speakers.
        if ("coordin_xz_speaker".equals(dev_class_type) || "coordin_at_speaker".equals(dev_class_type)
                || "speaker_panel".equals(dev_class_type) || "audio".equals(dev_class_type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Device overload used by isHomeShowDevices and getSwitchAction; dev must be non-null, while a
     * null class type simply yields false.
     */
    public static boolean isBGM(SuperDevice dev) {
        return isBGM(dev.getDevClassType());
    }

    /**
     * 是否为智能锁
     */
    public static boolean isLock(String dev_class_type) {
        // Null-safe equality test against four lock types. smartlock_miwa is not among them, so
        // getDeviceName tests it separately, and getSwitchAction, which relies on isLock, returns
        // "unknow" for it.
        return "smartlock".equals(dev_class_type)
                || "smartlock_hl".equals(dev_class_type)
                || "smartlock_at".equals(dev_class_type)
                || "smartlock_at_face".equals(dev_class_type);
    }

    /**
     * Device overload; dev must be non-null, and the class type may be null.
     */
    public static boolean isLock(SuperDevice dev) {
        return isLock(dev.getDevClassType());
    }

    /**
     * 是否为中央空调
     */
    public static boolean isCenterAir(String dev_class_type) {
        // Exact match only: "central_air" gives true, while "central_airwater" or "central_air_x"
        // give false. getCategoryClassType uses contains and isScenePageHidden uses startsWith
        // when they need the wider family.
        return "central_air".equals(dev_class_type);
    }

    /**
     * Device overload used by getSwitchAction; dev must be non-null.
     */
    public static boolean isCenterAir(SuperDevice dev) {
        return isCenterAir(dev.getDevClassType());
    }

    /**
     * 将设备类型归并为通用的类别
     */
    public static String getCategoryClassType(SuperDevice dev) {
        // Collapses related class types into one representative type string so variants can be
        // grouped together. A null or empty type returns "" before any branch, which also keeps
        // the later contains and indexOf calls from receiving null. A type that matches no group
        // is returned unchanged, e.g. "socket" stays "socket".
        String categoryName = "";
        if (TextUtils.isEmpty(dev.getDevClassType())) {
           return categoryName;
        }
        // This lock group includes smartlock_miwa but not smartlock_at_face, unlike isLock, so
        // smartlock_at_face falls through and is returned as itself.
        if (dev.getDevClassType().equals("smartlock") ||
                dev.getDevClassType().equals("smartlock_hl") || "smartlock_at".equals(dev.getDevClassType())
        || "smartlock_miwa".equals(dev.getDevClassType())) {
            categoryName = "smartlock";
        } else if ("coordin_at_speaker".equals(dev.getDevClassType()) ||
                "coordin_xz_speaker".equals(dev.getDevClassType()) || "speaker_panel".equals(dev.getDevClassType()) ||
                "coordin_bsp_speaker".equals(dev.getDevClassType()) || "coordin_dsp_speaker".equals(dev.getDevClassType())) {

            // Five speaker types collapse to coordin_at_speaker. audio is not in this group and
            // falls through unchanged.
            categoryName = "coordin_at_speaker";
        } else if ("coordin_air_haier".equals(dev.getDevClassType())||
                "aqms".equals(dev.getDevClassType()) ||
                "air_detect_sj".equals(dev.getDevClassType())) {
            // Air-quality boxes: coordin_air_haier, aqms and air_detect_sj all return
            // coordin_air_haier.
            categoryName = "coordin_air_haier";
        } else if ("camera_onvif".equals(dev.getDevClassType())
                || "ipcam".equals(dev.getDevClassType())) {
            categoryName = "camera_onvif";
        } else if ("curtain".equals(dev.getDevClassType())
                || "curtain_sf".equals(dev.getDevClassType())
                || "curtain_panel".equals(dev.getDevClassType())
                || "curtain_keco_k".equals(dev.getDevClassType())){
            // Four curtain variants, including the curtain_panel wall controller, all return
            // curtain.
            categoryName = "curtain";
        } else if ("thermostat_jg".equals(dev.getDevClassType())
        || "thermostat_jg_1".equals(dev.getDevClassType())
                || "thermostat_jg_1_bs".equals(dev.getDevClassType())
                ||"thermostat_knf".equals(dev.getDevClassType())) {
            // Four thermostat variants return thermostat_jg, while plain thermostat matches no
            // group and stays thermostat.
            categoryName = "thermostat_jg";
        } else if ("electric_heater".equals(dev.getDevClassType())
                || "gas_heater".equals(dev.getDevClassType())) {
            // 电热水器 燃气热水器
            categoryName = "electric_heater";
        } else if ("dimmer".equals(dev.getDevClassType()) ||
                "color_dimmer".equals(dev.getDevClassType())
                || "rgb_light".equals(dev.getDevClassType())) {
            // Dimmable and colored lighting (dimmer, color_dimmer, rgb_light) returns dimmer;
            // plain light stays light.
            categoryName = "dimmer";
        } else if ("aircondition".equals(dev.getDevClassType())
                || dev.getDevClassType().contains("central_air")) {
            // Uses contains rather than equals, so any type with central_air inside it joins this
            // group: central_air, central_airwater and central_airwater_longer all return
            // aircondition.
            categoryName = "aircondition";
        } else if ("tv".equals(dev.getDevClassType())
                || "dvb".equals(dev.getDevClassType()) || "dvb_net".equals(dev.getDevClassType())) {
            categoryName = "tv";
        }else {
            // isDefendDevices2 tests only for a sensor_ prefix, so every sensor_* type, sensor_ws
            // included, collapses to sensor_mc along with the two noise types. For example
            // sensor_yw becomes sensor_mc, while coordin_at_sensor has no sensor_ substring and is
            // returned as itself.
            if (isDefendDevices2(dev) || "noise".equals(dev.getDevClassType()) || "noise_jhm".equals(dev.getDevClassType())){
                categoryName = "sensor_mc";
            }else {
                categoryName = dev.getDevClassType();
            }

        }
        return categoryName;
    }

    /**
     * 是否显示在场景页面隐藏
     */
    public static boolean isScenePageHidden(SuperDevice dev) {
        // Returns true for types to leave out of the scene page and false otherwise. Every call
        // first writes an error-level log line with the type and the device name. A null type
        // counts as hidden and returns at once; this also protects the equals calls below, which
        // use type as their receiver and would otherwise throw.
        boolean isHide = false;
        String type = dev.getDevClassType();
        Logger.e("type=>" + type + "name=>" + dev.getDevicesName());
        if (type == null) {
            return true;
        }

        if (type.equals("panel") || type.equals("curtain_panel")) {
            isHide = true;
        } else if (type.equals("smartlock")) {
            isHide = true;
        } else if (type.equals("smartlock_at")) {
            isHide = true;
        } else if (type.equals("smartlock_miwa")) {
            isHide = true;
        } else if (type.equals("camera_onvif") || "ipcam".equals(type)) {
            isHide = true;
        } else if (type.equals("smartlock_hl") || type.equals("smartlock_late")) {
            isHide = true;
        } else if (type.equals("safe_builtin") ||
                type.equals("sensor_builtout")) {
            isHide = true;
        } else if ("zigbee_builtin".equals(type)) {
            isHide = true;
        } else if ("coordin_bsp_speaker".equals(type)) {
            isHide = true;
        } else if ("coordin_air_haier".equals(type) || "aqms".equals(type)) {
            isHide = true;
        } else if ("ir_dev".equals(type)) {
            isHide = true;
        } else if (type.equals("thermostat_jg_bs")) {
            isHide = true;
        } else if(type.equals("coordin_konnex")) {
            isHide = true;
        } else if (isZB(type)) {
            isHide = true;
        } else if (isDefendDevices(dev)) {
            isHide = true;
        } else if (type.startsWith("central_air_")) {
            isHide = true;
        } else if ("curtain_aok_m".equals(type) || "curtain_keco_k".equals(type)) {
            isHide = true;
        } else if ("sensor_ws".equals(type)){
            isHide = true;
        } else if ("noise_jhm".equals(type) || "noise".equals(type)){
            isHide = true;
        } else if ("fresh_air_nt1".equals(type) || "fresh_air_nt6".equals(type)){
            isHide = true;
        }else if("coordin_at_sensor".equals(type)){
            isHide = true;
        }else if("unlock_panel".equals(type)){
            isHide = true;
        }else if("coordin_xb_robot".equals(type)){
            isHide = true;
        }else if ("central_airwater_longer".equals(type)){
            isHide = true;
        }else if ("thermostat_jg_1_bs".equals(type)){
            isHide = true;
        }else if("air_detect_sj".equals(type)){
            isHide = true;
        }
        return isHide;
    }

    /**
     * True for the two zigbee coordinator spellings; null-safe because the literals are the
     * receivers.
     */
    public static boolean isZB(String type) {
        return "coordin_zigbee".equals(type) || "zigbee_coordin".equals(type);
    }

    /**
     * 是否为安防传感器（温湿度传感器除外）
     */
    public static boolean isDefendDevices(SuperDevice dev) {
        // Prefix test: indexOf(...) == 0 means the type starts with sensor_. For example
        // sensor_sos gives true, sensor_ws gives false through the extra check, and
        // coordin_at_sensor gives false because the substring is absent. Here the type is the
        // receiver, so a null class type throws NullPointerException; isScenePageHidden returns
        // early on null before calling this.
        boolean isHide = false;
        String type = dev.getDevClassType();
        if(type.indexOf("sensor_") == 0){
            if (!type.equals("sensor_ws")) {
                isHide = true;
            }
        }

        return isHide;
    }

    /**
     * Same prefix test without the sensor_ws exception, so sensor_ws gives true;
     * getCategoryClassType relies on that to place sensor_ws in the sensor_mc group. A null class
     * type throws here too, which getCategoryClassType avoids with its empty check.
     */
    public static boolean isDefendDevices2(SuperDevice dev) {
        boolean isHide = false;
        if(dev.getDevClassType().indexOf("sensor_") == 0){
            isHide = true;
        }
        return isHide;
    }

    /**
     * True only for the ten listed types, all compared for equality, so variants such as
     * curtain_sf, floor_warm_longer or central_airwater_longer return false. A null or empty type
     * returns false before any comparison.
     */
    public static  boolean isSceneBatch(SuperDevice dev) {
        boolean isShow = false;
        String dev_class_type = dev.getDevClassType();
        if (TextUtils.isEmpty(dev_class_type)) {
            return isShow;
        }
        if ("light".equals(dev_class_type)) {
            isShow = true;
        } else if ("dimmer".equals(dev_class_type)) {
            isShow = true;
        } else if ("curtain".equals(dev_class_type)) {
            isShow = true;
        } else if ("fresh_air_system".equals(dev_class_type)) {
            isShow = true;
        } else if ("rgb_light".equals(dev_class_type)) {
            isShow = true;
        } else if ("central_air".equals(dev_class_type)) {
            isShow = true;
        } else if ("central_airwater".equals(dev_class_type)) {
            isShow = true;
        } else if ("socket".equals(dev_class_type)) {
            isShow = true;
        } else if ("floor_warm".equals(dev_class_type)) {
            isShow = true;
        }else if("color_dimmer".equals(dev_class_type)){
            isShow = true;
        }
        return isShow;
    }

    /**
     * @param isStatus 场景控制器状态判断 单独判断
     * @return 获取动作
     */
    public static Map<String, String> getDeviceActions(SuperDevice device, boolean isStatus) {
        // Builds a map from a localized action label (the key) to the command keyword sent for it
        // (the value), chosen by class type. A null device returns null, while a null or unmatched
        // type returns an empty map. Because keys are display labels, two actions whose label text
        // is identical would collapse into one entry, with the later put replacing the earlier
        // one. Android's ArrayMap orders entries by key hash, so iterating the result does not
        // follow the order of the put calls.
        if (device == null) {
            return null;
        }
        Map<String, String> map = new ArrayMap<>();
        map.clear();
        String dev_class_type = device.getDevClassType();
        if ("light".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
        } else if ("dimmer".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.brightss_and_hint), "brightness");
        } else if ("curtain".equals(dev_class_type) ||
                "curtain_sf".equals(dev_class_type) || "curtain_keco_k".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "open");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "close");
            map.put(BaseApplication.getInstance().getString(R.string.stop), "stop");
        } else if ("socket".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
        } else if ("thermostat".equals(dev_class_type) || "thermostat_jg".equals(dev_class_type) || "thermostat_knf".equals(dev_class_type)
                || "thermostat_jg_1".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.refrigeration), "mode_cool");
            map.put(BaseApplication.getInstance().getString(R.string.makehot), "mode_hot");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
        } else if ("central_air".equals(dev_class_type) || "central_airwater".equals(dev_class_type)) {
            // central_air and central_airwater share the mode set used by aircondition, without
            // its feature toggles. They add five wind-speed entries, including wind_speed_height_h
            // and wind_speed_low_l, which only this branch uses.
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.refrigeration), "mode_cool");
            map.put(BaseApplication.getInstance().getString(R.string.makehot), "mode_hot");
            map.put(BaseApplication.getInstance().getString(R.string.arefaction), "mode_wet");
            map.put(BaseApplication.getInstance().getString(R.string.songfeng), "mode_wind");
            map.put(BaseApplication.getInstance().getString(R.string.automode), "mode_auto");
            map.put(BaseApplication.getInstance().getString(R.string.center_air_qiangfeng), "wind_speed_height_h");//防止重复，特殊字段H,L
            map.put(BaseApplication.getInstance().getString(R.string.strong_strong), "wind_speed_height");
            map.put(BaseApplication.getInstance().getString(R.string.stroke), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.breeze), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.center_air_weifeng), "wind_speed_low_l");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
        } else if ("aircondition".equals(dev_class_type)) {
            // Each aircondition feature is offered as a separate on/off command pair (sleep, heat,
            // strong, light, airclear, economic) rather than as a toggle, so every feature
            // contributes two entries. Note that the economy labels send economic_on and
            // economic_off.
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.refrigeration), "mode_cool");
            map.put(BaseApplication.getInstance().getString(R.string.makehot), "mode_hot");
            map.put(BaseApplication.getInstance().getString(R.string.arefaction), "mode_wet");
            map.put(BaseApplication.getInstance().getString(R.string.songfeng), "mode_wind");
            map.put(BaseApplication.getInstance().getString(R.string.automode), "mode_auto");
            map.put(BaseApplication.getInstance().getString(R.string.strong_strong), "wind_speed_height");
            map.put(BaseApplication.getInstance().getString(R.string.stroke), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.breeze), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.fengsuzidong), "wind_speed_auto");
            map.put(BaseApplication.getInstance().getString(R.string.zuoyousaofeng), "wind_direction_horizontal");
            map.put(BaseApplication.getInstance().getString(R.string.shangxiasaofeng), "wind_direction_vertical");
            map.put(BaseApplication.getInstance().getString(R.string.sleep_on), "sleep_on");
            map.put(BaseApplication.getInstance().getString(R.string.sleep_off), "sleep_off");
            map.put(BaseApplication.getInstance().getString(R.string.ele_hot_on), "heat_on");
            map.put(BaseApplication.getInstance().getString(R.string.ele_hot_off), "heat_off");
            map.put(BaseApplication.getInstance().getString(R.string.strong_on), "strong_on");
            map.put(BaseApplication.getInstance().getString(R.string.strong_off), "strong_off");
            map.put(BaseApplication.getInstance().getString(R.string.light_on), "light_on");
            map.put(BaseApplication.getInstance().getString(R.string.light_off), "light_off");
            map.put(BaseApplication.getInstance().getString(R.string.air_clear_on), "airclear_on");
            map.put(BaseApplication.getInstance().getString(R.string.air_clear_off), "airclear_off");
            map.put(BaseApplication.getInstance().getString(R.string.economy_on), "economic_on");
            map.put(BaseApplication.getInstance().getString(R.string.economy_off), "economic_off");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
            map.put(BaseApplication.getInstance().getString(R.string.wind_direction_hand), "wind_direction_hand");
        } else if ("icool".equals(dev_class_type)) {
            // icool repeats the aircondition modes, speeds, swing, temperature and manual
            // direction without the feature pairs, and adds the home and leave scene commands.
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.refrigeration), "mode_cool");
            map.put(BaseApplication.getInstance().getString(R.string.makehot), "mode_hot");
            map.put(BaseApplication.getInstance().getString(R.string.arefaction), "mode_wet");
            map.put(BaseApplication.getInstance().getString(R.string.songfeng), "mode_wind");
            map.put(BaseApplication.getInstance().getString(R.string.automode), "mode_auto");
            map.put(BaseApplication.getInstance().getString(R.string.strong_strong), "wind_speed_height");
            map.put(BaseApplication.getInstance().getString(R.string.stroke), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.breeze), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.fengsuzidong), "wind_speed_auto");
            map.put(BaseApplication.getInstance().getString(R.string.zuoyousaofeng), "wind_direction_horizontal");
            map.put(BaseApplication.getInstance().getString(R.string.shangxiasaofeng), "wind_direction_vertical");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
            map.put(BaseApplication.getInstance().getString(R.string.wind_direction_hand), "wind_direction_hand");
            map.put(BaseApplication.getInstance().getString(R.string.action_of_scene_home), "home");
            map.put(BaseApplication.getInstance().getString(R.string.action_of_scene_leave), "leave");
        } else if ("tv".equals(dev_class_type)) {
            // These types have no separate on and off here, only the single on_off toggle, which
            // is also what getSwitchAction returns for tv, dvb, dvd, amplifier, fan and projector.
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
            map.put(BaseApplication.getInstance().getString(R.string.silence), "mute");
            map.put(BaseApplication.getInstance().getString(R.string.sleep), "sleep");
        } else if ("dvb".equals(dev_class_type)
                || "dvb_net".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
            map.put(BaseApplication.getInstance().getString(R.string.silence), "mute");
        } else if ("dvd".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
            map.put(BaseApplication.getInstance().getString(R.string.play), "play");
            map.put(BaseApplication.getInstance().getString(R.string.pause), "pause");
        } else if ("amplifier".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
            map.put(BaseApplication.getInstance().getString(R.string.audioch_left), "audioch_left");
            map.put(BaseApplication.getInstance().getString(R.string.audioch_right), "audioch_right");
        } else if (isBGM(dev_class_type)) {
            // Play and pause apply to all four background-music types, and volume is added for
            // each of them except audio.
            map.put(BaseApplication.getInstance().getString(R.string.play), "play");
            map.put(BaseApplication.getInstance().getString(R.string.pause), "pause");
            if (!"audio".equals(dev_class_type)) {
                map.put(BaseApplication.getInstance().getString(R.string.volume), "volume");
            }
        } else if("dryingracks".equals(dev_class_type)){
            map.put(BaseApplication.getInstance().getString(R.string.rise), "rise");
            // The drop label sends fall, not drop; the remaining entries pair disinfection, drying
            // modes and the light as separate on/off commands.
            map.put(BaseApplication.getInstance().getString(R.string.drop), "fall");
            map.put(BaseApplication.getInstance().getString(R.string.stop), "stop");
            map.put(BaseApplication.getInstance().getString(R.string.xiaodu_open), "dis_on");
            map.put(BaseApplication.getInstance().getString(R.string.xiaodu_close), "dis_off");
            map.put(BaseApplication.getInstance().getString(R.string.honggan_open), "bakedry_on");
            map.put(BaseApplication.getInstance().getString(R.string.honggan_close), "bakedry_off");
            map.put(BaseApplication.getInstance().getString(R.string.fenggan_open), "winddry_on");
            map.put(BaseApplication.getInstance().getString(R.string.fenggan_close), "winddry_off");
            map.put(BaseApplication.getInstance().getString(R.string.light_open), "light_on");
            map.put(BaseApplication.getInstance().getString(R.string.light_close), "light_off");
        } else if ("audio".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.play), "pause");
            map.put(BaseApplication.getInstance().getString(R.string.pause), "play");
        } else if ("rgb_light".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.brightness), "brightness");
            map.put(BaseApplication.getInstance().getString(R.string.jianbian_mode), "rgb_mode");
        } else if ("fresh_air_system".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.breeze), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.stroke), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.strong_strong), "wind_speed_height");
        } else if ("floor_warm".equals(dev_class_type) || "floor_warm_longer".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.automode), "mode_auto");
            map.put(BaseApplication.getInstance().getString(R.string.custommode), "mode_hand");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
        } else if ("valve_controller".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "open");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "close");
        } else if ("projector".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
        } else if ("air_purifier".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.atomization), "atomize");
            map.put(BaseApplication.getInstance().getString(R.string.disinfection), "sterilize");
            map.put(BaseApplication.getInstance().getString(R.string.humidication), "humidify");
            map.put(BaseApplication.getInstance().getString(R.string.custommode), "mode_hand");
            map.put(BaseApplication.getInstance().getString(R.string.automode), "mode_auto");
            map.put(BaseApplication.getInstance().getString(R.string.breeze), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.stroke), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.strong_strong), "wind_speed_height");
        } else if ("fan".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kaiorguan), "on_off");
        } else if ("gas_heater".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
            // Mode labels come from a string array read at indexes 0 and 5, so
            // R.array.gas_water_heater needs at least six items or this throws
            // ArrayIndexOutOfBoundsException.
            String []strArray = BaseApplication.getInstance().getResources().getStringArray(R.array.gas_water_heater);
            map.put(strArray[0], "mode_shower");
            map.put(strArray[5], "mode_bathtub");
            String bathtubTip = BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub);
            // Keeps only the text before the first "-", e.g. "abc-def" becomes "abc". If the
            // string has no "-", indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            bathtubTip = bathtubTip.substring(0,bathtubTip.indexOf("-"));
            map.put(bathtubTip, "bathtub_water");

        } else if ("range_hood".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.rang_hood_low_speed), "wind_speed_low");
            map.put(BaseApplication.getInstance().getString(R.string.rang_hood_middle_speed), "wind_speed_middle");
            map.put(BaseApplication.getInstance().getString(R.string.rang_hood_high_speed), "wind_speed_height");
            // The range hood light sends light_open and light_close, whereas the drying rack above
            // sends light_on and light_off for the same labels.
            map.put(BaseApplication.getInstance().getString(R.string.light_open), "light_open");
            map.put(BaseApplication.getInstance().getString(R.string.light_close), "light_close");
        } else if ("sterilizer".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.shang_shi_xiao_du), "mode_upper");
            map.put(BaseApplication.getInstance().getString(R.string.xia_shi_xiao_du), "mode_lower");
            map.put(BaseApplication.getInstance().getString(R.string.auto_xiao_du), "mode_auto");
        } else if ("gas_stove".equals(dev_class_type)) {
            // isStatus switches the offered set. With true, the map holds both on and off for each
            // burner; with false, it holds only the two off commands plus child_lock.
            if (isStatus) {
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_left_on), "stove_on_left");
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_right_on), "stove_on_right");
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_left_off), "stove_off_left");
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_right_off), "stove_off_right");
            } else {
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_left_off), "stove_off_left");
                map.put(BaseApplication.getInstance().getString(R.string.gas_stove_right_off), "stove_off_right");
                map.put(BaseApplication.getInstance().getString(R.string.child_lock), "child_lock");
            }
        } else if ("electric_heater".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.temperature_and_hint), "temperature");
            map.put(BaseApplication.getInstance().getString(R.string.weibo_z_r_open), "mode_capacity");
            map.put(BaseApplication.getInstance().getString(R.string.weibo_z_r_close), "mode_none");
            map.put(BaseApplication.getInstance().getString(R.string.weibo_switch_open), "microwave_open");
            map.put(BaseApplication.getInstance().getString(R.string.weibo_switch_close), "microwave_close");
        }else if ("steam_oven".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.start), "start");
            map.put(BaseApplication.getInstance().getString(R.string.pause), "pause");
            map.put(BaseApplication.getInstance().getString(R.string.child_lock), "child_lock");
            // Ten modes are read at indexes 0 through 9, so R.array.steam_oven_type needs at least
            // ten items or this throws ArrayIndexOutOfBoundsException.
            String []arrayMode =  BaseApplication.getInstance().getResources().getStringArray(R.array.steam_oven_type);
            map.put(arrayMode[0], "mode_steam");
            map.put(arrayMode[1], "mode_steam_height");
            map.put(arrayMode[2], "mode_roast_low");
            map.put(arrayMode[3], "mode_roast_middle");
            map.put(arrayMode[4], "mode_roast_height");
            map.put(arrayMode[5], "mode_thaw");
            map.put(arrayMode[6], "mode_noodles");
            map.put(arrayMode[7], "mode_ferment");
            map.put(arrayMode[8], "mode_menu");
            map.put(arrayMode[9], "mode_clean");
            map.put(BaseApplication.getInstance().getString(R.string.steam_oven_time_dang), "work_time_gear");
            map.put(BaseApplication.getInstance().getString(R.string.steam_oven_temp_dang), "work_temp_gear");
        } else if ("dishwasher".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_ultrasonic_open), "ultrasonic_open");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_ultrasonic_close), "ultrasonic_close");
            map.put(BaseApplication.getInstance().getString(R.string.start), "start");
            map.put(BaseApplication.getInstance().getString(R.string.pause), "pause");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_g_s), "mode_fruits");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_w_d), "mode_bowl");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_z), "mode_clean");
            // dishwasher_water_strong_1 and dishwasher_water_level_1 are format strings filled
            // with a level label, so each strength and water-level key is the template text with
            // that level inserted.
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_strong_1,BaseApplication.getInstance().getString(R.string.dishwasher_q_l)), "strength_low");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_strong_1,BaseApplication.getInstance().getString(R.string.dishwasher_medium)), "strength_middle");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_strong_1,BaseApplication.getInstance().getString(R.string.dishwasher_strong)), "strength_height");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_level_1,BaseApplication.getInstance().getString(R.string.dishwasher_water_low)), "water_level_low");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_level_1,BaseApplication.getInstance().getString(R.string.dishwasher_water_medium)), "water_level_middle");
            map.put(BaseApplication.getInstance().getString(R.string.dishwasher_water_level_1,BaseApplication.getInstance().getString(R.string.dishwasher_water_high)), "water_level_height");
        }else if ("color_dimmer".equals(dev_class_type)) {
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
            map.put(BaseApplication.getInstance().getString(R.string.brightness), "brightness");
            // Formats color_temp_light with 0, then removes every "0" and every ":" through regex
            // replaceAll, e.g. a formatted "Temp:0" becomes "Temp". Any 0 or colon in the label
            // text itself is removed as well.
            map.put(BaseApplication.getInstance().getString(R.string.color_temp_light, 0).replaceAll("0", "").replaceAll(":", ""), "color_brightness");
        } else if("water_purifier".equals(dev_class_type)){
            map.put(BaseApplication.getInstance().getString(R.string.kai), "on");
            map.put(BaseApplication.getInstance().getString(R.string.guan), "off");
        }else if ("smart_bed".equals(dev_class_type)){
            // The smart bed offers only its six mode commands and no on or off entry.
            map.put(BaseApplication.getInstance().getString(R.string.bed_tv_mode),"mode_tv");
            map.put(BaseApplication.getInstance().getString(R.string.bed_puru_mode),"mode_breastfeed");
            map.put(BaseApplication.getInstance().getString(R.string.bed_zhihan_mode),"mode_stopsnore");
            map.put(BaseApplication.getInstance().getString(R.string.bed_read_mode),"mode_read");
            map.put(BaseApplication.getInstance().getString(R.string.bed_yujia_mode),"mode_yoga");
            map.put(BaseApplication.getInstance().getString(R.string.bed_zero_weight_mode),"mode_zg");
        }

        return map;
    }

    /**
     * Returns the command that flips the device's current state. For most types this is "off" when
     * getPower() is exactly "on" and "on" otherwise, so a null or unexpected power value yields
     * "on". Types with no tracked state return a fixed command, and an empty or unmatched type
     * returns the literal "unknow". The first matching branch wins, so air_purifier is answered by
     * the light branch.
     */
    public static String getSwitchAction(SuperDevice dev) {
        String insideAction = null;
        String category = dev.getDevClassType();

        // TextUtils.isEmpty covers both null and "", so the equals calls below, which use category
        // as receiver, never see null.
        if (TextUtils.isEmpty(category)) {
            insideAction = "unknow";
        } else if (category.equals("light") || "rgb_light".equals(category)
                || "air_purifier".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        } else if (category.equals("valve_controller")) {
            // Valves and, further down, curtains compare against "open", so a power of "on" would
            // still produce "open".
            if ("open".equals(dev.getPower())) {
                insideAction = "close";
            } else {
                insideAction = "open";
            }
        }else if ("fresh_air_system".equals(category)){
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        } else if (category.equals("dimmer")) {
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        }else if (category.equals("color_dimmer")) {
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        }else if (category.equals("curtain")) {
            if ("open".equals(dev.getPower())) {
                insideAction = "close";
            } else {
                insideAction = "open";
            }
        } else if (category.equals("panel")) {
            // Panels, repeaters and, below, locks always get "on" whatever their current power.
            insideAction = "on";
        } else if (category.equals("repeater")) {
            insideAction = "on";
        } else if (category.equals("socket")) {
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        } else if (isLock(dev)) {
            insideAction = "on";
        } else if (isCenterAir(dev)
                || "thermostat_jg".equals(category)
                || "thermostat".equals(category)
                || "thermostat_knf".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction = "off";
            } else {
                insideAction = "on";
            }
        } else if (isBGM(dev)) {
            // The play state sits on getDev_state(), reached by casting to MyDevices or Devices. A
            // status of "play" yields "pause", any other status yields "play", and a missing state
            // yields "pause". A background-music device that is neither subclass leaves
            // insideAction null, so the method returns null. audio is answered here, since isBGM
            // includes it.
            if (dev instanceof MyDevices) {
                MyDevices mDev = (MyDevices) dev;
                if (mDev.getDev_state() != null) {
                    if ("play".equals(mDev.getDev_state().getPlaystatus())) {
                        insideAction = "pause";
                    } else {
                        insideAction = "play";
                    }
                } else {
                    insideAction = "pause";
                }
            } else if (dev instanceof Devices) {
                Devices mDev = (Devices) dev;
                if (mDev.getDev_state() != null) {
                    if ("play".equals(mDev.getDev_state().getPlaystatus())) {
                        insideAction = "pause";
                    } else {
                        insideAction = "play";
                    }
                } else {
                    insideAction = "pause";
                }
            }

        } else if (category.equals("dvd") || category.equals("tv")
                || category.equals("dvb")
                || category.equals("amplifier")
                || category.equals("fan") || category.equals("projector")
                || category.equals("audio")) {
            // These types get no power check and always receive the single on_off command; dvb_net
            // is not listed and returns "unknow".
            insideAction = "on_off";
        } else if ("aircondition".equals(category) ||
                category.equals("air_purifier") ) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("floor_warm".equals(category) || "floor_warm_longer".equals(category)) {

            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }

        } else if ("gas_heater".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("sterilizer".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("range_hood".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("steam_oven".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("color_dimmer".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("electric_heater".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if ("dishwasher".equals(category)) {
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        }else if ("water_purifier".equals(category)){
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else if("unlock_panel".equals(category)){
            if ("on".equals(dev.getPower())) {
                insideAction =  "off";
            } else {
                insideAction =  "on";
            }
        } else {
            // The fallback uses the exact spelling "unknow", so callers comparing against it must
            // use the same string.
            insideAction = "unknow";
        }
        return insideAction;
    }

    /**
     * Overrides getDeviceName for three cases: both heater types share the water_heater label,
     * dimmer uses dimmar_deng and sensor_mc uses sensor. Everything else is delegated, so an
     * unknown type still comes back as itself and a null type as null.
     */
    public static String getDeviceName2(String dev_class_type) {
        String type;
        if("gas_heater".equals(dev_class_type) || "electric_heater".equals(dev_class_type)){
            type =  BaseApplication.getInstance().getString(R.string.water_heater);
        }else if ("dimmer".equals(dev_class_type)){
            type = BaseApplication.getInstance().getString(R.string.dimmar_deng);
        }else if ("sensor_mc".equals(dev_class_type)){
            type = BaseApplication.getInstance().getString(R.string.sensor);
        } else {
            type = getDeviceName(dev_class_type);
        }
        return type;
    }
}
