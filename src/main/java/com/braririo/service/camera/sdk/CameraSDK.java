/*
 * Client for the camera service, which it binds to by explicit package and class name. register
 * starts an asynchronous bind. When the connection arrives, this instance's UUID, module mask and
 * binder callback are registered with the service proxy, and the client is told onConnected(true).
 * Output arrives as JSON through that callback and is decoded with Gson into a map before it is
 * handed on. Connection events and all deliveries to the client are posted to the main looper. Two
 * boolean flags decide whether a call reaches the service, waits in a queue (setPreview only) or
 * is dropped.
 */
package com.braririo.service.camera.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braririo.app.visualtracking.TrackerParameter;
import com.braririo.service.camera.common.Constants;
import com.braririo.service.camera.common.CsDebug;
import com.braririo.service.camera.common.ICamService;
import com.braririo.service.camera.common.ICamServiceCB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CameraSDK {

    private static final String TAG = "CameraSDK";

    /**
     * All three methods are invoked on the main thread, because every delivery is posted through
     * mMainHandler.
     */
    public interface CameraSDKCallback {
        void onConnected(boolean isConnected);
        void onOutput(Map<Integer, OutputData> outputs);
        void onPictureTaken(String imagePath);
    }

    private Context mContext = null;
    private Gson mGson;
    private ICamService mICamService = null;
    /**
     * Together with mIsConnected this flag forms the connection state: idle (both false), binding
     * or waiting for a rebind (connecting) and connected. register and unregister change the flags
     * under the instance lock, while the posted connection runnables change them on the main
     * thread.
     */
    private boolean mIsConnecting = false;
    private boolean mIsConnected = false;
    /**
     * This random id, made per instance, identifies this client to the service in
     * registerCallback, unregisterCallback and setRequestModules.
     */
    private String mUUIDString = null;
    private Handler mMainHandler;

    private CameraSDKCallback mCameraSDKCallback = null;
    /**
     * This is the bit mask of Constants module flags. It is sent at every registration, so after a
     * reconnect the latest value stored by setRequestModules is used.
     */
    private int mRequestModules = 0;
    // Tasks requested before the service was connected; posted once it connects
    private List<Runnable> mPendingTask = new ArrayList<>();

    public CameraSDK(Context context) {
        CsDebug.logD(TAG, "CameraSDK");
        mContext = context;
        mUUIDString = UUID.randomUUID().toString();
        mGson = new Gson();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // The work is posted to the main looper so that the state flags and client callbacks
            // are handled on one thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CsDebug.logD(TAG, "onServiceConnected++");
                    CsDebug.logD(TAG, "onServiceConnected.id = " + mUUIDString);
                    // The binding was released by unregister before this ran.
                    if (!mIsConnecting) {
                        return;
                    }

                    // asInterface wraps the binder in an AIDL proxy, or returns the local object
                    // when the service is in the same process.
                    mICamService = ICamService.Stub.asInterface(service);
                    try {
                        // A RemoteException here is only logged. The state below still becomes
                        // connected.
                        mICamService.registerCallback(mUUIDString, mRequestModules, mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    mIsConnecting = false;
                    mIsConnected = true;
                    if (mCameraSDKCallback != null) {
                        mCameraSDKCallback.onConnected(true);
                    }
                    // Replays calls queued while disconnected; the list is cleared so a later
                    // reconnect does not post them again.
                    for (Runnable runnable : mPendingTask) {
                        mMainHandler.post(runnable);
                    }
                    mPendingTask.clear();

                    CsDebug.logD(TAG, "onServiceConnected--");
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CsDebug.logD(TAG, "onServiceDisconnected++");
                    CsDebug.logD(TAG, "onServiceDisconnected.id = " + mUUIDString);

                    // Ignores a disconnect that arrives after unregister, or before a connection
                    // had completed.
                    if (!mIsConnected) {
                        return;
                    }
                    mICamService = null;
                    // Setting connecting rather than idle keeps the binding alive. The system can
                    // call onServiceConnected again when the service restarts, and unregister will
                    // still unbind.
                    mIsConnecting = true;
                    mIsConnected = false;
                    if (mCameraSDKCallback != null) {
                        mCameraSDKCallback.onConnected(false);
                    }

                    CsDebug.logD(TAG, "onServiceDisconnected--");
                }
            });
        }
    };

    private ICamServiceCB.Stub mCallback = new ICamServiceCB.Stub() {
        @Override
        public void onOutput(final String outputString) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The anonymous TypeToken subclass captures the generic type, so Gson turns a
                    // JSON object such as {"1": {...}} into a map with Integer key 1 and an
                    // OutputData value.
                    Type mapType = new TypeToken<Map<Integer, OutputData>>(){}.getType();
                    Map<Integer, OutputData> map = mGson.fromJson(outputString, mapType);
                    if(mCameraSDKCallback != null){
                        mCameraSDKCallback.onOutput(map);
                    }
                }
            });
        }

        @Override
        public void onPictureTaken(final String imagePath) throws RemoteException {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCameraSDKCallback != null) {
                        mCameraSDKCallback.onPictureTaken(imagePath);
                    }
                }
            });
        }
    };

    /**
     * Does nothing while binding or connected, so the first callback and module mask stay in
     * effect. Otherwise it stores them and starts the bind; success is reported later through
     * onConnected(true).
     */
    public synchronized void register(CameraSDKCallback cameraSDKCallback, int requestModules) {
        CsDebug.logD(TAG, "register++");
        CsDebug.logD(TAG, "register.id = " + mUUIDString);

        if (mIsConnecting || mIsConnected) {
            return;
        }

        mICamService = null;
        mIsConnecting = true;
        mIsConnected = false;
        mCameraSDKCallback = cameraSDKCallback;
        mRequestModules = requestModules;

        Intent service = new Intent();
        service.setClassName(Constants.SERVICE_PACKAGENAME, Constants.SERVICE_CLASSNAME);
        mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        CsDebug.logD(TAG, "register--");
    }

    /**
     * When a proxy exists, this asks the service to drop this client's callback, then unbinds.
     * Both flags are reset before unbindService, so an onServiceConnected runnable still in the
     * queue returns early.
     */
    public synchronized void unregister() {
        CsDebug.logD(TAG, "unregister++");
        CsDebug.logD(TAG, "unregister.id = " + mUUIDString);

        // Also undoes a bind still pending or waiting to reconnect.
        if (!mIsConnected && !mIsConnecting) {
            return;
        }

        try {
            if (mICamService != null) {
                mICamService.unregisterCallback(mUUIDString);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mICamService = null;
        mIsConnecting = false;
        mIsConnected = false;
        mContext.unbindService(mServiceConnection);
        CsDebug.logD(TAG, "unregister--");
    }

    /**
     * Behaves like register(callback, modules); packageName is used only in the log line.
     */
    public synchronized void register(CameraSDKCallback cameraSDKCallback, int requestModules, String packageName) {
        CsDebug.logD(TAG, "register++");
        CsDebug.logD(TAG, "packageName="+packageName+",register.id = " + mUUIDString);

        if (mIsConnecting || mIsConnected) {
            return;
        }

        mICamService = null;
        mIsConnecting = true;
        mIsConnected = false;
        mCameraSDKCallback = cameraSDKCallback;
        mRequestModules = requestModules;

        Intent service = new Intent();
        service.setClassName(Constants.SERVICE_PACKAGENAME, Constants.SERVICE_CLASSNAME);
        mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        CsDebug.logD(TAG, "register--");
    }
    /**
     * Behaves like unregister(); packageName is used only in the log line.
     */
    public synchronized void unregister(String packageName) {
        CsDebug.logD(TAG, "unregister++");
        CsDebug.logD(TAG, "packageName="+packageName+",unregister.id = " + mUUIDString);

        if (!mIsConnected && !mIsConnecting) {
            return;
        }

        try {
            if (mICamService != null) {
                mICamService.unregisterCallback(mUUIDString);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mICamService = null;
        mIsConnecting = false;
        mIsConnected = false;
        mContext.unbindService(mServiceConnection);
        CsDebug.logD(TAG, "unregister--");
    }

    /**
     * Stores the mask even when not connected, so the next registration uses it. Returns true only
     * when the remote call completes without a RemoteException.
     */
    public boolean setRequestModules(int requestModules) {
        CsDebug.logD(TAG, "setRequestModules++");
        CsDebug.logD(TAG, "setRequestModules.id = " + mUUIDString);

        boolean isOk = false;
        mRequestModules = requestModules;
        if(mIsConnected && mICamService != null){
            try {
                mICamService.setRequestModules(mUUIDString, mRequestModules);
                isOk = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            CsDebug.logD(TAG, "setRequestModules--");
        }
        return isOk;
    }

    /**
     * When not connected this returns false, and nothing is queued. request is passed to
     * reloadModels unchanged.
     */
    public boolean setReloadModel(int request) {
        CsDebug.logD(TAG, "setReloadModel++");
        CsDebug.logD(TAG, "setReloadModel.id = " + mUUIDString);

        boolean isOk = false;

        if(mIsConnected && mICamService != null){
            try {
                mICamService.reloadModels(request);
                isOk = true;
                CsDebug.logD(TAG, "setReloadModel--");
            } catch (RemoteException e) {
                e.printStackTrace();
                CsDebug.logD(TAG, "setReloadModel--");
            }
        }
        return isOk;
    }

    /**
     * Sends a key/value command with no binary payload. Returns the service's reply string, or
     * null when no proxy exists or any error occurs.
     */
    public String user_cmd(Object[] kv){
        return user_cmd(kv, null);
    }
    // kv holds alternating keys and values
    private String user_cmd(Object[] kv, byte[] data){
        String ret = null;
        try {
            JSONObject obj = new JSONObject();
            // Pairs kv[i] with kv[i+1]: {"cmd","x","a",1} gives {"cmd":"x","a":1}. An odd length
            // or a non-String key throws before anything is sent; the exception is caught and the
            // method returns null.
            for(int i = 0; i < kv.length; i+=2){
                obj.put((String)kv[i], kv[i+1]);
            }
            ret = user_cmd(obj, data);
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Serializes the object and passes it, with the optional byte payload, to the service's cmd
     * call. It checks only that the proxy exists, and every exception yields null.
     */
    private String user_cmd(JSONObject obj, byte[] data){
        String ret = null;

        try{
            if(mICamService!=null){
                ret = mICamService.cmd(obj.toString(),data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Dropped silently when not connected. The saved image path arrives later through
     * onPictureTaken on the main thread.
     */
    public void takePicture() {
        CsDebug.logD(TAG, "takePicture++");
        CsDebug.logD(TAG, "takePicture.id = " + mUUIDString);

        if (!mIsConnected || mICamService == null) {
            return;
        }

        try {
            mICamService.takePicture();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        CsDebug.logD(TAG, "takePicture--");
    }

    /**
     * This is the one call that is queued while disconnected. Each call adds one runnable, so
     * repeated calls replay in order and the last one wins. The runnable calls setPreview again,
     * which queues itself again if the connection has dropped by then. unregister does not clear
     * the queue, so queued calls replay after a later register.
     */
    public void setPreview(final boolean enable) {
        CsDebug.logD(TAG, "setPreview++");

        if (!mIsConnected || mICamService == null) {
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    setPreview(enable);
                }
            });
            return;
        }
        CsDebug.logD(TAG, "setPreview.enable = " + enable);
        try {
            mICamService.enablePreview(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        CsDebug.logD(TAG, "setPreview--");
    }

    /**
     * Sends the tracker values as strings under fixed keys, with command name
     * "_track_set_paramter". The reply is discarded, and nothing is sent when no proxy exists.
     */
    public void SetTrcakParameter(TrackerParameter trackerParameter){
        user_cmd(new String[]{
                "cmd","_track_set_paramter",
                "track_set_parameter", String.valueOf(trackerParameter.getMin_PeakVal()),
                "track_set_parameter1", String.valueOf(trackerParameter.getFailureDetectVal()),
                "Min_PeakVal4Train", String.valueOf(trackerParameter.getMin_PeakVal4Train()),
                "Max_PeakVal4Train", String.valueOf(trackerParameter.getMax_PeakVal4Train()),
                "Min_PeakVal_t0", String.valueOf(trackerParameter.getMin_PeakVal_t0()),
                "Min_PeakVal4Detect", String.valueOf(trackerParameter.getMin_PeakVal4Detect())
        });
    }

}
