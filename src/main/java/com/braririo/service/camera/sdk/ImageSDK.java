/*
 * Wraps a bound connection to a remote image service. The constructor starts binding, and write
 * calls made before the connection arrives are queued and replayed once it does. The
 * ServiceConnection callbacks set the shared proxy and connected flag that each public method
 * checks, and release() ends the binding. Reads are not queued and answer null while the service
 * is absent.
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

import com.braririo.service.camera.common.CsDebug;
import com.braririo.service.camera.common.IImageService;

import java.util.ArrayList;
import java.util.List;

public class ImageSDK {
    private static final String TAG = "ImageSDK";

    Context mContext;
    IImageService mIImageService;

    /**
     * Set only by the connection callbacks, so it is false both before the first connection and
     * after the service goes away.
     */
    boolean mIsConnected = false;
    boolean mIsBound = false;

    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls made while disconnected. Each one re-invokes its public method, so it goes to the
     * service if the connection is still up when it runs.
     */
    List<Runnable> mPendingTask = new ArrayList<>();

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CsDebug.logD(TAG, "onServiceConnected++");
            mIImageService = IImageService.Stub.asInterface(service);
            mIsConnected = true;
            CsDebug.logD(TAG, "onServiceConnected--");

            // The tasks are posted rather than run here, so they run after this callback, and
            // onConnected(), return. The list is cleared so a later reconnect does not post them
            // again.
            for (Runnable task : mPendingTask) {
                mMainHandler.post(task);
            }
            mPendingTask.clear();
            onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CsDebug.logD(TAG, "onServiceDisconnected++");
            CsDebug.logD(TAG, "onServiceDisconnected.id = ");
            mIImageService = null;
            mIsConnected = false;
            onDisconnected();
            CsDebug.logD(TAG, "onServiceDisconnected--");
        }
    };

    /**
     * Empty hooks that a subclass can override; they are called after the connection fields have
     * changed.
     */
    public void onConnected() {

    }

    public void onDisconnected() {

    }

    public ImageSDK(Context context) {
        mContext=context;
        Intent i = new Intent();
        i.setClassName("com.braririo.service.camera",
                "com.braririo.service.camera.service.ImageService");
        // Binding starts at once with an explicit package and class name, and calls made before
        // onServiceConnected are only queued.
        mContext.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public void release(){
        // Unbinding happens once per binding, whether or not the connection has arrived.
        if(mIsBound){
            CsDebug.logD(TAG, "release++");
            mIsBound = false;
            mContext.unbindService(mServiceConnection);
        }
    }

    public void putCacheImage(final String fileId,final byte[] imageData){
        if(!mIsConnected){
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    putCacheImage(fileId,imageData);
                }
            });
            return;
        }

        // A RemoteException is printed and the call is dropped, not queued again.
        try {
            mIImageService.putCacheImage(fileId,imageData);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void upLoadImage(final String fileId, final String url){
        if(!mIsConnected){
            mPendingTask.add(new Runnable() {
                @Override
                public void run() {
                    upLoadImage(fileId,url);
                }
            });
            return;
        }

        try {
            mIImageService.uploadImage(fileId,url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service is not connected or the remote call fails, so callers must
     * check for null.
     */
    public String[] getCachedImageIds(){
        String[] res=null;
        if(!mIsConnected){
            CsDebug.logD(TAG, "Service is not available");
        } else {
            try {
                res=mIImageService.getCachedImageIds();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
