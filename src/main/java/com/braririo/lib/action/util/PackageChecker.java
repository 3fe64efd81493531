/*
 * Reports whether a package is installed by asking the package manager for its application info.
 * Each answer is kept in a static map shared by all callers until reset clears it, so a package
 * installed or removed later is still reported as it was first seen.
 */
package com.braririo.lib.action.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.Map;

public class PackageChecker {
    private static final String TAG = PackageChecker.class.getSimpleName();

    private static Map<String, Boolean> sCheckMap = new HashMap<>();

    public static void reset() {
        sCheckMap.clear();
    }

    public static boolean isInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        if (sCheckMap.containsKey(packageName)) {
            isInstalled = sCheckMap.get(packageName);
            Debug.logD(TAG, packageName + ".isInstalled = " + isInstalled);
        } else {
            try {
                // A missing package throws NameNotFoundException, which leaves the result false,
                // and that false is cached too.
                context.getPackageManager().getApplicationInfo(packageName, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
            sCheckMap.put(packageName, isInstalled);
            Debug.logD(TAG, packageName + ".isInstalled = " + isInstalled);
        }
        return isInstalled;
    }

}
