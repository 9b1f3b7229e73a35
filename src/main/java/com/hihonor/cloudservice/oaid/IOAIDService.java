/*
 * Defines a Binder interface for registering and unregistering an IOAIDCallback with a remote
 * service. The nested Proxy implements each call on the client side: it writes the interface token
 * and the callback into a Parcel, sends it through the remote IBinder under a fixed transaction
 * code, then reads the reply so that a remote exception is rethrown locally. Both calls share the
 * same descriptor and the same codes, and the receiving side must use matching values.
 */
package com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOAIDService extends IInterface {
    void unregisterCallback(IOAIDCallback callback) throws RemoteException;

    void registerCallback(IOAIDCallback callback) throws RemoteException;

    abstract static class Stub extends Binder implements IOAIDService {
        /**
         * Besides serving as the base for the transaction codes, this zero is passed as the
         * transact flags argument, so each call blocks until the remote side replies.
         */
        public static final int NO_TRANSACTION = 0;
        private static final String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDService";
        /**
         * The codes are offsets from zero, so unregister is sent as 2 and register as 3, and the
         * receiving side must dispatch on these same numbers.
         */
        static final int TRANSACTION_unregisterCallback = NO_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = NO_TRANSACTION + 3;

        //-----------------------------------------------------------------------------------------
        //  Proxy
        //-----------------------------------------------------------------------------------------
        public static class Proxy implements IOAIDService {

            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(IOAIDCallback listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor goes first so the receiver can check that the Parcel was
                    // meant for this interface before reading the callback.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? (IOAIDCallback.Proxy) listener : null);
                    // Because the flags are zero, this call waits for the reply, and readException
                    // then rethrows any exception that the service wrote into it.
                    remote.transact(TRANSACTION_registerCallback, data, reply, NO_TRANSACTION);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IOAIDCallback listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    // Uses the same layout as registerCallback, token then callback binder, and
                    // differs only in the transaction code.
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeStrongBinder(listener != null ? (IOAIDCallback.Proxy) listener : null);
                    remote.transact(TRANSACTION_unregisterCallback, parcel, parcelReply, NO_TRANSACTION);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
