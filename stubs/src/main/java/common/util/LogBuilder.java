// Stand-in for the JD smart cloud SDK's log-message helper (vendor SDK, not served). The SDK names it
// four ways (app.util, app.common.util.log, sdk.base.util.log); those hand on to this one.
package common.util;

import android.util.Log;

public class LogBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static String print(String text, String value) {
        String message = text + value;
        Log.d("JDSmartSDK", message);
        return message;
    }
}
