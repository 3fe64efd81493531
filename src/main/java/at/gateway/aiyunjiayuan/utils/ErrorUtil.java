/*
 * Maps error code strings to user-facing text. Three codes are replaced by localized strings read
 * through the application context, and any other code, including success and failure, is returned
 * unchanged. The constants name the code strings that callers compare against.
 */
package at.gateway.aiyunjiayuan.utils;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;

public class ErrorUtil {
    public static final String SQLERROR = "sql_error";
    public static final String JSONERROR = "json_error";
    public static final String DATAERROR = "data_error";
    public static final String FAILURE = "failure";
    public static final String SUCCESS = "success";
    public static final String SAME = "same";
    public static final String DATA_FORMAT_ERROR = "data_format_error";
    public static final String FORCED_EXIT = "forced_exit";
    public static final String EXISTS = "exists";
    public static final String PASSWORD_ERROR = "password_error";
    public static final String WIFI_STATE_DISABLED = "wifi_state_disabled";
    public static final String PERMISSIONS_ERROR = "permissions_error";
    public static final String MAC_FORMAT_ERROR = "mac_format_error";
    /**
     * error must not be null, because a switch on a null String throws NullPointerException.
     * Example: "same" becomes the repeat_devicename string, and "exists" comes back as "exists".
     */
    public static String getErrorToLocal(String error){
        String msg = error;
        switch(error){
            case DATA_FORMAT_ERROR:
                msg = ATApplication.getContext().getResources().getString(R.string.data_format_error);
                break;
            case DATAERROR:
                msg = ATApplication.getContext().getResources().getString(R.string.data_error);
                break;
            case SAME:
                msg = ATApplication.getContext().getResources().getString(R.string.repeat_devicename);
                break;
            default:msg = error;
                break;
        }
        return msg;
    }
}
