package app.oaid.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOAIDCallback extends IInterface {
    String DESCRIPTOR = "com.hihonor.cloudservice.oaid.IOAIDCallback";

    /**
     * The local callback object. It is itself the binder that IOAIDService.Stub.Proxy writes into
     * the parcel, and carries the interface token so the service side can find it by DESCRIPTOR.
     */
    public static class Proxy extends Binder implements IOAIDCallback {

        public Proxy() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
