/*
 * Shows the children of one tree node, chosen by an id argument, as a list backed by NodeAdapter.
 * onViewCreated looks the node up in the loaded TreeStore, hands its children list to the adapter
 * and adds this fragment to the store's change listeners, which onDestroyView removes again.
 * refresh redraws the adapter from that same list. A tap pushes the page's node onto the store's
 * history and copies the tapped entry through ClipboardHelper, using the parent pager's
 * coordinator when there is one.
 */
package app.node;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.ItemData;
import app.backup.OnChangeListener;
import app.backup.TreeStore;
import app.pager.PagerBinding;
import app.pager.PagerFragment;

import app.util.ClipboardHelper;

import app.listener.ItemListener;
import app.listener.ItemIdProvider;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.event.ListenerRegistry;

import app.work.ItemListBinding;

public final class NodeListFragment extends Fragment implements ItemListener, ItemIdProvider, OnChangeListener {

    /**
     * Node shown by this page. It is null until onViewCreated finds it, and stays null when the id
     * is not in the node map.
     */
    public ItemData currentItem;
    public ItemListBinding binding;
    /**
     * Title returned while no node, or no node name, is available.
     */
    public String defaultTitle = "";
    /**
     * Stays -1 when the fragment has no arguments; with arguments but no "id" entry, getInt gives
     * 0.
     */
    public int itemId = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = ItemListBinding.inflate(inflater, container, false);
        RecyclerView recyclerView = this.binding.root;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "getRoot(...)");
        return recyclerView;
    }

    @Override
    public final void onDestroyView() {
        App app = App.instance;
        TreeStore treeStore = app.profile;
        if (treeStore != null) {
            ListenerRegistry listenerRegistry = treeStore.changeListeners;
            // Unregisters before the binding is dropped, matching the add in onViewCreated.
            listenerRegistry.listeners.remove(this);
        }
        super.onDestroyView();
        // Cleared so that refresh does nothing between this point and the next onCreateView.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Bundle args = getArguments();
        if (args != null) {
            this.itemId = args.getInt("id");
        }
        App app = App.instance;
        // Without a loaded profile the list gets no adapter and no listener is registered.
        if (app.profile == null) {
            return;
        }
        TreeStore treeStore = app.profile;
        if (treeStore != null) {
            ListenerRegistry listenerRegistry = treeStore.changeListeners;
            listenerRegistry.listeners.add(this);
        }
        TreeStore loadedProfile = app.profile;
        Intrinsics.checkNotNull(loadedProfile);
        ItemData itemData = loadedProfile.nodeMap.get(this.itemId);
        this.currentItem = itemData;
        // The adapter gets the node's own children list, not a copy, so refresh shows edits made
        // to it. A missing node or null children gives an empty list.
        ArrayList arrayList = itemData != null ? itemData.children : null;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        Context context = requireContext();
        NodeAdapter adapter = new NodeAdapter(context, arrayList);
        adapter.listener = this;
        RecyclerView recyclerView = this.binding.list;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(View v, ItemData item) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(item, "item");
        App app = App.instance;
        TreeStore treeStore = app.profile;
        if (treeStore != null) {
            ItemData itemData = treeStore.nodeMap.get(this.itemId);
            if (itemData != null) {
                // Pushes the page's node, not the tapped entry, onto the history. The selection
                // index is only updated when App reports ready.
                treeStore.history.push(itemData);
                if (app.isReady()) {
                    app.selectedIndex = itemData.id;
                }
            }
        }
        Fragment parentFragment = getParentFragment();
        CoordinatorLayout coordinatorLayout = null;
        // The coordinator stays null when this page is not inside a PagerFragment.
        PagerFragment pagerFragment = parentFragment instanceof PagerFragment ? (PagerFragment) parentFragment : null;
        if (pagerFragment != null) {
            PagerBinding views = pagerFragment.views;
            Intrinsics.checkNotNull(views);
            coordinatorLayout = views.coordinator;
        }
        new ClipboardHelper(requireActivity()).copyValue(coordinatorLayout, item, null);
    }

    @Override
    public final String getTitle() {
        String name;
        ItemData itemData = this.currentItem;
        if (itemData == null || (name = itemData.name) == null) {
            return this.defaultTitle;
        }
        return name;
    }

    @Override
    public final int getItemId() {
        return this.itemId;
    }

    @Override
    public final void refresh() {
        // Skips the redraw once the view has been destroyed.
        if (this.binding != null) {
            ItemListBinding binding = this.binding;
            Intrinsics.checkNotNull(binding);
            RecyclerView.Adapter adapter = binding.list.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void onReset() {
    }
}
