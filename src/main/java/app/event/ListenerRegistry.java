/*
 * Holds a list of listeners and a fixed kind number. notifyChanged walks a snapshot of the list
 * and, for each entry, calls the one method the kind selects, but only when the entry has the
 * matching type. Callers register by editing the public list directly, and fire, process and
 * dispatch do nothing but call notifyChanged.
 */
package app.event;

import android.app.Activity;

import java.util.ArrayList;

import app.ads.AdInitCallback;
import app.backup.ItemChangeListener;
import app.backup.OnChangeListener;
import app.billing.ResultListener;

/**
 * A list of observers. The kind given to the constructor picks the method each listener is told
 * through: 2 = ResultListener.persistAdState (ad-removal check done), 3 =
 * ItemChangeListener.onHistoryChanged (viewing history), 4 and 6 = OnChangeListener.refresh (tree
 * changed; tab changed), 5 = Activity.invalidateOptionsMenu, 7 = AdInitCallback.onComplete (ads
 * ready). Listeners of another type are skipped.
 */
public final class ListenerRegistry {

    /**
     * Fixed at construction; a kind outside 2 to 7 reaches the default branch, so no listener is
     * ever told.
     */
    public final int kind;
    /**
     * Duplicates are allowed and entries are told in list order, so a listener added twice is
     * called twice.
     */
    public final ArrayList<Object> listeners = new ArrayList<>();

    public ListenerRegistry(int kind) {
        this.kind = kind;
    }

    /**
     * Tells every registered listener. A copy of the list is walked, so a listener may remove
     * itself while being told.
     */
    public final void notifyChanged() {
        // A listener added during a pass is not in the snapshot and is first told on the next
        // call.
        for (Object listener : new ArrayList<>(listeners)) {
            switch (kind) {
                case 2:
                    if (listener instanceof app.billing.ResultListener) {
                        ((app.billing.ResultListener) listener).persistAdState();
                    }
                    break;
                case 3:
                    if (listener instanceof ItemChangeListener) {
                        ((ItemChangeListener) listener).onHistoryChanged();
                    }
                    break;
                case 4:
                case 6:
                    if (listener instanceof OnChangeListener) {
                        ((OnChangeListener) listener).refresh();
                    }
                    break;
                case 5:
                    if (listener instanceof Activity) {
                        ((Activity) listener).invalidateOptionsMenu();
                    }
                    break;
                case 7:
                    if (listener instanceof AdInitCallback) {
                        ((AdInitCallback) listener).onComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void fire() {
        notifyChanged();
    }

    public final void process() {
        notifyChanged();
    }

    public final void dispatch() {
        notifyChanged();
    }
}
