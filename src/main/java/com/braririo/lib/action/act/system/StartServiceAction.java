/*
 * Starts a service named by an explicit package and class name, copying an optional extras bundle
 * into the intent. The action completes as soon as the start request is made and does not wait for
 * the service. Both names are required, and if either one is null the action reports an error
 * instead of starting anything.
 */
package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

/**
 * Start an Service.
 *
 */
public class StartServiceAction extends Action {
    /**
     * Package name
     */
    protected String mPackageName;
    /**
     * Class name, which indicate the Service you want to start
     */
    protected String mClassName;

    protected Context mContext;
    /**
     * Optional extras for the service intent, set through the constructor or setIntentBundle; null
     * means no extras. This is separate from the bundle passed to start, which this class does not
     * use.
     */
    private Bundle mIntentBundle = null;

    /**
     * Start the given Service.
     *
     * @param context which starts the Service
     */
    public StartServiceAction(Context context, String packageName, String className, Bundle bundle) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
        mIntentBundle = bundle;
    }

    public StartServiceAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public StartServiceAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public StartServiceAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    public StartServiceAction setIntentBundle(Bundle bundle) {
        mIntentBundle = bundle;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) {
            return false;
        }
        if (mPackageName == null || mClassName == null) {
            onError(null);
        } else {
            Intent intent = new Intent();
            if(mIntentBundle != null){
                intent.putExtras(mIntentBundle);
            }
            intent.setClassName(mPackageName, mClassName);
            mContext.startService(intent);
            // Completion only means the request was sent, because startService is asynchronous.
            onComplete(null);
        }
        // Returns true on the error path as well, so failure shows only through onError.
        return true;
    }

}
