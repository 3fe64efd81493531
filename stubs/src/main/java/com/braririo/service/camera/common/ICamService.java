// Stand-in for the robot camera service's binder interface (com.braririo.service.camera, a device
// app that is not here): called members only; asInterface answers only a binder in this process.
package com.braririo.service.camera.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICamService extends IInterface {
    void registerCallback(String id, int requestModules, ICamServiceCB cb) throws RemoteException;

    void unregisterCallback(String id) throws RemoteException;

    void setRequestModules(String id, int requestModules) throws RemoteException;

    void reloadModels(int request) throws RemoteException;

    String cmd(String json, byte[] data) throws RemoteException;

    void takePicture() throws RemoteException;

    void enablePreview(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements ICamService {
        private static final String DESCRIPTOR = "com.braririo.service.camera.common.ICamService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICamService asInterface(IBinder obj) {
            return obj == null ? null : (ICamService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
