/*
 * Binds to the voice service, registers a callback with it and serves the inherited VoiceInterface
 * calls once connected. register starts the bind. onServiceConnected then registers mCallback
 * under mUUIDString and reports onConnected, or, if registration fails, unbinds and reports
 * onDisconnected. Incoming service events pass through mCallback to a VoiceClientReceiver that
 * holds the listen, text and speak callbacks. The connecting and connected flags, and all service
 * and user callbacks, are guarded by the VoiceSDK instance lock.
 */
package com.braririo.service.voice.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.braririo.lib.voice.interfaces.VoiceDebug;
import com.braririo.service.voice.common.IVoiceCallback;
import com.braririo.service.voice.common.IVoiceInterface;
import com.braririo.service.voice.sdk.callback.VoiceConnectCallBack;
import com.braririo.service.voice.sdk.callback.VoiceListenCallBack;
import com.braririo.service.voice.sdk.callback.VoiceSpeakCallBack;
import com.braririo.service.voice.sdk.callback.VoiceTextCallBack;

import java.util.Arrays;
import java.util.UUID;

public class VoiceSDK extends VoiceClientSender {

    private static final String TAG = "VoiceSDK";

    private Context mContext = null;
    /**
     * True from bindService until onServiceConnected or onServiceDisconnected runs; together with
     * mIsConnected it blocks a second register.
     */
    private boolean mIsConnecting = false;
    private boolean mIsConnected = false;
    private VoiceConnectCallBack mConnectCallback = null;
    private VoiceClientReceiver mVoiceClientReceiver = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Locks the same monitor as register and unregister, so the binder and both flags
            // change together as seen by those methods.
            synchronized (VoiceSDK.this) {
                VoiceDebug.logD(TAG, "onServiceConnected");

                mIVoiceInterface = IVoiceInterface.Stub.asInterface(service);
                boolean isOk = false;
                try {
                    isOk = mIVoiceInterface.register(mUUIDString, mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isOk) {
                    mIsConnecting = false;
                    mIsConnected = true;
                    if (null != mConnectCallback) {
                        mConnectCallback.onConnected();
                    }
                } else {
                    // When the service refuses registration, the binding is dropped and a fresh
                    // client id is made, so the next register attempt is sent under a new id.
                    mContext.unbindService(VoiceSDK.this.mServiceConnection);
                    mUUIDString = UUID.randomUUID().toString();
                    mIsConnecting = false;
                    mIsConnected = false;
                    if (null != mConnectCallback) {
                        mConnectCallback.onDisconnected();
                    }
                }
            }
        }

        // Only the flags change and the user is told; the client id is kept.
        public void onServiceDisconnected(ComponentName className) {
            synchronized (VoiceSDK.this) {
                VoiceDebug.logD(TAG, "onServiceDisconnected");
                mIsConnecting = false;
                mIsConnected = false;
                if (null != mConnectCallback) {
                    mConnectCallback.onDisconnected();
                }
            }
        }
    };

    /**
     * Registered with the service in onServiceConnected. It forwards each event in-process to
     * mVoiceClientReceiver while holding the instance lock, so user callbacks run under that lock.
     */
    private IVoiceCallback.Stub mCallback = new IVoiceCallback.Stub() {
        public void onCallback(int funcId, String function, String[] parameters) throws RemoteException {
            synchronized (VoiceSDK.this) {
                VoiceDebug.logD(TAG, "onCallback = " + funcId + ", " + function + ", " + Arrays.toString(parameters));
                VoiceSDK.this.mVoiceClientReceiver.onCallback(funcId, function, parameters);
            }
        }
    };

    public VoiceSDK(Context context) {
        this.mContext = context;
        this.mUUIDString = UUID.randomUUID().toString();
        this.mVoiceClientReceiver = new VoiceClientReceiver();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    ////////////////                                                        //////////////////
    //////////////// Implement implementation of Client register interface     //////////////////
    ////////////////                                                        //////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    public synchronized void register(VoiceConnectCallBack callback) {
        // The callback is replaced even when the call is refused below, so calling register again
        // while connecting changes who hears the pending result.
        this.mConnectCallback = callback;
        // do connect
        if (this.mIsConnecting || this.mIsConnected) {
            VoiceDebug.logE(TAG, "register failed, SDK is connecting/connected");
        } else {
            Intent intent = new Intent();
            intent.setClassName("com.braririo.service.voice", "com.braririo.service.voice.service.VoiceService");
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
            // running; the explicit package and class name select the service component.
            this.mContext.bindService(intent, this.mServiceConnection, 1);
            this.mIsConnecting = true;
            this.mIsConnected = false;
        }

    }

    /**
     * Acts only when connected; a call made while still connecting is logged and ignored.
     */
    public synchronized void unregister() {
        if (!this.mIsConnected) {
            VoiceDebug.logE(TAG, "unregister failed, SDK is not connected");
        } else {
            try {
                this.mIVoiceInterface.unregister(this.mUUIDString);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Clearing mIVoiceInterface makes every later VoiceInterface call log and return
            // false. mUUIDString is kept, so a later register reuses it.
            this.mConnectCallback = null;
            this.mIVoiceInterface = null;
            this.mContext.unbindService(this.mServiceConnection);
            this.mIsConnecting = false;
            this.mIsConnected = false;
        }

    }

    /**
     * Stored on the receiver under the instance lock, so a setter cannot interleave with an event
     * being delivered through mCallback.
     */
    public synchronized void setListenCallBack(VoiceListenCallBack callBack) {
        this.mVoiceClientReceiver.setListenCallBack(callBack);
    }

    public synchronized void setTextCallBack(VoiceTextCallBack callBack) {
        this.mVoiceClientReceiver.setTextCallBack(callBack);
    }

    public synchronized void setSpeakCallBack(VoiceSpeakCallBack callBack) {
        this.mVoiceClientReceiver.setSpeakCallBack(callBack);
    }
}
