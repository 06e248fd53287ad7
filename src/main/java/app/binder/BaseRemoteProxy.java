package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Helper to build an object that behaves as a remote binder-proxy.
 */
public abstract class BaseRemoteProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    /**
     * Class constructor.
     *
     * @param remote Remote binder to wrap
     * @param interfaceDescriptor descriptor for marshaling/unmarshaling parcels.
     */
    protected BaseRemoteProxy(IBinder remote, String interfaceDescriptor) {
        this.remote = remote;
        descriptor = interfaceDescriptor;
    }

    /**
     * Converts object to an android binder type.
     *
     * This is expected by e.g. {@link android.os.Bundle#putBinder(String, IBinder)}
     *
     * @return an android IBinder
     */
    @Override public final IBinder asBinder() {
        return remote;
    }

    /**
     * Creates a new Parcel object for remote calls, with the interface token already written.
     *
     * @return a new {@link Parcel} ready for a {@link #transact(int, Parcel)} call
     */
    protected final Parcel newParcel() {
        // The token must be written first so that enforceInterface on the receiving stub sees this
        // descriptor before any arguments.
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Encapsulated call to a remote transaction execution.
     *
     * @param code Transaction code
     * @param data the transaction data; recycled after the call
     * @throws android.os.RemoteException If the binder call fails
     */
    protected final void transact(int code, Parcel data) throws RemoteException {
        // The reply parcel is owned here. readException rethrows an exception that the remote side
        // wrote into the reply.
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws, so callers
            // must not touch data after this call.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * No reply parcel is used, and data is recycled after sending. Any failure, including
     * RemoteException, escapes unchecked.
     */
    protected final void transactOneway(int code, Parcel data) {
        Parcel reply = null;
        try {
            try {
                remote.transact(code, data, reply, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the method
            // end without a return.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the given throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
