/*
 * Defines a one-call binder interface: asInterface turns a service's IBinder into the same-process
 * implementation or a Proxy, and the Proxy's getOaid sends one transaction headed by the
 * descriptor token and reads back a string.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The binder interface of the device id service (OAID) that {@link OaidServiceConnection} binds. */
public interface DeviceIdInterface extends IInterface {

    /**
     * Written as the interface token of each call and used as the key for queryLocalInterface, so
     * it must match the name the service side checks.
     */
    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    String getOaid() throws RemoteException;

    /** The binder side; {@link #asInterface} gives callers a proxy to a remote service. */
    abstract class Stub extends Binder implements DeviceIdInterface {

        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION;

        public static DeviceIdInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            // A binder from this process hands back its own implementation, so calls skip
            // parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DeviceIdInterface) return (DeviceIdInterface) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Calls the remote service. */
    class Proxy implements DeviceIdInterface {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(Stub.TRANSACTION_getOaid, data, reply, 0);
                // Rethrows an exception the remote side wrote into the reply before the string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
