/*
 * A callback object that crosses process boundaries as a binder inside a Parcel. When written, it
 * lazily creates a ServiceStub wrapping itself and writes that binder. When read, it uses the
 * local RemoteCallback if the binder lives in this process, and otherwise wraps the binder in a
 * BinderProxy. Incoming calls on the stub end in `onResult`, which subclasses override.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCallback implements Parcelable {

    public RemoteCallback remote;

    public ParcelableCallback(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        int defaultFlags = ServiceStub.DEFAULT_FLAGS;

        RemoteCallback impl;
        // A null binder leaves `remote` null; a later `writeToParcel` on this copy then makes a
        // fresh stub that wraps this copy.
        if (binder == null) {
            impl = null;
        } else {
            // Returns non-null only when the binder's object lives in this process, so local calls
            // skip parceling.
            IInterface interf = binder.queryLocalInterface(RemoteCallback.DESCRIPTOR);
            if (interf != null && interf instanceof RemoteCallback) {
                impl = (RemoteCallback) interf;
            } else {
                BinderProxy proxy = new BinderProxy();
                proxy.remote = binder;
                impl = proxy;
            }
        }
        remote = impl;
    }

    /**
     * Does nothing by default. ServiceStub calls it for transaction code 1.
     */
    public void onResult(int requestCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The lock ensures that concurrent writes create and share a single stub.
        synchronized (this) {
            if (remote == null) remote = new ServiceStub(this);
            parcel.writeStrongBinder(remote.asBinder());
        }
    }

    public static final Parcelable.Creator<ParcelableCallback> CREATOR = new android.support.v4.media.a_2(4);

}
