/*
 * Translates a numeric device up-type code into a device class name. Its outputs include the class
 * names that AT_DeviceActionHelper.getParamRange branches on, such as "dimmer", "gas_heater" and
 * "steam_oven", and "ir_dev", which AT_DevClassFlag maps to WIFI_BS.
 */
package at.smarthome;

public class AT_DevUpTypeFinalManager {
    /**
     * Several codes share one name: 18, 19 and 20 give "light", 21 and 35 give "dimmer", 22 and
     * 181 give "curtain", 176 and 183 give "smartlock", and 185 and 186 give "smartlock_miwa". The
     * result therefore cannot be turned back into a single code.
     */
    public static String getDevClass(int dev_uptype) {
        switch (dev_uptype) {
            case 18:
            case 19:
            case 20:
                return "light";
            case 21:
            case 35:
                return "dimmer";
            case 22:
                return "curtain";
            case 23:
                return "socket";
            case 24:
                return "thermostat";
            case 26:
                return "panel";
            case 27:
                return "repeater";
            case 28:
                return "rgb_light";
            case 29:
                return "fresh_air_system";
            case 30:
                return "valve_controller";
            case 32:
                return "zigbee_to_485";
            case 36:
                return "unlock_panel";
            case 37:
                return "color_dimmer";
            case 38:
                return "floor_warm";
            case 40:
                return "central_airwater";
            case 41:
                return "smart_bed";
            case 63:
                return "ir_dev";
            case 160:
                return "sensor_hw";
            case 161:
                return "sensor_mc";
            case 162:
                return "sensor_yw";
            case 163:
                return "sensor_rq";
            case 164:
                return "sensor_co";
            case 165:
                return "sensor_ws";
            case 166:
                return "sensor_sj";
            case 167:
                return "sensor_sos";
            case 176:
            case 183:
                return "smartlock";
            case 177:
                return "dryingracks";
            case 179:
                return "smartlock_hl";
            case 180:
                return "smartlock_at";
            case 181:
                return "curtain";
            case 182:
                return "curtain_panel";
            case 185:
            case 186:
                return "smartlock_miwa";
            // Codes 225 to 232 form one unbroken run. Several of these names are tested by
            // AT_DeviceActionHelper.getParamRange for their own temperature, child_lock and gear
            // ranges.
            case 225:
                return "gas_heater";
            case 226:
                return "electric_heater";
            case 227:
                return "range_hood";
            case 228:
                return "gas_stove";
            case 229:
                return "dishwasher";
            case 230:
                return "sterilizer";
            case 231:
                return "steam_oven";
            case 232:
                return "water_purifier";
            // Codes with no case, including negatives and gaps such as 25 or 31, return an empty
            // string, not null. The result can be used with equals without a null check, and it
            // matches none of the class names other methods test for.
            default:
                return "";
        }
    }
}
