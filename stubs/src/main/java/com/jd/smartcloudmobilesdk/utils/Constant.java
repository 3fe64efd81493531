// Stand-in for the JD smart cloud SDK's Constant (vendor SDK, not served).
package com.jd.smartcloudmobilesdk.utils;

import app.net.http.ApiPaths;

public class Constant {
    /** False: the app signs in with an open-platform access token, not JD's in-house tgt/pin. */
    public static boolean IS_INNER = false;
    public static String SERVER_ADDRESS = ApiPaths.BASE_URL;
}
