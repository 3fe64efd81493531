// Stand-in for the robot camera service's callback binder interface (the camera service, a
// device app, is not here): called members only.
package com.braririo.service.camera.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICamServiceCB extends IInterface {
    void onOutput(String outputString) throws RemoteException;

    void onPictureTaken(String imagePath) throws RemoteException;

    abstract class Stub extends Binder implements ICamServiceCB {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
