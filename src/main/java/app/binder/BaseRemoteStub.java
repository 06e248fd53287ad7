package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Helper to build an object that behaves as a remote binder-stub.
 */
public abstract class BaseRemoteStub extends Binder implements IInterface {

    /**
     * Attaches this object as the local implementation of the interface.
     *
     * @param interfaceDescriptor an interface descriptor, used to marshal parcel data
     */
    protected BaseRemoteStub(String interfaceDescriptor) {
        // Lets queryLocalInterface with this descriptor return this object within the same
        // process.
        attachInterface(this, interfaceDescriptor);
    }

    /**
     * Converts object to an android binder type.
     *
     * This is expected by e.g. {@link android.os.Bundle#putBinder(String, IBinder)}
     *
     * @return an android IBinder
     */
    @Override
    public final IBinder asBinder() {
        // The binder wrapper should share the same object
        return this;
    }

    /**
     * @see android.os.Binder#onTransact(int, Parcel, Parcel, int)
     *
     * Do not override!
     */
    @Override public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions. Binder handles them first,
        // and only unhandled ones reach dispatchTransact, without an interface check.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Call transactions must begin with the token written by BaseRemoteProxy.newParcel; a
            // mismatch throws SecurityException before dispatch.
            data.enforceInterface(getInterfaceDescriptor());
        }

        return dispatchTransact(code, data, reply, flags);
    }

    /**
     * Dispatches interface execution to derived classes.
     *
     * @param code Operation code
     * @param data Input data. For call transactions the interface token is already enforced.
     * @param reply Return via this parcel
     * @param flags operation flags
     * @return whether the transaction was handled
     * @see Binder#onTransact(int, Parcel, Parcel, int)
     */
    protected abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);
}
