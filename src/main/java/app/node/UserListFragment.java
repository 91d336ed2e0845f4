/*
 * Shows the user entries of the loaded profile, with a banner ad above them and an edit button
 * that opens UserEditActivity. onViewCreated filters the entries for the current locale into a
 * list shared with UserAdapter, creates the banner helper and adds itself to two App listener
 * registries. onComplete and persistAdState each post a FragmentTask to the UI thread, which calls
 * loadAdView. The banner is created only once both App flags it checks are set, and is paused,
 * resumed and destroyed along with the fragment. Edit results either restart MainActivity or
 * refill the shared list and redraw it.
 */
package app.node;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

import app.event.ListenerRegistry;
import app.util.ClipboardHelper;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listener.ItemListener;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.UserEditActivity;
import jp.gr.java_conf.s_jachi.pmanager.data.App;
import jp.gr.java_conf.s_jachi.pmanager.databinding.FragmentUserListBinding;

import kotlin.jvm.internal.Intrinsics;


public final class UserListFragment extends Fragment implements ItemListener, ResultListener, AdInitCallback {

    /**
     * Views of the layout; set in onCreateView and null again after onDestroyView.
     */
    public FragmentUserListBinding binding;

    /**
     * Made in onViewCreated; loadAdView throws if it needs the banner before then.
     */
    public BannerAdCreator admob;
    /**
     * Current banner or null. loadAdView creates it and onDestroyView destroys and clears it.
     */
    public AdView adView;
    /**
     * Filtered entries. The same list object is given to UserAdapter, so filterItems refills it in
     * place and the adapter only needs a notify.
     */
    public final ArrayList items = new ArrayList();
    public final ActivityResultLauncher<Intent> resultLauncher;

