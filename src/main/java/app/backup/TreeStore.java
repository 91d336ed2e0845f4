/*
 * Keeps a tree of ItemData rooted at root and indexes each registered node by id in nodeMap.
 * attach and remove keep parent links, children lists and nodeMap in step, and notify
 * changeListeners once per call. nextId finds a free id from nodeMap's keys, and copy builds
 * detached duplicates that reserve their ids as they go.
 */
package app.backup;

import android.content.Context;

import app.binding.LicenseBinding;
import app.event.ListenerRegistry;
import app.support2.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/* *****************************************************************************************
 *
 * 内部データの情報を保存するところ
 *
 **************************************************************************************** */
public final class TreeStore {

    public final ItemData root;
    public final List<ItemData> userItems;
    public final HashMap<Integer, ItemData> nodeMap;
    public final LicenseBinding history;
    public final ListenerRegistry changeListeners;
    public final ListenerRegistry tabChangeListeners;

    /**
     * TreeStoreの作成
     */
    public TreeStore(ItemData root, Context context)  {
        ArrayList userItems = new ArrayList();
        HashMap nodeMap = new HashMap();
        this.root = root;
        this.userItems = userItems;
        this.nodeMap = nodeMap;
        this.history = new LicenseBinding(context, nodeMap);;
        this.changeListeners = new ListenerRegistry(4);
        this.tabChangeListeners = new ListenerRegistry(6);
        // 準備としてrootをいれる
        nodeMap.put(this.root.id, this.root);
        // Root was registered just before, so nodeMap has at least one key while root stays in it,
        // and attach can target root's id.
        this.userItems.addAll(SettingsHelper.createUserItems(context));
    }
    /* *****************************************************************************************
     *
     * 追加
     *
     **************************************************************************************** */

    /**
     * 親の子として追加
     *
     * @param item 追加するItemData
     */
    public final void attach(ItemData item, int parentId) {
        // The parent must already be registered; an unknown parentId makes requireNonNull throw
        // before the tree changes.
        ItemData parentData = this.nodeMap.get(parentId);
        Objects.requireNonNull(parentData);
        parentData.children.add(item);
        item.parent = parentData;
        nodeMap.put(item.id, item);
        this.changeListeners.notifyChanged();
    }

    /* *****************************************************************************************
     *
     * 削除
     *
     **************************************************************************************** */

    /**
     * @param item 内部データ
     * @param isFirst 再帰で呼び出すのでそれを表す値。最初はtrue。
     */
    public final void remove(ItemData item, boolean isFirst) {
        // Each child has this item as its parent, so it removes itself from children during its
        // own call; walking from the end keeps the remaining indices valid.
        ItemData parent = item.parent;
        if (parent !=null){
            parent.children.remove(item);
        }
        ArrayList children = item.children;
        for (int i=children.size()-1;i>-1;i--) {
            Object child = children.get(i);
            this.remove((ItemData)child, false);
        }

        Integer id = item.id;
        if (this.nodeMap.containsKey(id)) {
            nodeMap.remove(id);
        }

        // Only the outermost call notifies, so removing a subtree fires one change event.
        if (isFirst) {
            this.changeListeners.notifyChanged();
        }

    }
    /* *****************************************************************************************
     *
     * id
     *
     **************************************************************************************** */

    /**
     * 使われているidの隙間、なければ最大値+1を返す
     */

    public final int nextId() {
        // Sorts the keys and scans for the first gap. With keys 0, 1, 2, 5, k is 2 when 5 is
        // reached and 5-2=3, so 3 is returned; keys 0, 1, 2 have no gap and give 2+1=3.
        ArrayList keyList = new ArrayList();
        for (Map.Entry e : this.nodeMap.entrySet()) {
            keyList.add(e.getKey());
        }
        if (keyList.size()>1) {
            Collections.sort(keyList);
        }
        int k = ((Number)keyList.get(0)).intValue();
        for (Object i : keyList) {
            int value = ((Number)i).intValue();
            if (value - k >= 2) {
                return k + 1;
            }
            k = value;
        }

        if (keyList.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        Object max = keyList.get(keyList.size() - 1);
        return ((Number)max).intValue() + 1;
    }
    /* *****************************************************************************************
     *
     * コピー
     *
     **************************************************************************************** */

    /**
     * 内部データのコピー
     * 新しくリストに追加する処理は行っていないことに注意
     */
    public final ItemData copy(ItemData item) {
        // 元データが分類の場合はidはつけない
        NodeType type = item.type;
        ItemData newItem;
        // Node-type copies get id -1 and stay out of nodeMap. Every other copy is registered at
        // once, so the nextId calls for its children cannot hand out the same id.
        if (type == NodeType.Node) {
            newItem = new ItemData(-1, item.name, item.value, item.extra, type, null);
        } else {
            newItem = new ItemData(this.nextId(), item.name, item.value, item.extra, item.type, null);
            nodeMap.put(newItem.id, newItem);
        }
        // Children are copied recursively and linked to the new item, while the returned top copy
        // keeps a null parent.
        ArrayList itemChildren = item.children;
        for (Object o : itemChildren) {
            ItemData childItem = copy((ItemData)o);
            childItem.parent = newItem;
            newItem.children.add(childItem);
        }
        return newItem;
    }



}
