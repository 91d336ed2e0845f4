/*
 * Holds two untyped slots whose types depend on the constructor variant or on what callers assign,
 * and each method casts them to what it expects. Most methods forward fragment lifecycle events.
 * Each dispatch method first has the parent fragment's dispatcher fire in recursive-only mode,
 * then walks its own copy-on-write list of callback entries. dispatchViewCreated also unregisters
 * the matching callback and attaches the view. setState feeds the state holder and completes the
 * settable result. The other methods build a Backends from two sources, store a value in a
 * MultiStore, run two ordered callback maps with snapshot restore, and report a failed URL load.
 */
package app.work;


import adapter.ViewPagerAdapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.d0_2;

import com.google.android.gms.internal.ads.zzaqg;
import com.google.android.gms.internal.ads.zzaql;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.w7_2;
import com.google.android.material.navigation.NavigationView;

import di.InstanceFactory;

import androidx.fragment.app.Fragment;
import fragment.FragmentCoordinator;
import fragment.LifecycleCallbackEntry;

import future.SettableResult;

import http.DebugLog;

import inject.ValueSource;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import listener.ResultListener;

import session.SessionManager;

import state.OperationState;

import support.Holder;

import transport.Backends;
import transport.ContextFactory;

import kotlin.jvm.internal.Intrinsics;

import v4.TaskWorker;

import web.UrlCallback;

import work.FailureState;
import work.SuccessState;
import work.WorkOperation;

/**
 * The library halves of ViewController (androidx.fragment lifecycle dispatch, WorkManager
 * operation state, data-transport and measurement/ads internals). None of them is the app's; they
 * compile only against library internals, so this file stays on the build's leave-out list (its
 * constructor keeps ViewController's name).
 */
final class ViewControllerLibraryParts implements WorkOperation, InstanceFactory, zzaqg, ResultListener, c0_2 {
    /**
     * Holds the callback entry list for the dispatch methods, the state holder, a TreeMap, a Rect,
     * a ValueSource, a MultiStore or the URL text, depending on use.
     */
    public Object primary;
    /**
     * Holds the FragmentCoordinator whose parent and dispatcher the dispatch methods use, the
     * SettableResult, the second TreeMap or Rect, a ValueSource, the name used by b, or the
     * UrlCallback.
     */
    public Object secondary;


    // The variant selects which pair of containers this instance holds.
    public ViewController(int variant) {
        // Variant 10 holds the two ordered callback maps for runCallbacks and 13 holds two Rects.
        // 5 and 14 leave both slots null. Any other value creates the state holder and result.
        if (variant != 5) {
            if (variant != 10) {
                if (variant != 13) {
                    if (variant != 14) {
                        primary = new d0_2();
                        secondary = new SettableResult();
                        // setState reads both slots, so they must be assigned first.
                        setState(WorkOperation.INITIAL);
                        return;
                    }
                    return;
                }
                primary = new Rect();
                secondary = new Rect();
                return;
            }
            // These TreeMaps use natural Integer ordering, which is what gives runCallbacks its
            // ascending key order.
            primary = new TreeMap<>();
            secondary = new TreeMap<>();
            return;
        }
    }


    /**
     * The string in secondary names the local entry that receives value in the MultiStore held in
     * primary, and that same store is returned so calls can be chained.
     */
    @Override
    public final MultiStore b(com.google.android.gms.internal.measurement.n_2 value) {
        ((MultiStore) primary).setLocal((String) secondary, value);
        return (MultiStore) primary;
    }

