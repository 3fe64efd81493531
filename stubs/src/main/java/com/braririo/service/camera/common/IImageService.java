// Stand-in for the robot's image service binder interface (com.braririo.service.camera, a device
// app that is not here): called members only; asInterface answers only a binder in this process.
package com.braririo.service.camera.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IImageService extends IInterface {
    void putCacheImage(String fileId, byte[] imageData) throws RemoteException;

    void uploadImage(String fileId, String url) throws RemoteException;

    String[] getCachedImageIds() throws RemoteException;

    abstract class Stub extends Binder implements IImageService {
        private static final String DESCRIPTOR = "com.braririo.service.camera.common.IImageService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IImageService asInterface(IBinder obj) {
            return obj == null ? null : (IImageService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
