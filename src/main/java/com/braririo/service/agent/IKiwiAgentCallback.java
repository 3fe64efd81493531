/*
 * Binder plumbing for four callbacks. Stub.asInterface turns an IBinder into either the local
 * object or a Proxy. Each Proxy method writes the interface token and its arguments into a Parcel
 * and transacts a code; Stub.onTransact checks the token, reads the arguments back in the same
 * order and calls the implementation. idSet and idGet wait for a reply that carries any exception.
 * receiveEvent and onActivityResult are sent one-way, and their Stub cases write nothing to reply.
 */
package com.braririo.service.agent;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the robot service calls back into; the Stub lives in the client (BaseAgent)
 * and the Proxy in the service, both reading and writing fields in the same order.
 */
public interface IKiwiAgentCallback extends IInterface {
    void idSet(String id) throws RemoteException;

    String idGet() throws RemoteException;

    void receiveEvent(String[] cmds, byte[] data) throws RemoteException;

    void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException;

    public static abstract class Stub extends Binder implements IKiwiAgentCallback {
        /**
         * Both sides must use this exact string; enforceInterface rejects a transaction carrying a
         * different token.
         */
        private static final String DESCRIPTOR = "com.braririo.service.agent.IKiwiAgentCallback";
        /**
         * These codes are part of the wire format; renumbering breaks a peer that uses the old
         * numbers.
         */
        static final int TRANSACTION_idSet = 1;
        static final int TRANSACTION_idGet = 2;
        static final int TRANSACTION_receiveEvent = 3;
        static final int TRANSACTION_onActivityResult = 4;

        /**
         * attachInterface lets queryLocalInterface return this object within the same process, so
         * asInterface skips the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKiwiAgentCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process yields no local interface and gets wrapped in a Proxy;
            // a null binder gives null.
            return (iface instanceof IKiwiAgentCallback) ? (IKiwiAgentCallback) iface : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_idSet:
                    data.enforceInterface(DESCRIPTOR);
                    this.idSet(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_idGet:
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.idGet();
                    // The status goes first because Proxy.idGet calls readException before reading
                    // the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_receiveEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written: the Proxy sends this call one-way with a null reply
                    // parcel.
                    this.receiveEvent(data.createStringArray(), data.createByteArray());
                    return true;
                case TRANSACTION_onActivityResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestCode = data.readInt();
                    int resultCode = data.readInt();
                    // A leading int marks whether an Intent follows. For example, null data makes
                    // the Proxy write 0, so the Stub reads 0 and passes null; a non-null Intent is
                    // preceded by 1 and then unparceled.
                    Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    this.onActivityResult(requestCode, resultCode, intent);
                    return true;
                }
                // Answers a descriptor query with this interface's name.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKiwiAgentCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void idSet(String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // Flags 0 make the call wait for the reply; readException rethrows any
                    // exception the remote side wrote back.
                    mRemote.transact(TRANSACTION_idSet, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so the parcels return to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String idGet() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_idGet, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Events are one-way, so a slow client never blocks the service.
            @Override
            public void receiveEvent(String[] cmds, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(cmds);
                    _data.writeByteArray(data);
                    // A one-way call gets no reply, so a null reply parcel is passed and only
                    // _data needs recycling.
                    mRemote.transact(TRANSACTION_receiveEvent, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeInt(resultCode);
                    // The 1 or 0 marker here is what the Stub's onActivityResult case reads before
                    // the Intent.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onActivityResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
