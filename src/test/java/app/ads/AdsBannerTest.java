/*
 * Robolectric tests that start MainActivity on a small in-memory tree. They check the ad banner
 * places on two tabs and the interstitial counter before the editor opens. tabs builds the tree
 * and the activity, page switches the pager and finds a tab's fragment, and bannerPlaces collects
 * the two banner frames. Each check builds a fresh activity through tabs, so it reads the current
 * ad state.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.RewardDatePrefs;
import app.backup.TreeStore;
import app.node.UserListFragment;
import app.pager.PagerFragment;
import app.search.SearchFragment;
import app.search.TabMainFragment;
import app.support2.SettingsHelper;
import jp.gr.java_conf.s_jachi.pmanager.ItemEditActivity;
import jp.gr.java_conf.s_jachi.pmanager.MainActivity;
import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

/** Issue 14: the banner place on tabs 1 and 2, and the interstitial counter before the item editor. */
@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest {

    /** MainActivity with data open (as an unlock leaves it), after the billing check and ads start. */
    private static TabMainFragment tabs() {
        App app = App.instance;
        // The root is a folder with id 0; the single item Mail has id 1, which the editor test
        // expects back in the intent.
        TreeStore tree = new TreeStore(new ItemData(0, "root", "", null, NodeType.Folder, null), app);
        ItemData mail = new ItemData(1, "Mail", "", "", NodeType.Item, null);
        for (ItemData field : SettingsHelper.createItemFields(app)) {
            // The parent link is set alongside the children list, so each field knows its owner.
            field.parent = mail;
            mail.children.add(field);
        }
        tree.attach(mail, 0);
        // Set before the activity is built, so it starts with data already open.
        app.profile = tree;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work, such as the billing check and the ad start, that the first test
        // asserts has finished.
        ShadowLooper.idleMainLooper();
        return (TabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_main");
    }

    private static <T extends Fragment> T page(TabMainFragment tabs, int tab, Class<T> type) {
        // Switching without smooth scrolling and then idling lets the pager create the page's
        // fragment before the search.
        tabs.binding.pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static FrameLayout[] bannerPlaces(TabMainFragment tabs) {
        return new FrameLayout[] {
                page(tabs, 1, SearchFragment.class).getBinding().adViewSearchTop,
                page(tabs, 2, UserListFragment.class).binding.adViewUserTop };
    }

    @Test
    public void searchAndOwnerTabsShowTheBannerPlaceOnlyWhileAdsAreOn() {
        TabMainFragment tabs = tabs();
        App app = App.instance;
        assertTrue(app.lifecycleObserver.checkFinished.get() && app.eventBus.initStarted.get());
        // The expected height is 50dp in pixels; at a density of 1.5, for example, that rounds to
        // 75.
        int fiftyDp = Math.round(50 * tabs.getResources().getDisplayMetrics().density);
        for (FrameLayout place : bannerPlaces(tabs)) {
            assertEquals(fiftyDp, place.getMinimumHeight());
            assertEquals(View.VISIBLE, place.getVisibility());
            assertTrue(place.getChildAt(0) instanceof AdView);
        }

        // ads removed (ad-free days from the reward): a new start lays out no banner
        new RewardDatePrefs(app).setRewardDate(new Date(System.currentTimeMillis() + 3L * 24 * 60 * 60 * 1000));
        for (FrameLayout place : bannerPlaces(tabs())) {
            assertEquals(View.GONE, place.getVisibility());
            assertEquals(0, place.getChildCount());
        }
    }

    @Test
    public void theSeventhEditorOpeningWithNoInterstitialFilledStillOpensTheEditor() {
        TabMainFragment tabs = tabs();
        MainActivity activity = (MainActivity) tabs.requireActivity();
        String counter = activity.getString(R.string.key_ad_end_counter);
        // commit writes synchronously, so the counter is already 6 before the click, and this
        // seventh opening should make it 7.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(counter, 6).commit();
        PagerFragment pager = tabs.findChildFragment();
        RecyclerView folder = (RecyclerView) pager.currentFragment().requireView();
        // Clicking row 0 selects Mail, the only item, so the edit button targets id 1.
        folder.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        pager.views.buttonEdit.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItemEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        assertEquals(1, started.intent.getIntExtra("id", -1));
        ShadowLooper.idleMainLooper(); // the stand-in reports no fill
        assertNull(App.instance.settingsCache.interstitialAd);
        // The counter still advances when no interstitial is loaded, and the editor opened anyway,
        // as asserted above.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(activity).getInt(counter, 0));
    }
}
