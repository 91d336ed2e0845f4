/*
 * Defers one of several callback deliveries so it can be posted and run later. The constructor
 * sets `type` to pick a branch in `run`, and `callback`, `result` and `argument` are read
 * differently in each branch. The list and single-listener constructors always make type 4 and
 * snapshot the listeners. The Intent constructor always makes type 6. The other two constructors
 * take the type from the caller. Type 5 may post itself back to the same view and rerun its whole
 * check until a waiting condition clears.
 */
package app.ipc;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * type selects the callback that run invokes, and argument and result are handed to it.
 */
public final class CallbackRunnable implements Runnable {

    /**
     * Not final, so it can still be changed after construction; `run` reads it only when executed.
     * Values 0 to 7 have their own branch, and any other value takes the default branch.
     */
    public int type;
    public final Object result;
    public final Object callback;
    public final int argument;

    /**
     * Delegates to the type 4 constructor with no error, so the list is copied there.
     */
    public CallbackRunnable(int argument, ArrayList list) {
        this((List) list, argument, (Throwable) null);
    }

    /**
     * The type comes from the caller; this overload and the next differ only in parameter order
     * and in requiring a Parcelable result.
     */
    public CallbackRunnable(Object callback, Object result, int argument, int type) {
        this.type = type;
        this.callback = callback;
        this.result = result;
        this.argument = argument;
    }

    public CallbackRunnable(Object callback, int argument, Parcelable result, int type) {
        this.type = type;
        this.callback = callback;
        this.argument = argument;
        this.result = result;
    }

    /**
     * Single-listener form of type 4, wrapped into a one-element list before delegating.
     */
    public CallbackRunnable(b1.k_2 initCallback, int argument) {
        this(toList(initCallback), argument, (Throwable) null);
    }

    /**
     * Null is rejected here, before delegation, so the message names initCallback. The returned
     * list is fixed-size, but the delegated constructor copies it anyway.
     */
    private static List toList(b1.k_2 initCallback) {
        if (initCallback == null) {
            throw new NullPointerException("initCallback cannot be null");
        } else {
            b1.k_2[] callbacks = new b1.k_2[1];
            callbacks[0] = initCallback;
            return Arrays.asList(callbacks);
        }
    }

    /**
     * Always type 6. Here `result` holds the receiver (cast to s2.j_2 in `run`) and `callback`
     * holds the Intent, the reverse of the field names.
     */
    public CallbackRunnable(Object result, int argument, Intent callback) {
        this.type = 6;
        this.result = result;
        this.callback = callback;
        this.argument = argument;
    }

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
     * `run`. A null list throws before any field is assigned. The error is kept in `callback`.
     */
    public CallbackRunnable(List list, int argument, Throwable error) {
        this.type = 4;
        if (list == null) {
            throw new NullPointerException("initCallbacks cannot be null");
        } else {
            this.result = new ArrayList(list);
            this.argument = argument;
            this.callback = error;
        }
    }

    @Override
    public final void run() {
        // Each branch casts the fields to the types it expects; a mismatched type and payload
        // fails with ClassCastException only when run executes.
        switch (type) {
            case 0:                /***ParcelableCallback***/
                ((ParcelableCallback) callback).onResult(argument, (Bundle) result);
                break;
            case 1:
                ((t.g_2) callback).y.onNavigationEvent(argument, (Bundle) result);
                break;
            case 2:               /***Activity***/
                {
                    // Permissions are checked when run executes, not at construction, against the
                    // activity's own package. Example: two names give a two-entry array, each
                    // entry PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), in the same order as
                    // the names.
                    String[] list = (String[]) result;
                    int[] grantResults = new int[list.length];
                    Activity activity = (Activity) callback;
                    PackageManager pm = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    int size = list.length;

                    for (int i = 0; i < size; ++i) {
                        String perm = list[i];
                        grantResults[i] = pm.checkPermission(perm, packageName);
                    }

                    ((f0.b_2) activity).onRequestPermissionsResult(argument, list, grantResults);

                    break;
                }
            case 3:
                {
                    // Nothing happens when the field y is null.
                    h0.b_2 mCallback = (h0.b_2) ((t7.c_2) result).y;
                    if (mCallback != null) {
                        mCallback.e(argument);
                    }
                    break;
                }
            case 4:
                {
                    // This is the snapshot copied in the constructor, so listeners added to the
                    // source list afterwards are not called.
                    List listeners = (List) result;
                    int size = listeners.size();
                    // argument 1 calls b on every listener; any other value calls a.
                    if (argument != 1) {
                        for (int i = 0; i < size; ++i) {
                            b1.k_2 listener = (b1.k_2) listeners.get(i);
                            listener.a();
                        }
                    }
                    else {
                        for (int i = 0; i < size; ++i) {
                            b1.k_2 listener = (b1.k_2) listeners.get(i);
                            listener.b();
                        }
                    }
                    break;
                }
            case 5:
                {
                    w1.z_2 manager = (w1.z_2) callback;
                    // Stops silently once the view is null or detached, which also ends any chain
                    // of reposts from below.
                    if (manager.r != null && manager.r.isAttachedToWindow()) {
                        w1.w_2 info = ((w1.w_2) result);
                        if (!info.k) {
                            w1.o1_2 holder = info.e;
                            // A holder whose c() returns -1 is dropped without notifying.
                            if (holder.c() != -1) {
                                w1.t0_2 itemAnimator = manager.r.getItemAnimator();
                                // A missing animator counts as idle; only a non-null animator
                                // whose f() is true delays the swipe.
                                if (itemAnimator == null || !itemAnimator.f()) {
                                    List pendingList = manager.p;
                                    int size = pendingList.size();
                                    boolean waiting = false;

                                    // Reposts once for the first pending entry without l set. If
                                    // every entry has l set, the swipe goes to the callback (m).
                                    for (int i = 0; i < size; ++i) {
                                        w1.w_2 pending = (w1.w_2) pendingList.get(i);
                                        if (!pending.l) {
                                            // need to wait until someone starts the pending operation.
                                            manager.r.post(this);
                                            waiting = true;
                                            break;
                                        }
                                    }
                                    if (!waiting) {
                                        manager.m.onSwiped(holder, argument);
                                    }
                                }
                                else {
                                    // the item animator is still running; try again later
                                    manager.r.post(this);
                                }
                            }
                        }
                    }
                    break;
                }
            case 6:
                ((s2.j_2) result).a((Intent) callback, argument);
                break;
            case 7:              /***SystemForegroundService***/
                {
                    SystemForegroundService service = (SystemForegroundService) callback;
                    // Posting with an id already in use replaces that notification rather than
                    // adding one.
                    int id = argument;
                    // argument is used as the notification id.
                    service.B.notify(id, (Notification) result);
                    break;
                }
            default:            /***BottomSheetBehavior***/
                ((BottomSheetBehavior) callback).J((View) result, false, argument);
        }
    }
}
