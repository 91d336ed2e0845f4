package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.databinding.LicenseBinding;
import app.pager.PagerFragment;

import f1.o0_2;
import f1.v_2;

import java.util.Iterator;
import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import p6.o_2;

public final class TabMainFragment extends v_2 {

    public static final int firstTab = 0;
    public final Integer[] tabIcons = new Integer[] { 
            R.drawable.baseline_list_24,
            R.drawable.baseline_search_24,
            R.drawable.baseline_person_24 };

    public LicenseBinding binding;

    @Override
    public final View I(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_tab_main, container, false);
        // missingId is set before each lookup so the exception below names the view that was
        // absent.
        int missingId = R.id.pager;
        ViewPager2 pager = (ViewPager2) h5.d0_2.e(view, R.id.pager);
        if (pager != null) {
            missingId = R.id.tabs;
            TabLayout tabs = (TabLayout) h5.d0_2.e(view, R.id.tabs);
            if (tabs != null) {
                LinearLayout root = (LinearLayout) view;
                this.binding = new LicenseBinding(root, pager, tabs, 8);
                return root;
            }
        }
        // Reached only when pager or tabs is missing from fragment_tab_main.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void K() {

        a0 = true;

        this.binding = null;
    }

    @Override
    public final void S(View view, Bundle savedInstanceState) {
        ViewPager2 viewPager2 = (ViewPager2) binding.pager;
        o0_2 childFragmentManager = r();
        androidx.lifecycle.v_2 lifecycle = this.l0;
        viewPager2.setAdapter(new SettingPagerAdapter(childFragmentManager, lifecycle));
        ((ViewPager2) binding.pager).setUserInputEnabled(false);
        TabLayout tabLayout = (TabLayout) binding.tabs;
        ViewPager2 viewPager = (ViewPager2) binding.pager;
        new o_2(tabLayout, viewPager, false, new e7.a_2(this, 13)).a();

        ((TabLayout) binding.tabs).a(new AdStateListener());
        
        Context context = X();
        // Labels are shown when the preference has never been saved.
        updateTabLabels(context.getSharedPreferences(n1.z_2.b(context), 0).getBoolean(context.getString(R.string.key_show_tab_label), true));
    }

    /**
     * True shows each tab's label and false blanks it; this does nothing while binding is null.
     */
    public final void updateTabLabels(boolean z) {
        String value;
        LicenseBinding binding = this.binding;
        if (binding != null) {
            TabLayout tabs = (TabLayout) binding.tabs;
            int tabCount = tabs.getTabCount();
            for (int adTabPosition = 0; adTabPosition < tabCount; adTabPosition++) {
                LicenseBinding binding2 = this.binding;
                p6.g_2 tab = ((TabLayout) binding2.tabs).h(adTabPosition);
                if (!z) {
                    if (tab == null) {
                        continue;
                    }
                    // An empty string leaves the tab with its icon only.
                    value = "";
                } else {
                    if (tab == null) {
                        continue;
                    }
                    Resources resources = v();
                    // tab_labels is indexed by tab position, so it needs at least tabCount
                    // entries.
                    value = resources.getStringArray(R.array.tab_labels)[adTabPosition];
                }
                tab.a(value);
            }
        }
    }

    /**
     * Returns the first child fragment that is a PagerFragment, or null if there is none.
     */
    public final PagerFragment findChildFragment() {
        List fragments = this.r().c.i();
        Iterator it = fragments.iterator();
        while (it.hasNext()) {
            Object childFragment = it.next();
            if (childFragment instanceof PagerFragment) {
                return (PagerFragment) childFragment;
            }
        }
        return null;
    }

}
