/*
 * Groups run-time permissions into fixed sets, one per feature. A check method returns true at
 * once only when every permission in its set is granted. Otherwise it starts the system request
 * and returns false, and the caller must then wait for the activity's result callback. The
 * justcheck methods never prompt, and jumpPermssionSetting opens the app's system details page.
 */
package at.smarthome.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Run-time permissions: check* asks for the missing ones (request code 100, answered in the
 * activity's onRequestPermissionsResult) and tells whether all are granted already; justcheck*
 * only tells.
 */
public class PermissionUtils {

    /**
     * This one code is shared by every set, so the result callback must tell the sets apart by the
     * permissions array it receives, not by the code.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Both location levels are requested together, and granted needs both, so a user who allows
     * only coarse location still counts as not granted.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] VIDEO_RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] VOICE_RECORD = {Manifest.permission.RECORD_AUDIO};
    private static final String[] SCAN = {Manifest.permission.CAMERA};

    /**
     * Stops at the first missing permission. An empty array would count as granted.
     */
    private static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean check(Activity activity, String[] permissions) {
        if (granted(activity, permissions)) {
            return true;
        }
        // Requests the whole set, including permissions already granted. The dialog appears later,
        // so false here means "not yet", not "refused".
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return false;
    }

    public static boolean checkLocationPermission(Activity activity) {
        return check(activity, LOCATION);
    }

    public static boolean justcheckLocationPermission(Activity activity) {
        return granted(activity, LOCATION);
    }

    public static boolean checkVideoRecordPermission(Activity activity) {
        return check(activity, VIDEO_RECORD);
    }

    public static boolean justcheckVideoRecordPermission(Activity activity) {
        return granted(activity, VIDEO_RECORD);
    }

    public static boolean checkVoiceRecordPermission(Activity activity) {
        return check(activity, VOICE_RECORD);
    }

    public static boolean justcheckVoiceRecordPermission(Activity activity) {
        return granted(activity, VOICE_RECORD);
    }

    public static boolean checkScanPermission(Activity activity) {
        return check(activity, SCAN);
    }

    /** Opens the app's page in the system settings, where the user grants what was refused. */
    public static void jumpPermssionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
