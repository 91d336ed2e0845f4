/*
 * Tracks service bindings through one process-wide instance so they can be unbound later. bind
 * refuses services in stopped packages, records each non-internal connection in connections keyed
 * by the connection itself, and binds with or without an executor. unbind looks the connection up
 * in that map, unbinds it and forgets it. InternalServiceConnection objects bypass the map in both
 * directions, and unbind errors are swallowed.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.InternalServiceConnection;

import app.notification.compat.AppCacheHolder;
import common.OutputAdapter;
import compat.BindServiceCompat;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();
    /**
     * Maps each tracked ServiceConnection to itself. Entries are added in bind and removed when a
     * bind fails and in unbind.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        OutputAdapter.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    public final void unbind(Context context, ServiceConnection serviceConnection) {
        // Only tracked, non-internal connections go through the map; everything else is unbound
        // directly.
        if (!(serviceConnection instanceof InternalServiceConnection) && connections.containsKey(serviceConnection)) {
            try {
                context.unbindService((ServiceConnection) connections.get(serviceConnection));
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            } finally {
                // Runs even when unbindService throws, so a failed unbind never leaves the entry
                // in the map.
                connections.remove(serviceConnection);
            }
        } else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            }
        }
    }

    public final boolean bind(Context context, String name, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // Binding to a package flagged as stopped is refused; an unknown package falls
                // through, and binding is attempted anyway.
                if ((AppCacheHolder.getCache(context).getApplicationInfo(0, packageName).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (!(serviceConnection instanceof InternalServiceConnection)) {
            // putIfAbsent keeps the first of any equal connections; the warning is logged only
            // when an equal but distinct object is already tracked.
            ServiceConnection existing = (ServiceConnection) connections.putIfAbsent(serviceConnection, serviceConnection);
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, name, intent.getAction()));
            }
            if (executor == null) {
                executor = null;
            }
            boolean bound;
            try {
                // Below API 29, or with no executor, the plain Context.bindService is used;
                // otherwise the executor-based variant is used.
                if (Build.VERSION.SDK_INT < 29 || executor == null) {
                    bound = context.bindService(intent, serviceConnection, flags);
                } else {
                    bound = BindServiceCompat.bindService(flags, context, intent, serviceConnection, executor);
                }
            } catch (Throwable e) {
                // The two-argument remove drops the entry only if it maps to this same connection;
                // the error is then rethrown.
                connections.remove(serviceConnection, serviceConnection);
                throw e;
            }
            if (!bound) {
                // A refused bind is removed from tracking, so unbind will not later try to unbind
                // it.
                connections.remove(serviceConnection, serviceConnection);
                return false;
            }
            return bound;
        }
        // Internal connections are bound the same way but are never recorded.
        if (executor == null) {
            executor = null;
        }
        if (Build.VERSION.SDK_INT < 29 || executor == null) {
            return context.bindService(intent, serviceConnection, flags);
        }
        return BindServiceCompat.bindService(flags, context, intent, serviceConnection, executor);
    }
}