    public UserListFragment() {
        // Result launchers must be registered before the fragment is created.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditResult);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The four views are looked up by hand in a fixed order: ad frame, edit button, list, then
        // coordinator.
        View inflate = inflater.inflate(R.layout.fragment_user_list, container, false);
        // missingId tracks the id currently being looked up, so the exception names the first required
        // child that is missing.
        int missingId = R.id.adViewUserTop;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.adViewUserTop);
        if (frameLayout != null) {
            missingId = R.id.fabEdit;
            FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(inflate, R.id.fabEdit);
            if (floatingActionButton != null) {
                missingId = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recyclerView);
                if (recyclerView != null) {
                    missingId = R.id.user_back;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(inflate, R.id.user_back);
                    if (coordinatorLayout != null) {
                        this.binding = new FragmentUserListBinding((ConstraintLayout) inflate, frameLayout, floatingActionButton, recyclerView, coordinatorLayout);
                        ConstraintLayout root = this.binding.getRoot();
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        AdView adView = this.adView;
        if (adView != null) {
            // Releases the banner first. onDestroyView removes exactly the two listeners that onViewCreated added.
            adView.destroy();
        }
        this.adView = null;
        App app = App.instance;
        ListenerRegistry listenerRegistry = app.lifecycleObserver.completionEvent;
        listenerRegistry.listeners.remove(this);
        ListenerRegistry listenerRegistry2 = app.eventBus.taskQueue;
        listenerRegistry2.listeners.remove(this);
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onPause() {
        AdView adView = this.adView;
        if (adView != null) {
            // Pauses the banner together with the fragment; onResume resumes it.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
        // Also creates the banner if an earlier attempt found the App flags not yet set.
        loadAdView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = requireContext();
        // binding is set here, because onCreateView either assigned it or threw.
        FrameLayout adViewUserTop = this.binding.adViewUserTop;
        Intrinsics.checkNotNullExpressionValue(adViewUserTop, "adViewUserTop");
        App.loadBanner(context, adViewUserTop);
        App app = App.instance;
        TreeStore treeStore = app.profile;
        // Without a loaded profile the list gets no adapter, but the edit button, banner helper
        // and listeners are still set up.
        if (treeStore != null) {
            filterItems(treeStore.userItems);
            Context context2 = requireContext();
            ArrayList list = this.items;
            UserAdapter adapter = new UserAdapter(context2, list);
            adapter.listener = this;
            RecyclerView recyclerView = this.binding.recyclerView;
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context2));
            recyclerView.setAdapter(adapter);
        }
        this.binding.fabEdit.setOnClickListener(v -> startEdit());
        FragmentActivity activity = requireActivity();
        // Created before the registrations below, whose callbacks lead to loadAdView, which throws
        // without it.
        this.admob = new BannerAdCreator(activity);
        ListenerRegistry listenerRegistry = app.lifecycleObserver.completionEvent;
        listenerRegistry.listeners.add(this);
        ListenerRegistry listenerRegistry2 = app.eventBus.taskQueue;
        listenerRegistry2.listeners.add(this);
    }

    @Override
    public final void onItemClick(View v, ItemData item) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(item, "item");
        RecyclerView.Adapter adapter = this.binding.recyclerView.getAdapter();
        UserAdapter userAdapter = adapter instanceof UserAdapter ? (UserAdapter) adapter : null;
        // The copied value is labelled as in the list. The label is null when there is no
        // UserAdapter or the name has no label.
        String label = userAdapter != null ? (String) userAdapter.labels.get(item.name) : null;
        ClipboardHelper popup = new ClipboardHelper(requireActivity());
        popup.copyValue(this.binding.userBack, item, label);
    }

    /**
     * Clears items and refills it from list, counting positions in the source list. Outside the
     * Japanese locale, positions 2 to 5 are dropped, so eight entries become those at 0, 1, 6 and
     * 7.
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

    /** The edit button opens UserEditActivity; its answer comes to onEditResult. */
    public final void startEdit() {
        // The fade animations apply to the switch into the editor.
        Intent intent = new Intent(requireContext(), UserEditActivity.class);
        this.resultLauncher.launch(intent,
                ActivityOptionsCompat.makeCustomAnimation(requireContext(), R.anim.fade_in, R.anim.fade_out));
    }

    /**
     * Answer of UserEditActivity: a failed re-login there ("login_reload") restarts MainActivity
     * (a fragment's launcher bypasses MainActivity.onActivityResult); saved changes (RESULT_OK)
     * refresh the list.
     */
    public final void onEditResult(ActivityResult result) {
        Intent data = result.getData();
        if (data != null && "login_reload".equals(data.getStringExtra(Intent.EXTRA_TEXT))) {
            // Only a MainActivity host is restarted; in every case the method returns without
            // refreshing.
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).restart();
            }
            return;
        }
        TreeStore treeStore = App.instance.profile;
        // Other result codes leave the list unchanged, and a destroyed view or a missing profile
        // also skips the refill.
        if (result.getResultCode() == Activity.RESULT_OK && treeStore != null && this.binding != null) {
            filterItems(treeStore.userItems);
            RecyclerView.Adapter adapter = this.binding.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onComplete() {
        // Posts the banner attempt to the UI thread, where view work has to run.
        requireActivity().runOnUiThread(new FragmentTask(this, 0));
    }

    @Override
    public final void persistAdState() {
        Context context = requireContext();
        // Stores the purchase flag under key_is_ad_bought with apply, which writes in the
        // background, then posts a banner attempt just as onComplete does.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        App app = App.instance;
        boolean adBought = app.lifecycleObserver.adPurchased;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(context.getString(R.string.key_is_ad_bought), adBought);
        editor.apply();
        requireActivity().runOnUiThread(new FragmentTask(this, 1));
    }

    @Override
    public final void onReset() {
    }

    public final void loadAdView() {
        // At most one banner exists per view. onDestroyView clears adView, which allows a new one after that.
        if (this.adView != null) {
            return;
        }
        App app = App.instance;
        // Both App flags must be set; otherwise nothing happens, and a later onResume, onComplete
        // or persistAdState tries again.
        if (app.lifecycleObserver.checkFinished.get() && app.eventBus.initStarted.get()) {
            Log.d("measure", "pager show ad view onCreate");
            BannerAdCreator bannerAdCreator = this.admob;
            if (bannerAdCreator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("admob");
                throw null;
            }
            this.adView = bannerAdCreator.createBannerAd(app.isLoginRequired(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", this.binding.adViewUserTop);
        }
    }
}
