/*
 * Implements many single-method interfaces in one class, with the constructor's kind choosing the
 * behaviour in apply and create. apply handles event-store work: kind 10 lists transport contexts
 * that have events and maps them with a kind 14 instance. Kinds 11 and 13 turn timeouts into
 * StorageException, kinds 12, 15, 16 and 17 read single values, and any other kind concatenates
 * blobs. create returns executors for kinds 0 to 3, delegates kind 4, and otherwise builds a
 * VersionPublisher over a lazily created VersionRegistry singleton. The remaining interface
 * methods ignore kind.
 */
package app.firebase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.preference.Preference;

import app.work.ContextBuilder;

import arch.ArchFunction;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import consent.ConsentFailureListener;

import errors.ConsentError;

import eventstore.EventStore;
import eventstore.StoreFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import mapping.ValueMapper;

import platforminfo.PublisherFactory;
import platforminfo.VersionEntry;
import platforminfo.VersionPublisher;
import platforminfo.VersionRegistry;

import prefs.PrefsCallback;

import priority.PriorityMapping;

import runtime.InstanceFactory;
import kotlin.jvm.internal.Intrinsics;
import runtime.LazyValue;
import runtime.RegistrarProcessor;

import settings.PreferenceHandler;

import storage.StorageException;

import storeconfig.StoreConfig;

import tabs.TabConfigurator;
import tabs.TabItem;

import transport.EventContext;

import ui.listeners.DependencyContainer;

public final class DispatchFunction implements RegistrarProcessor, ValueMapper, ArchFunction, StoreFunction, PreferenceHandler, PublisherFactory, InstanceFactory, PrefsCallback, TabConfigurator, ConsentFailureListener {
    // Selects which of the shared callback behaviours this instance performs
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override // StoreFunction
    public final Object apply(Object input) {
        int kind = this.kind;
        switch (kind) {
            case 10: {
                SQLiteDatabase database = (SQLiteDatabase) input;
                // The join keeps only contexts referenced by at least one event, and distinct
                // drops duplicates when one context has many events; kind 14 reads the columns in
                // this select order.
                return (List) EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), new DispatchFunction(14));
            }
            case 11: {
                Throwable e = (Throwable) input;
                // Always throws, so nothing is returned for this kind.
                throw new StorageException("Timed out while trying to open db.", e);
            }
            case 12: {
                Cursor cursor = (Cursor) input;
                // Yields 0 when the cursor has no rows, so an empty result and a stored 0 look the
                // same.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 13: {
                Throwable e = (Throwable) input;
                throw new StorageException("Timed out while trying to acquire the lock.", e);
            }
            case 14: {
                Cursor cursor = (Cursor) input;
                ArrayList list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ContextBuilder builder = EventContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    // The integer priority column is mapped back through PriorityMapping.valueOf.
                    builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                    String extras = cursor.getString(3);
                    // Extras are stored as Base64 text decoded with default flags (0); a null
                    // column leaves extras null.
                    builder.extras = extras == null ? null : Base64.decode(extras, 0);
                    list.add(builder.build());
                }
                return list;
            }
            case 15: {
                Cursor cursor = (Cursor) input;
                StoreConfig config = EventStore.CONFIG;
                // True when the query returned at least one row.
                if (cursor.getCount() <= 0) {
                    return false;
                }
                return true;
            }
            case 16:
                // Advances the cursor and reports whether a row was there.
                return ((Cursor) input).moveToNext();
            case 17: {
                Cursor cursor = (Cursor) input;
                // Unlike kind 12, gives null rather than 0 when there is no row, so a stored 0
                // stays distinguishable.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
            }
            default: {
                // Concatenates the blob column of every row into one byte array
                Cursor cursor = (Cursor) input;
                ArrayList list = new ArrayList<>();
                int total = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    list.add(blob);
                    total += blob.length;
                }
                // The first pass sums the lengths so the result is allocated once; e.g. blobs of 3
                // and 5 bytes give an 8-byte array, with the second copied at offset 3.
                byte[] bytes = new byte[total];
                int offset = 0;
                for (int index = 0; index < list.size(); index++) {
                    byte[] part = (byte[]) list.get(index);
                    System.arraycopy(part, 0, bytes, offset, part.length);
                    offset += part.length;
                }
                return bytes;
            }
        }
    }

    @Override // PreferenceHandler
    public final void onPreference(Preference it) {
        // Only the null check runs; the preference is not otherwise used.
        Intrinsics.checkNotNullParameter(it, "it");
    }

    @Override // TabConfigurator
    public final void configureTab(TabItem tab, int position) {
        // Labels are 1-based: position 0 shows "OBJECT 1".
        tab.setText("OBJECT " + (position + 1));
    }

    @Override // ConsentFailureListener
    public final void onFailure(ConsentError error) {
        String format;
        // Uses the same "code: message" format and UMP tag as the other consent error logs.
        format = String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.code), error.message}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        Log.w("UMP", format);
    }

    @Override // PublisherFactory
    public final Object create(DependencyContainer it) {
        switch (kind) {
            case 0:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 1:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 2:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 3: {
                LazyValue lazyExecutor = ExecutorsRegistrar.a;
                // Kind 3 returns the main-thread executor singleton.
                return MainThreadExecutor.INSTANCE;
            }
            case 4:
                return FirebaseInstallationsRegistrar.a(it);
            default: {
                Set set = it.getAll(VersionEntry.class);
                VersionRegistry registry = VersionRegistry.instance;
                // The unlocked read skips locking once the registry exists; the second read inside
                // the lock stops two threads from each creating one.
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            registry = new VersionRegistry(0);
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                // Each call builds a new publisher over the VersionEntry set taken from the
                // container and the shared registry.
                return new VersionPublisher(set, registry);
            }
        }
    }

    @Override // RegistrarProcessor
    public final List processRegistrar(ComponentRegistrar it) {
        // Returns the registrar's component list as given.
        return it.getComponents();
    }

}
