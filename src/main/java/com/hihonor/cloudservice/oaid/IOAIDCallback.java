package com.hihonor.cloudservice.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOAIDCallback extends IInterface {

    /**
     * The local callback object. It is itself the binder that IOAIDService.Stub.Proxy writes into
     * the parcel.
     */
    public static class Proxy extends Binder implements IOAIDCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
