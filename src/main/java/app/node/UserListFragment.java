package app.node;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.ads.AdInitCallback;
import app.ads.BannerAdCreator;
import app.backup.ItemData;
import app.backup.TreeStore;
import app.billing.ResultListener;

import c2.AppContainer;

import com.google.android.gms.internal.measurement.y4_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d8.ItemListener;

import f.h_2;

import f1.f_2;
import f1.q_2;
import f1.v_2;
import f1.y_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import t3.j_2;
import t3.l_2;

import u2.ListenerRegistry;

import w1.n0_2;

/**
 * Shows the profile's user items with a banner ad that loads only once ad services are ready. It
 * listens to the lifecycle observer and the event bus for that.
 */
public final class UserListFragment extends v_2 implements ItemListener, ResultListener, AdInitCallback {

    public static final int $stable = 0;
    public f_2 binding;

    public BannerAdCreator admob;
    public j_2 adView;
    public final ArrayList items = new ArrayList();
    public final h_2 resultLauncher;

    public UserListFragment() {
        g.d_2 contract = new g.d_2();
        e7.a_2 callback = new e7.a_2(this, 15);
        t7.c_2 registryProvider = new t7.c_2(this, 29);
        // Result launchers must be registered before the fragment is created, as the exception
        // below states. Depending on x, the registration runs at once or is queued in r0.
        if (this.x <= 1) {
            AtomicReference atomicReference = new AtomicReference();
            q_2 preAttachListener = new q_2(this, registryProvider, atomicReference, contract, callback);
            if (this.x >= 0) {
                preAttachListener.a();
            } else {
                this.r0.add(preAttachListener);
            }
            this.resultLauncher = new h_2(this, atomicReference, contract);
            return;
        }
        throw new IllegalStateException("Fragment " + this + " is attempting to registerForActivityResult after being created. Fragments must call registerForActivityResult() before they are created (i.e. initialization, onAttach(), or onCreate()).");
    }

