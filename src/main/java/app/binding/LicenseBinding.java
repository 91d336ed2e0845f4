/*
 * Keeps an id list capped at twenty. push updates it, and getAllItems reads it by resolving each
 * id through the shared nodeMap at read time.
 */
package app.binding;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.backup.ItemData;
import app.event.ListenerRegistry;

/**
 * The recently viewed items of one TreeStore (TreeStore.history), newest first. Ids are kept and
 * looked up in nodeMap when read, so a deleted item drops out of the history.
 */
public final class LicenseBinding {

    /** At most this many entries are kept. */
    public static final int MAX_ITEMS = 20;

    public final ListenerRegistry observers = new ListenerRegistry(3);
    private final HashMap<Integer, ItemData> nodeMap;
    private final ArrayList<Integer> ids = new ArrayList<>();

    public LicenseBinding(Context context, HashMap<Integer, ItemData> nodeMap) {
        this.nodeMap = nodeMap;
    }

    /** Moves the item to the front of the history and tells the observers. */
    public final void push(ItemData item) {
        // Integer.valueOf makes this remove(Object), which drops an earlier entry of the id rather
        // than the element at that index. For example, ids [3,7,5] and a push of 5 give [5,3,7].
        ids.remove(Integer.valueOf(item.id));
        ids.add(0, item.id);
        // Trimming works from the tail, the oldest end.
        while (ids.size() > MAX_ITEMS) {
            ids.remove(ids.size() - 1);
        }
        observers.notifyChanged();
    }

    /** The items still in the tree, newest first. */
    public final ArrayList<ItemData> getAllItems() {
        ArrayList<ItemData> items = new ArrayList<>();
        for (Integer id : ids) {
            // Ids of deleted items stay in the list and still count toward the cap; they are only
            // skipped here.
            ItemData item = nodeMap.get(id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
