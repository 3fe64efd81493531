/*
 * Binder interface for one-way callbacks carrying an integer key, a string and a string array. The
 * Stub is extended on the receiving side and unpacks incoming transactions into onCallback. For a
 * remote binder, asInterface hands out a Proxy, which packs the same three values in the same
 * order and sends them without waiting for a reply.
 */
package com.braririo.service.voice.common;

public interface IVoiceCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IVoiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.braririo.service.voice.common.IVoiceCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.braririo.service.voice.common.IVoiceCallback
         * interface,
         * generating a proxy if needed.
         */
        public static IVoiceCallback asInterface(android.os.IBinder obj) {
            // A binder from the same process yields its local object directly, so calls skip
            // parceling; any other binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return ((iin != null && iin instanceof IVoiceCallback)
                    ? ((IVoiceCallback) iin)
                    : new IVoiceCallback.Stub.Proxy(obj));
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // INTERFACE_TRANSACTION answers with the descriptor, and unknown codes fall through to
            // Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR. It then
                    // reads the int, string and string array in exactly the order the proxy wrote
                    // them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String[] _arg2;
                    _arg2 = data.createStringArray();
                    this.onCallback(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVoiceCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCallback(int keyId, java.lang.String keyString, java.lang.String[] arg)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeString(keyString);
                    _data.writeStringArray(arg);
                    // FLAG_ONEWAY with a null reply parcel means the caller returns at once and
                    // never sees an exception thrown by the receiver.
                    mRemote.transact(Stub.TRANSACTION_onCallback, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Both sides must agree on this code, and calls fail between builds that use different
         * values.
         */
        static final int TRANSACTION_onCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onCallback(int keyId, java.lang.String keyString, java.lang.String[] arg)
            throws android.os.RemoteException;
}
