/*
 * Defines the binder contract between client agents and a remote command service. It has a Stub
 * that unpacks incoming transactions and a Proxy that packs outgoing calls. A caller gets an
 * IKiwiService from Stub.asInterface. Each Proxy method then writes the interface token and its
 * arguments into a pooled Parcel in a fixed order, and the matching onTransact case reads them
 * back in the same order. cmd and startActivity are one-way and return at once, while
 * registerCallback, unregisterCallback and cmd2 wait for a reply that carries either an exception
 * or the result.
 */
package com.braririo.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braririo.service.agent.IKiwiAgentCallback;

/**
 * Each method is one binder transaction. The callback travels as a binder so the service can call
 * the client back later, and a null IClientId is sent as a zero flag with nothing after it.
 */
public interface IKiwiService extends IInterface {
    void cmd(String[] cmds, byte[] data, IClientId caller, int priority,
             IKiwiAgentCallback cb) throws RemoteException;

    void startActivity(IClientId cid, Intent intent) throws RemoteException;

    boolean registerCallback(IKiwiAgentCallback cb, IClientId cid) throws RemoteException;

    boolean unregisterCallback(IKiwiAgentCallback cb, IClientId cid) throws RemoteException;

    String cmd2(String[] cmds, byte[] data, IClientId caller, int priority,
                IKiwiAgentCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements IKiwiService {
        /**
         * The descriptor is written first in every request and checked by enforceInterface on
         * receipt, which throws if the strings differ, so both sides must use this exact value.
         */
        private static final String DESCRIPTOR = "com.braririo.service.IKiwiService";
        /**
         * Transaction codes identify the method on the wire. The Proxy and onTransact must agree
         * on each number, or calls reach the wrong handler.
         */
        static final int TRANSACTION_cmd = 1;
        static final int TRANSACTION_startActivity = 2;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_unregisterCallback = 4;
        static final int TRANSACTION_cmd2 = 5;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can hand it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IKiwiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // When the binder lives in this process, the local object is returned and calls
                // run directly without parceling. Otherwise a Proxy wraps the binder so each call
                // goes through transact.
                IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
                return (iface != null && iface instanceof IKiwiService) ? (IKiwiService) iface : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // _arg3 is shared by every case and holds the IClientId in each of them, whatever its
            // position in the argument list.
            IClientId _arg3;
            switch (code) {
                case TRANSACTION_cmd: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the Proxy's write order exactly: string array, byte array,
                    // presence flag plus IClientId, priority, then callback binder. Reading
                    // priority before the flag would shift every later value.
                    String[] _arg0 = data.createStringArray();
                    byte[] _arg1 = data.createByteArray();
                    // A nonzero int means a parcelable follows; zero means the sender passed null
                    // and wrote nothing more for it.
                    if (data.readInt() != 0) {
                        _arg3 = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    int _arg2 = data.readInt();
                    IKiwiAgentCallback _arg4 = IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    this.cmd(_arg0, _arg1, _arg3, _arg2, _arg4);
                    // No reply is written because the Proxy sends this call one-way with no reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg3 = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    Intent _arg1;
                    if (data.readInt() != 0) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.startActivity(_arg3, _arg1);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IKiwiAgentCallback _arg0 = IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg3 = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    boolean _result = this.registerCallback(_arg0, _arg3);
                    // writeNoException comes first because the Proxy calls readException before
                    // reading the result. The boolean travels as 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IKiwiAgentCallback _arg0 = IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    if (data.readInt() != 0) {
                        _arg3 = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    boolean _result = this.unregisterCallback(_arg0, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cmd2: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0 = data.createStringArray();
                    byte[] _arg1 = data.createByteArray();
                    if (data.readInt() != 0) {
                        _arg3 = IClientId.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    int _arg2 = data.readInt();
                    IKiwiAgentCallback _arg4 = IKiwiAgentCallback.Stub.asInterface(data.readStrongBinder());
                    String _result = this.cmd2(_arg0, _arg1, _arg3, _arg2, _arg4);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Answers the framework's descriptor query, which reports which interface this
                // binder implements.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unmatched codes go to Binder's default handling, which serves the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKiwiService {
            /**
             * Remote binder that every call is sent through; asBinder returns it so the proxy can
             * be passed on or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /*
             * data: byte[] data for command
             * priority: command priority
             * caller: service call to upper layer with caller
             * cb: callback return data to caller
             */
            @Override
            public void cmd(String[] cmds, byte[] data, IClientId caller,
                            int priority, IKiwiAgentCallback cb) throws RemoteException {
                // Parcel.obtain takes from a pool, so the finally block recycles the parcel even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(cmds);
                    _data.writeByteArray(data);
                    if (caller != null) {
                        _data.writeInt(1);
                        caller.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(priority);
                    // A null callback is sent as a null binder, which Stub.asInterface on the
                    // receiving side turns back into null.
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // service, so errors raised inside the service are not reported back to this
                    // caller.
                    mRemote.transact(TRANSACTION_cmd, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startActivity(IClientId cid, Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((cid != null)) {
                        _data.writeInt(1);
                        cid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_startActivity, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IKiwiAgentCallback cb, IClientId cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply parcel is needed here because this call is synchronous and returns a
                // boolean.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    if ((cid != null)) {
                        _data.writeInt(1);
                        cid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply, so
                    // the result int is read only after a normal return.
                    _reply.readException();
                    // Any nonzero value counts as true, matching the 1 or 0 written by onTransact.
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unregisterCallback(IKiwiAgentCallback cb, IClientId cid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    if ((cid != null)) {
                        _data.writeInt(1);
                        cid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /*
             * cmd2: like cmd(), will return string value
             */
            @Override
            public String cmd2(String[] cmds, byte[] data, IClientId caller, int priority,
                               IKiwiAgentCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(cmds);
                    _data.writeByteArray(data);
                    if (caller != null) {
                        _data.writeInt(1);
                        caller.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(priority);
                    _data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // Unlike cmd, this call blocks until the service replies, so the calling
                    // thread waits for the command to finish.
                    mRemote.transact(TRANSACTION_cmd2, _data, _reply, 0);
                    _reply.readException();
                    // The result can be null, since writeString and readString carry a null string
                    // across.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
