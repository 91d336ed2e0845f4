/*
 * The receiving end of a ParcelableCallback. It registers itself under RemoteCallback.DESCRIPTOR
 * so that same-process lookups return it directly. It unpacks transaction code 1 into a result
 * code and an optional Bundle and passes them to the wrapped callback's `onResult`. It answers
 * descriptor queries itself and leaves every other code to Binder.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceStub extends Binder implements RemoteCallback {

    /**
     * Always 0; read by ParcelableCallback's parcel constructor.
     */
    public static final int DEFAULT_FLAGS;

    public final ParcelableCallback callback;

    static {
        DEFAULT_FLAGS = 0;
    }

    public ServiceStub(ParcelableCallback callback) {
        // Attaching before use makes `queryLocalInterface` with the same descriptor return this
        // object.
        this.attachInterface(this, RemoteCallback.DESCRIPTOR);
        this.callback = callback;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle bundle = null;
        String DESCRIPTOR = RemoteCallback.DESCRIPTOR;

        // Only call codes carry the interface token; system codes are passed through without it.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // A token mismatch makes `enforceInterface` throw, so a caller built for another
            // interface is rejected before any data is read.
            data.enforceInterface(DESCRIPTOR);
        }

        // Asks for the descriptor.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }

        if (code == 1) { // onResult
            int resultCode = data.readInt();
            ParcelableCallback callback = this.callback;
            // The read order must match the sender: result code, then a presence int, then the
            // Bundle only if that int is nonzero. A 0 marker gives a null bundle.
            bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            callback.onResult(resultCode, bundle);
            return true;
        }
        // Unknown codes fall to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply, flags);
    }
}
