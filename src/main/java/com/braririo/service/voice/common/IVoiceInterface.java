/*
 * Binder interface for a voice service with three blocking calls: register a callback under a key,
 * unregister a key, and request a named function with a voice type, priority and string arguments.
 * Each call returns a boolean, carried as an int 1 or 0 after an exception marker in the reply.
 * The Stub, extended by the service, dispatches incoming transactions by code to these methods.
 * The Proxy that asInterface returns for a remote binder writes the arguments in a fixed order,
 * and the Stub reads them back in that same order.
 */
package com.braririo.service.voice.common;

public interface IVoiceInterface extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IVoiceInterface {
        private static final java.lang.String DESCRIPTOR = "com.braririo.service.voice.common.IVoiceInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.braririo.service.voice.common.IVoiceInterface
         * interface,
         * generating a proxy if needed.
         */
        public static IVoiceInterface asInterface(android.os.IBinder obj) {
            // Null input gives null, and a binder in the same process yields its own object, so
            // calls become direct method calls. Other binders are wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return ((iin != null && iin instanceof IVoiceInterface)
                    ? ((IVoiceInterface) iin)
                    : new IVoiceInterface.Stub.Proxy(obj));
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register: {
                    // Each case checks the interface token first and reads the arguments in the
                    // order the proxy wrote them. It then writes the no-exception marker, followed
                    // by the boolean as 1 or 0.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    IVoiceCallback _arg1;
                    // The callback arrives as a binder and is turned back into an IVoiceCallback.
                    // A null binder gives a null callback, and a callback from the same process
                    // comes back as its own object rather than a proxy.
                    _arg1 = IVoiceCallback.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.register(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.unregister(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_function: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String[] _arg4;
                    _arg4 = data.createStringArray();
                    boolean _result = this.function(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVoiceInterface {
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
            public boolean register(java.lang.String key, IVoiceCallback cb)
                    throws android.os.RemoteException {
                // Two parcels are taken from the pool, and both are recycled in finally even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(
                            DESCRIPTOR);
                    _data.writeString(key);
                    // A null callback is sent as a null binder, which the receiving side turns
                    // back into null.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    // Flags 0 makes the call block until the service replies. readException then
                    // rethrows any exception reported by the service before the result is read.
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true; the Stub writes 1 for true and 0 for false.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregister(java.lang.String key)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(
                            DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean function(java.lang.String key, int voiceType,
                                    int priority,
                                    java.lang.String requestFuncName, java.lang.String[] arg)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(
                            DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeInt(voiceType);
                    _data.writeInt(priority);
                    _data.writeString(requestFuncName);
                    // The write order here, string, int, int, string, string array, must match the
                    // reads in onTransact exactly. For example, swapping voiceType and priority
                    // would silently pass each value into the other parameter.
                    _data.writeStringArray(arg);
                    mRemote.transact(Stub.TRANSACTION_function, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION: register +0, unregister +1, function +2.
         * Both sides must use the same numbering.
         */
        static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_function = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public boolean register(java.lang.String key, IVoiceCallback cb)
            throws android.os.RemoteException;

    public boolean unregister(java.lang.String key)
            throws android.os.RemoteException;

    public boolean function(java.lang.String key, int voiceType,
                            int priority,
                            java.lang.String requestFuncName, java.lang.String[] arg)
            throws android.os.RemoteException;
}
