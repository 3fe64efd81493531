/*
 * Answers questions about smart-home devices from their class-type string or numeric uptype:
 * whether they take voice control, whether they are cameras, defend-zone or environment devices,
 * and whether they are hidden on the scene, status-linkage or edit screens. It also picks the icon
 * and display name each device gets. Many methods pass straight through to the same-named methods
 * of the infrared-control module's DevicesUtils, and the rest decide locally from fixed lists of
 * type strings or uptype codes. getDeviceValueByAction turns a chosen action and slider progress
 * into a DeviceValue.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.utils.BaseDevicesUtils;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.shineiji.R;

import java.util.Map;

public class DevicesUtils extends BaseDevicesUtils {

    /**
     * 根据devType得到设备名字
     *
     * @param devType
     * @return
     */
    public static String getDeviceName(String devType) {

        // Lookup is delegated to the infrared-control module; getDeviceName(SuperDevice) and the
        // default branch of getDeviceName2(SuperDevice) both arrive here with the device's class
        // type.
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName(devType);
    }
    public static String getDeviceName2(String devType) {

        // getDeviceName2(SuperDevice) does not use this overload; its default branch falls back to
        // getDeviceName instead.
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceName2(devType);
    }

    /**
     * 根据devClassType判断设备是否可以语音控制
     *
     * @param superDevice
     * @return
     */
    public static boolean isCanVoiceContorl(SuperDevice superDevice) {
        // Starts false and flips to true only on a match, so any class type outside the listed
        // strings and the BGM and central-air checks returns false.
        boolean isCanVoice = false;

        String devClassType = superDevice.getDevClassType();

        // The first six tests call equals on devClassType itself, so the device must have a
        // non-null class type; the later tests are written constant-first.
        if  (devClassType.equals("light")) {
            isCanVoice = true;
        } else if (devClassType.equals("dimmer")) {
            isCanVoice = true;
        } else if (devClassType.equals("curtain")) {
            isCanVoice = true;
        } else if (devClassType.equals("socket")) {
            isCanVoice = true;
        } else if (devClassType.equals("aircondition")) {
            isCanVoice = true;
        } else if (devClassType.equals("floor_warm")) {
            isCanVoice = true;
        } else if (isBGM(devClassType)) {
            isCanVoice = true;
        } else if (("rgb_light").equals(devClassType)) {
            isCanVoice = true;
        }
        else if (isCenterAir(devClassType)) {
            isCanVoice = true;
        }
        else if (("central_airwater_longer").equals(devClassType)) {
            isCanVoice = true;
        }
        else if (("curtain_sf").equals(devClassType)) {
            isCanVoice = true;
        }
        else if ("socket".equals(devClassType)) {
            isCanVoice = true;
        } else if ("tv".equals(devClassType)) {
            isCanVoice = true;
        }
        return isCanVoice;
    }

    /**
     * 设备的名称
     *
     * @param superDevice
     * @return
     */
    public static String getDeviceName(SuperDevice superDevice) {
        String devClassType = superDevice.getDevClassType();
        return getDeviceName(devClassType);
    }
    public static String getDeviceName2(SuperDevice superDevice) {
        String devClassType = superDevice.getDevClassType();
        String devName;
        // Four uptype codes get a name assembled from string resources instead of the class-type
        // lookup. For 19, 20 and 35 the device's key number sits between two strings: uptype 19
        // with dev_key 2 gives the twokeyswitch text, then 2, then the key text. Uptype 18 gets
        // the onekeyswitch text alone.
        switch (superDevice.getDev_uptype()){

            case 18:
                devName = ResourceUtils.getString(R.string.onekeyswitch);
                break;
            case 19:
                devName = ResourceUtils.getString(R.string.twokeyswitch)+superDevice.getDev_key()+ResourceUtils.getString(R.string.key);
                break;
            case 20:
                devName = ResourceUtils.getString(R.string.threekeyswitch)+superDevice.getDev_key()+ResourceUtils.getString(R.string.key);
                break;
            case 35:
                devName = ResourceUtils.getString(R.string.dimmer_key)+superDevice.getDev_key()+ResourceUtils.getString(R.string.key);
                break;
            default:
                devName = getDeviceName(devClassType);
                break;
        }

        return devName;
    }

    /**
     * 判断设备是防区 还是 非防区设备
     * @param superDevice
     * @return true 防区  false  非防区
     */

    public static boolean isDefendDevices(SuperDevice superDevice){

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isDefendDevices(superDevice);

    }
    /**
     * 判断设备是防区 还是 非防区设备
     * @param superDevice
     * @return true 防区  false  非防区
     */

    public static boolean isDefendDevices2(SuperDevice superDevice){

        return at.smarthome.infraredcontrol.utils.DevicesUtils.isDefendDevices2(superDevice);

    }

    /**
     * 判断设置是否为摄像头
     * @param superDevice
     * @return
     */
    public static boolean isCameraDevices(SuperDevice superDevice){
        boolean isCameraDevices = false;
        String devClassType = superDevice.getDevClassType();
        // Constant-first equals means a null class type returns false instead of throwing; only
        // these two types count as cameras.
        if("camera_onvif".equals(devClassType)||"ipcam".equals(devClassType)){
            isCameraDevices = true;
        }
        return isCameraDevices;
    }

    /**
     * 得到传感器的logo
     * @param devClassType
     * @return
     */
    public static int getSensorLogo(String devClassType){
        // Starts from alert_default, so an unlisted or null class type still yields a drawable.
        // Each of the eight sensor types maps to its own icon; for example, sensor_mc gives
        // shebei_sensor_menci_on.
        int resId = R.drawable.alert_default;
        if ("sensor_co".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_co_on;
        }else if ("sensor_hw".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_hw_on;
        }else if ("sensor_mc".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_menci_on;
        } else if ("sensor_rq".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_rq_on;
        } else if ("sensor_sj".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_sj_on;
        } else if ("sensor_sos".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_sos_on;
        } else if ("sensor_ws".equals(devClassType)) {
            resId = R.drawable.shebei_sensor_wenshidu_on;
        } else if ("sensor_yw".equals(devClassType)) {
            resId =R.drawable.shebei_sensor_yw_on;
        }
        return resId;
    }
    /**
     * 得到传感器的logo
     * @param devClassType
     * @return
     */
    public static int getSensorLogo2(String devClassType){
        // Covers the same eight sensor types as getSensorLogo but maps them to the shebei_yulan_
        // drawables, with the same alert_default fallback.
        int resId = R.drawable.alert_default;
        if ("sensor_co".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_co;
        }else if ("sensor_hw".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_hw;
        }else if ("sensor_mc".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_mc;
        } else if ("sensor_rq".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_rq;
        } else if ("sensor_sj".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_sj;
        } else if ("sensor_sos".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_sos;
        } else if ("sensor_ws".equals(devClassType)) {
            resId = R.drawable.shebei_yulan_sensor_ws;
        } else if ("sensor_yw".equals(devClassType)) {
            resId =R.drawable.shebei_yulan_sensor_yw;
        }
        return resId;
    }

    /**
     * 环境信息的所有设备
     * @param superDevice
     * @return
     */
    public static boolean isEnvironmentDevices(SuperDevice superDevice) {
        // True for exactly five class types; the constant-first comparisons let a null class type
        // return false.
        boolean isEnvironmentDevices = false;
        String devClassType = superDevice.getDevClassType();
        if (("coordin_air_haier").equals(devClassType)) {
            isEnvironmentDevices = true;
        } else if (("aqms").equals(devClassType)) {
            isEnvironmentDevices = true;
        } else if (("aqms_a").equals(devClassType)) {
            isEnvironmentDevices = true;
        } else if ("sensor_ws".equals(devClassType)) {
            isEnvironmentDevices = true;
        } else if (("icool").equals(devClassType)) {
            isEnvironmentDevices = true;
        }
        return isEnvironmentDevices;
    }

    public static boolean isHomeShowDevices(SuperDevice superDevice){
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isHomeShowDevices(superDevice);
    }

    public static boolean isBGM(SuperDevice superDevice){
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(superDevice);
    }

    /**
     * Both isBGM overloads defer to the infrared-control module; this String form lets
     * isCanVoiceContorl test a bare class type.
     */
    public static boolean isBGM(String devClassType) {

       return at.smarthome.infraredcontrol.utils.DevicesUtils.isBGM(devClassType);
    }

    public static boolean isScenePageHidden(SuperDevice superDevice){
        String devClassType = superDevice.getDevClassType();
        // floor_warm_longer is hidden here no matter what the infrared-control module decides;
        // every other type, including null, is passed on to that module's rule.
        if ("floor_warm_longer".equals(devClassType)) {
           return true;
        }else {
         return at.smarthome.infraredcontrol.utils.DevicesUtils.isScenePageHidden(superDevice);
        }
    }
    public static boolean isSceneBatch(SuperDevice superDevice) {

	  return at.smarthome.infraredcontrol.utils.DevicesUtils.isSceneBatch(superDevice);
    }

    public static boolean isStatusLinkageHidden(SuperDevice superDevice){
        String devClassType = superDevice.getDevClassType();
        // Defaults to hidden, so only light and gas_stove return false. Any other or null class
        // type returns true, and a new type stays hidden until it is listed here.
        boolean ishidden = true;
        if ("light".equals(devClassType)) {
            ishidden = false;
        }else if ("gas_stove".equals(devClassType)) {
            ishidden = false;
        }
        return ishidden;

    }

    public static boolean isNotEditShowDevices(Devices devices){
        boolean ishidden = false;
        // Every listed uptype falls through to the single assignment and returns true; any other
        // code returns false. Codes 18, 19 and 20 also appear in getDeviceName2's special naming.
        switch (devices.getDev_uptype()){
            case 14:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 176:
            case 177:
            case 179:
            case 180:
            case 181:
            case 182:
            case 183:
                ishidden=true;
                break;
            default:
                break;
        }

        return ishidden;

    }

    public static boolean isCenterAir(SuperDevice superDevice){
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(superDevice);
    }
    public static boolean isCenterAir(String devClassType){
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isCenterAir(devClassType);
    }
    public static boolean isLock(SuperDevice superDevice) {
       return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(superDevice);
    }
    //  门锁类型的所有设备
    public static boolean isLock(String dev_class_type) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.isLock(dev_class_type);
    }
    public static String getSwitchAction(SuperDevice device) {

        return at.smarthome.infraredcontrol.utils.DevicesUtils.getSwitchAction(device);
    }

    public static String getHongWaiType(String csd_brand) {
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getHongWaiType(csd_brand);
    }
    public static String getCategoryClassType(SuperDevice superDevice){
        return at.smarthome.infraredcontrol.utils.DevicesUtils.getCategoryClassType(superDevice);
    }

    /**
     *
     * @param superDevice
     * @param isSceneSetting
     * @return
     */
    public static Map<String, String> getDeviceActions(SuperDevice superDevice, boolean isSceneSetting) {

       return at.smarthome.infraredcontrol.utils.DevicesUtils.getDeviceActions(superDevice,isSceneSetting);
    }


    /**
     * 设置参数到deviceValue
     *
     * @param superDevice
     * @param action
     * @param progress
     * @param actionParamBean
     */
    public static DeviceValue getDeviceValueByAction(SuperDevice superDevice, String action, int progress, ActionParamBean actionParamBean) {

        // Each branch keys on the action string, and the rgb_light, BGM and steam_oven branches
        // also require the device class. For example, an rgb_mode action on a non-rgb device falls
        // to the final else and only sets value.
        DeviceValue deviceValue = new DeviceValue();

        if (("temperature").equals(action)) {
            deviceValue.setValue(progress);
        } else if (("brightness").equals(action)) {
            // Brightness and volume write the same progress into the generic value and into their
            // own field; for example, progress 60 sets both value and brightness to 60.
            // Temperature sets value only.
            deviceValue.setValue(progress);
            deviceValue.setBrightness(progress);
        } else if (("volume").equals(action)) {
            deviceValue.setValue(progress);
            deviceValue.setVolume(progress);
        } else if (("rgb_light").equals(superDevice.getDevClassType()) && ("rgb_mode").equals(action)) {
            // For rgb_light the progress doubles as the speed; the mode command is copied only
            // when action parameters are given.
            deviceValue.setSpeed(progress);
            deviceValue.setValue(progress);
            if (actionParamBean != null) {
                deviceValue.setRgb_mode(actionParamBean.getCmd());
            }
        } else if (isBGM(superDevice) && ("play").equals(action)) {
            // A BGM play action ignores progress and copies url, display name and duration; with
            // null parameters none of these are set.
            if (actionParamBean != null) {
                deviceValue.setUrl(actionParamBean.getUrl());
                deviceValue.setDisplay_name(actionParamBean.getDisplay_name());
                deviceValue.setDuration(actionParamBean.getDuration());
            }
        } else if ("steam_oven".equals(superDevice.getDevClassType()) && "mode_menu".equals(action)) {
            // The menu command is parsed as a decimal int, so cmd 12 gives value 12. This branch
            // needs non-null parameters with a numeric cmd, or it throws.
            deviceValue.setValue(Integer.parseInt(actionParamBean.getCmd()));
        } else {
            deviceValue.setValue(progress);
        }

        return deviceValue;
    }

}