    /**
     * Every dispatch method follows this order. The parent's dispatcher runs first with true, so
     * ancestors fire only their recursive entries, then this list runs. recursiveOnly skips
     * non-recursive entries, and getClass() only requires a non-null callback.
     */
    public final void dispatchActivityCreated(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            // The ancestor's dispatcher in turn forwards to its own parent first, so the outermost
            // ancestor's recursive entries fire before any nearer one and before this list.
            parent.getParentManager().lifecycleDispatcher.dispatchActivityCreated(true);
        }
        // The copy-on-write list is iterated over a snapshot, so registrations made during
        // dispatch take effect next time.
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchAttached(boolean recursiveOnly) {
        FragmentCoordinator manager = (FragmentCoordinator) this.secondary;
        Context context = manager.host.context;
        Fragment parent = manager.parent;
        if (parent != null) {
            // The context read above is not needed for this step; only the parent chain and this
            // list decide which entries are visited.
            parent.getParentManager().lifecycleDispatcher.dispatchAttached(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchCreated(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchCreated(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    /**
     * A fragment with no parent skips the ancestor step; with recursiveOnly false, every entry in
     * this list is visited.
     */
    public final void dispatchDestroyed(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchDestroyed(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchDetached(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchDetached(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    @Override
    public final Object get() {
        // primary must resolve to a Context and secondary to a ContextFactory; a source of any
        // other type fails with a ClassCastException.
        Context context = (Context) ((ValueSource) primary).get();
        Object factory = ((ValueSource) secondary).get();
        // Each call builds a new Backends from freshly resolved sources.
        return new Backends(context, (ContextFactory) factory);
    }

    public final void dispatchPaused(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchPaused(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchPreAttached(boolean recursiveOnly) {
        FragmentCoordinator manager = (FragmentCoordinator) this.secondary;
        Context context = manager.host.context;
        Fragment parent = manager.parent;
        if (parent != null) {
            // Pre-attach follows the same parent-first order as dispatchAttached.
            parent.getParentManager().lifecycleDispatcher.dispatchPreAttached(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchPreCreated(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchPreCreated(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchResumed(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchResumed(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchSaveState(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchSaveState(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchStarted(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchStarted(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    public final void dispatchStopped(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchStopped(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }

    // A matching callback is unregistered once and its view is attached to the container.
    public final void dispatchViewCreated(Fragment fragment, View view, boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) this.secondary).parent;
        if (parent != null) {
            // The fragment and view are passed up unchanged, so an ancestor's callback registered
            // for the same fragment also reacts and is also removed from that ancestor's list.
            parent.getParentManager().lifecycleDispatcher.dispatchViewCreated(fragment, view, true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            CallbackHolder callback = entry.callback;
            FragmentCoordinator manager = (FragmentCoordinator) this.secondary;
            // Only the callback registered for this fragment reacts.
            if (fragment == (Fragment) callback.secondary) {
                ViewController dispatcher = manager.lifecycleDispatcher;
                // Removes the first entry holding this exact callback instance. The outer loop
                // keeps its own snapshot, so the removal does not skip entries.
                synchronized ((CopyOnWriteArrayList) dispatcher.primary) {
                    int size = ((CopyOnWriteArrayList) dispatcher.primary).size();
                    for (int i = 0; i < size; i++) {
                        // Matching uses identity (==), not equals; with entries [A, B, A] and
                        // callback A, only index 0 is removed.
                        if (((LifecycleCallbackEntry) ((CopyOnWriteArrayList) dispatcher.primary).get(i)).callback == callback) {
                            ((CopyOnWriteArrayList) dispatcher.primary).remove(i);
                            break;
                        }
                    }
                }
                // The callback's auxiliary slot must hold the adapter and its tertiary slot the
                // FrameLayout that receives the view.
                ViewPagerAdapter pagerAdapter = (ViewPagerAdapter) callback.auxiliary;
                FrameLayout container = (FrameLayout) callback.tertiary;
                // getClass() only forces a null check on the adapter before the static attachView
                // call.
                pagerAdapter.getClass();
                ViewPagerAdapter.attachView(view, container);
            }
        }
    }

    public final void dispatchViewDestroyed(boolean recursiveOnly) {
        Fragment parent = ((FragmentCoordinator) secondary).parent;
        if (parent != null) {
            parent.getParentManager().lifecycleDispatcher.dispatchViewDestroyed(true);
        }
        for (LifecycleCallbackEntry entry : (CopyOnWriteArrayList<LifecycleCallbackEntry>) primary) {
            if (recursiveOnly && !entry.recursive) {
                continue;
            }
            entry.callback.getClass();
        }
    }


    public final void setState(OperationState state) {
        ((d0_2) primary).e(state);
        // Success and failure also complete the result. Any other state only updates the
        // observable holder.
        if (state instanceof SuccessState) {
            ((SettableResult) secondary).set((SuccessState) state);
        } else if (state instanceof FailureState) {
            // The failure's throwable becomes the result's exception, so the result never
            // completes normally after a failure state.
            FailureState failure = (FailureState) state;
            ((SettableResult) secondary).setException(failure.throwable);
        }
    }

    // Always fails: the null check runs first, then a NullPointerException is thrown.
    public final void requireTarget() {
        ((TaskWorker) ((Holder) secondary).value).getClass();
        throw null;
    }

    // A callback result of 2 or a non-numeric result restores the event snapshot.
    public final void runCallbacks(MultiStore scope, CallbackHolder holder) {
        // One argument wrapping holder is built once and passed to every callback in both maps.
        w7_2 argument = new w7_2(holder);
        // TreeMap keys run ascending, so callbacks fire in key order.
        for (Integer key : (Set<Integer>) ((TreeMap) primary).keySet()) {
            // The clone is taken before each callback so that callback's changes to
            // holder.tertiary can be undone.
            com.google.android.gms.internal.measurement.c_2 snapshot = (com.google.android.gms.internal.measurement.c_2) ((com.google.android.gms.internal.measurement.c_2) holder.tertiary)
                    .clone();
            // Each map value must be an o_2, which is called with the scope and a one-element
            // list.
            com.google.android.gms.internal.measurement.n_2 result = ((com.google.android.gms.internal.measurement.o_2) ((TreeMap) primary)
                    .get(key)).b(scope, Collections.singletonList(argument));
            int action;
            if (result instanceof com.google.android.gms.internal.measurement.g_2) {
                // Only a g_2 result yields an action; any other result sets -1. For example,
                // action 1 keeps the callback's changes, while 2 or -1 puts the clone back.
                action = s4_2.A(result.zze());
            } else {
                action = -1;
            }
            if (action != 2 && action != -1) {
                continue;
            }
            // The restore replaces the reference, so the next callback sees the clone, and the
            // next iteration clones that again.
            holder.tertiary = snapshot;
        }
        // Results from the second map are converted, but they never restore a snapshot.
        for (Integer key : (Set<Integer>) ((TreeMap) secondary).keySet()) {
            com.google.android.gms.internal.measurement.n_2 result = ((com.google.android.gms.internal.measurement.o_2) ((TreeMap) secondary)
                    .get(key)).b(scope, Collections.singletonList(argument));
            if (result instanceof com.google.android.gms.internal.measurement.g_2) {
                s4_2.A(result.zze());
            }
        }
    }

    @Override
    public final void zza(zzaql error) {
        // The error text follows the URL on a new line, and the callback in secondary then
        // receives null in place of a result.
        String s = error.toString();
        DebugLog.warn("Failed to load URL: " + (String) primary + "\n" + s);
        ((UrlCallback) secondary).zza(null);
    }


}
