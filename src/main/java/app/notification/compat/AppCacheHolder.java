/*
 * Lazily creates one AppEnvironment and returns that same instance on every later call. The
 * context passed on those later calls is ignored.
 */
package app.notification.compat;

import android.content.Context;

import app.env.AppEnvironment;

public final class AppCacheHolder {
    public static final AppCacheHolder INSTANCE = new AppCacheHolder();

    public AppEnvironment cache = null;

    public static AppEnvironment getCache(Context context) {
        AppCacheHolder singleton = INSTANCE;

        // Locking on the single instance makes the check and the creation one step, so concurrent
        // first calls still build only one environment.
        synchronized (singleton) {
            if (singleton.cache == null) {
                // The cache outlives any caller, so it keeps the application context when there is
                // one and falls back to the given context otherwise.
                Context appContext =
                        (context.getApplicationContext() != null
                                ? context.getApplicationContext()
                                : context);
                singleton.cache = new AppEnvironment(appContext);
            }
            return singleton.cache;
        }
    }
}
