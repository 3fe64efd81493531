/*
 * Opens the device home screen by sending an ACTION_MAIN intent with CATEGORY_HOME from the stored
 * context, then completes at once; if the context is null it reports an error instead.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

/**
 * Start default home activity launcher
 */
public class HomeAction extends Action {

    protected Context mContext;

    /**
     * Start the home activity.
     */
    public HomeAction(Context context) {
        mContext = context;
    }

    /**
     * Set context to start Activity.
     *
     * @param context which start for Activity
     */
    public HomeAction setContext(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) {
            return false;
        }
        if (mContext == null) {
            onError(null);
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is needed when the context is not an Activity, for example an application
            // or service context.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(home);
            onComplete(null);
        }
        // Returns true even after onError, so a caller learns of the failure only through the
        // error callback.
        return true;
    }

}
