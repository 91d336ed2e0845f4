/*
 * Implements RemoteApi by passing the binder, name and hash unchanged to BaseProxy.
 */
package app.binder;

import android.os.IBinder;

import binder.BaseProxy;

public final class BinderProxy extends BaseProxy implements RemoteApi {
    public BinderProxy(IBinder binder, String name, int hash) {
        super(binder, name, hash);
    }
}
