package com.braririo.lib.action.act.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

/**
 * Send a voice command broadcast to a receiver.
 *
 */
public class StartRecevierAction extends Action {
    /**
     * Package name
     */
    protected String mPackageName;
    /**
     * Class name, which indicate the receiver you want to send to
     */
    protected String mClassName;

    protected Context mContext;
    private Bundle mIntentBundle = null;
    private String mCmd;

    /**
     * Send action to registered voice command receiver.
     *
     * @param context       which sends the broadcast
     * @param className     Class name to set
     * @param packageName   Package name to set
     * @param cmd           Cmd value put into the intent
     * @param bundle        Intent bundle is used to setIntentBundle to action for receiver to get the bundle
     */
    public StartRecevierAction(Context context, String packageName, String className, Bundle bundle, String cmd) {
        mContext = context;
        mPackageName = packageName;
        mClassName = className;
        mIntentBundle = bundle;
        mCmd = cmd;
    }

    public StartRecevierAction setContext(Context context) {
        mContext = context;
        return this;
    }

    public StartRecevierAction setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public StartRecevierAction setClassName(String className) {
        mClassName = className;
        return this;
    }

    public StartRecevierAction setIntentBundle(Bundle bundle) {
        mIntentBundle = bundle;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) {
            return false;
        }
        // Both names are required since the broadcast is explicit. If either is missing, onError()
        // is called, but start() still returns true.
        if (mPackageName == null || mClassName == null) {
            onError(null);
        } else {
            Intent intent = new Intent("com.braririo.api.action.VOICE_COMMAND");
            if(mIntentBundle != null){
                // The caller's bundle extras are copied in before "cmd" is put, so a "cmd" key
                // inside the bundle is overwritten by mCmd.
                intent.putExtras(mIntentBundle);
            }
        // The explicit component ensures only the named receiver gets the voice command action.
        intent.setClassName(mPackageName, mClassName);
        intent.putExtra("cmd", mCmd);
        // onComplete() follows sending at once and does not wait for the receiver to handle the
        // broadcast.
        mContext.sendBroadcast(intent);
        onComplete(null);
        }
        return true;
    }

}
