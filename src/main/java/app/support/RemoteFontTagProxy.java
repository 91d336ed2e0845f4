/*
 * Sends two font queries over a binder using the same argument layout: a binder argument, a
 * string, an int and a second binder argument. Only the transaction code differs, 2 or 3, and each
 * reply goes to x_2.i.
 */
package app.support;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.lifecycle.x_2;

import app.binder.BinderArgument;
import app.binder.BinderResult;
import app.parcel.ParcelUtils;
import ipc.RemoteProxyBase;

public final class RemoteFontTagProxy extends RemoteProxyBase {

    public RemoteFontTagProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    public final BinderResult queryFontRequest(BinderArgument argument, String str, int i, BinderArgument extraArgument) throws RemoteException {
        Parcel createParcel = createParcel();
        ParcelUtils.writeBinder(createParcel, argument);
        createParcel.writeString(str);
        createParcel.writeInt(i);
        ParcelUtils.writeBinder(createParcel, extraArgument);
        // The written order must match the order the remote side reads; code 2 selects this query.
        return x_2.i(transact(2, createParcel));
    }

    public final BinderResult queryFontForBounds(BinderArgument argument, String str, int i, BinderArgument extraArgument) throws RemoteException {
        Parcel createParcel = createParcel();
        ParcelUtils.writeBinder(createParcel, argument);
        createParcel.writeString(str);
        createParcel.writeInt(i);
        ParcelUtils.writeBinder(createParcel, extraArgument);
        // Identical parcel to queryFontRequest; only code 3 tells the remote side which query to
        // run.
        return x_2.i(transact(3, createParcel));
    }
}
