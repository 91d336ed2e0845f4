package app.node;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.ItemData;
import app.backup.OnChangeListener;
import app.backup.TreeStore;
import app.pager.PagerFragment;

import c2.AppContainer;

import com.google.android.gms.internal.measurement.y4_2;

import d8.ItemListener;
import d8.TitleProvider;

import f1.v_2;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import u2.ListenerRegistry;

import w1.n0_2;

import app.work.c_2;

/**
 * Shows the children of the node whose id arrives in the "id" argument, and refreshes when the
 * tree store reports a change.
 */
public final class NodeListFragment extends v_2 implements ItemListener, TitleProvider, OnChangeListener {

    public ItemData currentItem;
    public c_2 binding;
    public String defaultTitle = "";
    public int itemId = -1;

    @Override
    public final View I(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = c_2.h(inflater, container);
        RecyclerView recyclerView = (RecyclerView) this.binding.x;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "getRoot(...)");
        return recyclerView;
    }

    @Override
    public final void K() {
        App app = App.instance;
        TreeStore treeStore = AppContainer.getInstance().profile;
        if (treeStore != null) {
            ListenerRegistry listenerRegistry = treeStore.primaryQueue;
            listenerRegistry.getClass();
            // Unregisters before the binding is dropped, matching the add in S.
            listenerRegistry.listeners.remove(this);
        }
        this.a0 = true;
        // With binding null, refresh does nothing for changes that arrive after the view is gone.
        this.binding = null;
    }

    @Override
    public final void S(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Bundle bundle2 = this.C;
        if (bundle2 != null) {
            // itemId stays -1 when no arguments were supplied.
            this.itemId = bundle2.getInt("id");
        }
        App app = App.instance;
        if (AppContainer.getInstance().profile == null) {
            // Without a loaded profile, no adapter is attached and no listener is registered.
            return;
        }
        TreeStore treeStore = AppContainer.getInstance().profile;
        if (treeStore != null) {
            ListenerRegistry listenerRegistry = treeStore.primaryQueue;
            listenerRegistry.getClass();
            listenerRegistry.listeners.add(this);
        }
        TreeStore treeStore2 = AppContainer.getInstance().profile;
        Intrinsics.checkNotNull(treeStore2);
        ItemData itemData = (ItemData) treeStore2.nodeMap.get(this.itemId);
        this.currentItem = itemData;
        // A missing node, or one without children, yields an empty list instead of null.
        ArrayList arrayList = itemData != null ? itemData.children : null;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        Context context = X();
        NodeAdapter adapter = new NodeAdapter(context, arrayList);
        adapter.listener = this;
        RecyclerView recyclerView = (RecyclerView) this.binding.y;
        recyclerView.setHasFixedSize(true);
        recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(View v, ItemData item) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(item, "item");
        App app = App.instance;
        TreeStore treeStore = AppContainer.getInstance().profile;
        if (treeStore != null) {
            // The node being viewed, not the clicked child, is pushed onto the store.
            // selectedIndex follows it only once the container is ready.
            ItemData itemData = (ItemData) treeStore.nodeMap.get(this.itemId);
            if (itemData != null) {
                treeStore.store.push(itemData);
                if (AppContainer.getInstance().isReady()) {
                    AppContainer.getInstance().selectedIndex = itemData.id;
                }
            }
        }
        v_2 parentFragment = this.R;
        CoordinatorLayout coordinatorLayout = null;
        // Outside a PagerFragment, the popup gets a null anchor layout.
        PagerFragment pagerFragment2 = parentFragment instanceof PagerFragment ? (PagerFragment) parentFragment : null;
        if (pagerFragment2 != null) {
            h5.c_2 views = pagerFragment2.views;
            Intrinsics.checkNotNull(views);
            coordinatorLayout = (CoordinatorLayout) views.j;
        }
        new y4_2(W()).h(coordinatorLayout, item, null);
    }

    @Override
    public final String getTitle() {
        String str;
        ItemData itemData = this.currentItem;
        // Falls back to defaultTitle, which is empty unless set, when no node was found.
        if (itemData == null || (str = itemData.name) == null) {
            return this.defaultTitle;
        }
        return str;
    }

    @Override
    public final int getItemId() {
        return this.itemId;
    }

    @Override
    public final void refresh() {
        if (this.binding != null) {
            c_2 binding = this.binding;
            Intrinsics.checkNotNull(binding);
            n0_2 adapter = ((RecyclerView) binding.y).getAdapter();
            if (adapter != null) {
                adapter.d();
            }
        }
    }

    @Override
    public final void onReset() {
    }
}
