/*
 * Defines string result codes and turns three of them into localized text from the app's string
 * resources; any other code comes back unchanged.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.R;

public class ErrorUtil {
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String FORCED_EXIT = "forced_exit";
    public static final String SQLERROR = "sql_error";
    public static final String JSONERROR = "json_error";
    public static final String DATA_FORMAT_ERROR = "data_format_error";
    public static final String DATAERROR = "data_error";
    public static final String EXISTS = "exists";
    public static final String PERMISSIONS_ERROR = "permissions_error";
    public static final String SAME = "same";
    public static final String WIFI_STATE_DISABLED = "wifi_state_disabled";
    public static final String MAC_FORMAT_ERROR = "mac_format_error";
    public static final String PASSWORD_ERROR = "password_error";

    public static String getErrorToLocal(String error){

        // Starts as the raw code so that unmapped codes come back as given: passing exists or
        // success returns that same string.
        String errorLocal = error;
        // A String switch throws NullPointerException on null, so error must be non-null; same
        // maps to the repeat_devicename text.
        switch (error){
            case SAME:
                errorLocal = BaseApplication.getInstance().getResources().getString(R.string.repeat_devicename);
                break;
            case DATA_FORMAT_ERROR:
                errorLocal = BaseApplication.getInstance().getResources().getString(R.string.data_format_error);
                break;
            case DATAERROR:
                errorLocal = BaseApplication.getInstance().getResources().getString(R.string.data_error);
                break;
            default:
                break;
        }

        return errorLocal;
    }

}
