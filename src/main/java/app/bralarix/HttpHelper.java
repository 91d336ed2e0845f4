/*
 * Pairs the base helper, built from a context, with a ServerListener that must not be null;
 * WwwInputFragment passes this listener to each WebServer it starts.
 */
package app.bralarix;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class HttpHelper extends HttpHelperBase {

    public final ServerListener listener;

    public HttpHelper(Context context, ServerListener serverListener) {
        super(context);
        Intrinsics.checkNotNullParameter(serverListener, "listener");

        listener = serverListener;
    }
}
