package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.List;

/**
 * The subclass fills the Intent in setStartIntent() just before launch; this class resolves the
 * target and checks that it can be started.
 */
public abstract class AdvStartActivityAction extends Action {

    protected static final String TAG = "AdvStartActivityAction";
    /**
     * Package name
     */
    protected String mPackageName;
    /**
     * Class name, which indicate the Activity you want to start
     */
    protected String mClassName;

    protected Context mContext;

    /**
     * Start activity or launch activity.
     *
     * @param context     which start for Activity
     * @param packageName Package name of Activity
     *                    <p>
     *                    If don't want set className, it will launch the activity configured in AndroidManifest
     */
    public AdvStartActivityAction(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    /**
     * Start Activity with package name and class name.
     *
     * @param context     which start for Activity
     * @param packageName Package name of Activity
     * @param className   Class name of Activity
     *
     * @see AdvStartActivityAction#setStartIntent(Intent, Bundle)
     */
    public AdvStartActivityAction(Context context, String packageName, String className) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
    }

    public AdvStartActivityAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public AdvStartActivityAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    /**
     * If you don't set className, it will launch the activity configured in AndroidManifest of
     * application which is decided by packageName
     *
     * @param className class name
     *
     * @return this
     */
    public AdvStartActivityAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) {
            return false;
        }
        // A null package name makes start() report an error and return false, although
        // super.start() has already succeeded.
        if (mPackageName == null) {
            Debug.logE(TAG, "start.mPackageName == null, return false");
            onError(null);
            return false;
        } else {
            Intent intent;
            // With no class name, the package's launcher entry from its manifest is used, which
            // can be null when the package has no launcher activity or is not installed.
            if (mClassName == null) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageName);
            } else {
                intent = new Intent();
                intent.setClassName(mPackageName, mClassName);
            }
            // The intent is resolved before startActivity() so that an unhandled intent ends in
            // onError() and a toast rather than an ActivityNotFoundException.
            if (intent != null && isCallable(intent)) {
                setStartIntent(intent, bundle);
                // set the intent flag same with normal launch activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                onComplete(null);
                return true;
            } else {
                Debug.getInstance().showToast("StartActivity " + mPackageName + " failed.");
                Debug.logD(TAG, "StartActivity " + mPackageName + " failed.");
                onError(null);
                return false;
            }
        }
    }

    /**
     * Return true if some activity can handle this Intent
     *
     * @param intent intent to check
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only activities matching MATCH_DEFAULT_ONLY are counted, meaning those that accept an
        // implicit start with the default category.
        return list.size() > 0;
    }

    /**
     * You really need to override this method first. Insert something you need to pass to activity
     * into Intent, ex. extra data, flag ...ect.
     *
     * @param intent intent which will start the activity
     * @param bundle from action
     */
    public abstract void setStartIntent(Intent intent, Bundle bundle);

}
