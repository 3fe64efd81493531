/*
 * Maps a device class type string to one of the flag strings declared here. Because the flags are
 * shared constants, callers can compare the result against them with equals.
 */
package at.smarthome;

public class AT_DevClassFlag {
    public static final String BUILTIN = "builtin";
    public static final String BUILTIN_BS = "builtin_bs";
    public static final String KONNEX = "konnex";
    public static final String NETWORK = "network";
    public static final String NETWORK_BS = "network_bs";
    public static final String REPEATER = "repeater";
    public static final String WIFI = "wifi";
    public static final String WIFI_BS = "wifi_bs";
    public static final String ZIGBEE = "zigbee";

    /**
     * Matching is exact and case-sensitive. Any type not listed falls to the default and yields
     * NETWORK_BS, the same flag as the central air group. A null argument throws
     * NullPointerException, since a switch on a String dereferences it. Example: "ipcam" gives
     * WIFI and "ir_dev" gives WIFI_BS.
     */
    public static final String getDevClasFlag(String dev_class_b_type) {
        switch (dev_class_b_type) {
            case "coordin_zigbee":
            case "ir_dev":
                return WIFI_BS;
            case "coordin_konnex":
            case "coordin_bsp_speaker":
            case "central_air_dg":
            case "central_air_dz":
            case "central_air_gl":
            case "central_air_iracc":
            case "central_air_md":
            case "central_air_mit":
            case "central_air_rl":
            case "central_air_zh":
            case "central_airwater_longer":
                return NETWORK_BS;
            case "zigbee_builtin":
            case "safe_builtin":
                return BUILTIN_BS;
            case "icool":
            case "coordin_xz_speaker":
            case "coordin_xb_robot":
            case "aqms":
            case "coordin_air_haier":
            case "coordin_at_speaker":
            case "camera_onvif":
            case "ipcam":
                return WIFI;
            default:
                return NETWORK_BS;
        }
    }
}