    @Override
    public final View I(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_user_list, container, false);
        // i tracks the id currently being looked up, so the exception names the first required
        // child that is missing.
        int i = R.id.adViewUserTop;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.adViewUserTop);
        if (frameLayout != null) {
            i = R.id.fabEdit;
            FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(inflate, R.id.fabEdit);
            if (floatingActionButton != null) {
                i = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recyclerView);
                if (recyclerView != null) {
                    i = R.id.user_back;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(inflate, R.id.user_back);
                    if (coordinatorLayout != null) {
                        this.binding = new f_2((ConstraintLayout) inflate, frameLayout, floatingActionButton, recyclerView, coordinatorLayout, 9, 0);
                        ConstraintLayout root = this.binding.b();
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void K() {
        l_2 adView = this.adView;
        if (adView != null) {
            // Releases the banner first. K removes exactly the two listeners that S added.
            adView.a();
        }
        this.adView = null;
        App app = App.instance;
        ListenerRegistry listenerRegistry = AppContainer.getInstance().lifecycleObserver.registry;
        listenerRegistry.getClass();
        listenerRegistry.listeners.remove(this);
        ListenerRegistry listenerRegistry2 = AppContainer.getInstance().eventBus.registry;
        listenerRegistry2.getClass();
        listenerRegistry2.listeners.remove(this);
        this.a0 = true;
        this.binding = null;
    }

    @Override
    public final void N() {
        l_2 adView = this.adView;
        if (adView != null) {
            adView.c();
        }
        this.a0 = true;
    }

    @Override
    public final void O() {
        this.a0 = true;
        l_2 adView = this.adView;
        if (adView != null) {
            adView.d();
        }
        // Resuming also retries loadAdView, which does nothing if a banner already exists.
        loadAdView();
    }

    @Override
    public final void S(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = X();
        FrameLayout adViewUserTop = (FrameLayout) this.binding.z;
        Intrinsics.checkNotNullExpressionValue(adViewUserTop, "adViewUserTop");
        AppContainer.setupAdContainer(context, adViewUserTop);
        App app = App.instance;
        TreeStore treeStore = AppContainer.getInstance().profile;
        if (treeStore != null) {
            // Without a profile no list adapter is attached, yet the edit button and ad callbacks
            // are still set up.
            filterItems(treeStore.list);
            Context context2 = X();
            ArrayList list = this.items;
            UserAdapter adapter = new UserAdapter(context2, list);
            adapter.listener = this;
            RecyclerView recyclerView = (RecyclerView) this.binding.B;
            recyclerView.setHasFixedSize(true);
            recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
            recyclerView.setAdapter(adapter);
        }
        ((FloatingActionButton) this.binding.A).setOnClickListener(new com.google.android.material.datepicker.m_2(this, 11));
        y_2 activity = W();
        // admob is created before registering for the callbacks below, since they lead to
        // loadAdView, which throws if admob is unset.
        this.admob = new BannerAdCreator(activity);
        ListenerRegistry listenerRegistry = AppContainer.getInstance().lifecycleObserver.registry;
        listenerRegistry.getClass();
        listenerRegistry.listeners.add(this);
        ListenerRegistry listenerRegistry2 = AppContainer.getInstance().eventBus.registry;
        listenerRegistry2.getClass();
        listenerRegistry2.listeners.add(this);
    }

    @Override
    public final void onItemClick(View v, ItemData item) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(item, "item");
        n0_2 adapter = ((RecyclerView) this.binding.B).getAdapter();
        UserAdapter userAdapter = adapter instanceof UserAdapter ? (UserAdapter) adapter : null;
        // The label is null when the adapter is missing or the name has no label, and the popup
        // then receives null.
        String str = userAdapter != null ? (String) userAdapter.labels.get(item.name) : null;
        y4_2 popup = new y4_2(W());
        popup.h((CoordinatorLayout) this.binding.C, item, str);
    }

    /**
     * Rebuilds items from the full list by position, dropping positions 2 to 5 outside the
     * Japanese locale, the same rule UserAdapter applies to labels. For eight entries in another
     * locale, positions 0, 1, 6 and 7 remain.
     */
    public final void filterItems(List list) {
        ArrayList arrayList = this.items;
        arrayList.clear();
        boolean isJapanese = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "ja");
        Iterator it = list.iterator();
        int i = 0;
        while (it.hasNext()) {
            int i2 = i + 1;
            ItemData itemData = (ItemData) it.next();
            // Entries 2 to 5 are only shown for the Japanese locale.
            if (isJapanese || i < 2 || i > 5) {
                arrayList.add(itemData);
            }
            i = i2;
        }
    }

    @Override
    public final void onComplete() {
        // The callback may arrive off the main thread, so the banner load is posted to it.
        W().runOnUiThread(new FragmentTask(this, 0));
    }

    @Override
    public final void persistAdState() {
        Context context = X();
        SharedPreferences preferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
        App app = App.instance;
        boolean adBought = AppContainer.getInstance().lifecycleObserver.adBought;
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes asynchronously, and the banner load below does not wait for it.
        editor.putBoolean(context.getString(R.string.key_is_ad_bought), adBought);
        editor.apply();
        W().runOnUiThread(new FragmentTask(this, 1));
    }

    @Override
    public final void onReset() {
    }

    public final void loadAdView() {
        // At most one banner exists per view. K clears adView, which allows a new one after that.
        if (this.adView != null) {
            return;
        }
        App app = App.instance;
        // Both services must report ready. Otherwise nothing happens, and a later onComplete,
        // persistAdState or resume tries again.
        if (AppContainer.getInstance().lifecycleObserver.ready.get() && AppContainer.getInstance().eventBus.initialized.get()) {
            Log.d("measure", "pager show ad view onCreate");
            BannerAdCreator bannerAdCreator = this.admob;
            if (bannerAdCreator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("admob");
                throw null;
            }
            this.adView = bannerAdCreator.createBannerAd(AppContainer.getInstance().isLoginRequired(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", (FrameLayout) this.binding.z);
        }
    }
}
