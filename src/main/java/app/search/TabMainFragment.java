/*
 * Hosts a three-page screen built from a ViewPager2 and a TabLayout in one inflated layout, with
 * the views bound by hand into `binding`. Once the view exists, it sets the toolbar, installs the
 * page adapter, disables swiping and links the tabs to pages through TabLayoutMediator, using
 * icons from `tabIcons`. Tab labels are shown or cleared from a boolean preference, and
 * `updateTabLabels` can reapply them later. `binding` is valid only between `onCreateView` and
 * `onDestroyView`.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.pager.PagerFragment;

import java.util.Iterator;
import java.util.List;

import jp.gr.java_conf.s_jachi.pmanager.R;

import androidx.viewbinding.ViewBindings;

public final class TabMainFragment extends Fragment {

    public static final int firstTab = 0;
    /**
     * Indexed by page position, so its order must match the adapter's pages, and it needs an entry
     * for every page.
     */
    public final Integer[] tabIcons = new Integer[] { 
            R.drawable.baseline_list_24,
            R.drawable.baseline_search_24,
            R.drawable.baseline_person_24 };

    /**
     * Null before the view is created and after it is destroyed.
     */
    public LicenseBinding binding;

    /** The views of fragment_tab_main, bound by hand in onCreateView (layout 8 of the bindings). */
    public static final class LicenseBinding {
        public final LinearLayout root;
        public final ViewPager2 pager;
        public final TabLayout tabs;

        LicenseBinding(LinearLayout root, ViewPager2 pager, TabLayout tabs, int layout) {
            this.root = root;
            this.pager = pager;
            this.tabs = tabs;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_main, container, false);
        // Tracks the lookup in progress, so the exception names the first view not found. For
        // example, if the pager is found but the tabs are not, the message names R.id.tabs.
        int missingId = R.id.pager;
        ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.pager);
        if (pager != null) {
            missingId = R.id.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(view, R.id.tabs);
            if (tabs != null) {
                // The layout root must be a LinearLayout, or this cast throws.
                LinearLayout root = (LinearLayout) view;
                this.binding = new LicenseBinding(root, pager, tabs, 8);
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        // Releases the view references, since the fragment can outlive its view.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The tab screen's bar is MainActivity's action bar, which shows its Paste.
        ((AppCompatActivity) requireActivity()).setSupportActionBar(view.findViewById(R.id.toolbar));
        // Relies on `onCreateView` having set `binding`.
        ViewPager2 viewPager2 = binding.pager;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Lifecycle lifecycle = getLifecycle();
        viewPager2.setAdapter(new SettingPagerAdapter(childFragmentManager, lifecycle));
        // With swiping off, pages change only through tab selection.
        binding.pager.setUserInputEnabled(false);
        TabLayout tabLayout = binding.tabs;
        ViewPager2 viewPager = binding.pager;
        // Passing false turns off automatic refresh. Each tab gets the icon at its position, so a
        // page beyond `tabIcons` would throw.
        new TabLayoutMediator(tabLayout, viewPager, false, (tab, position) -> tab.setIcon(tabIcons[position])).attach();

        binding.tabs.addOnTabSelectedListener(new AdStateListener());
        
        Context context = requireContext();
        // Labels are shown when the preference has never been set.
        updateTabLabels(androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_show_tab_label), true));
    }

    /**
     * Does nothing once the view is gone. Otherwise each existing tab gets the label at its
     * position, or an empty string when `show` is false. Missing tabs are skipped.
     */
    public final void updateTabLabels(boolean show) {
        String value;
        LicenseBinding binding = this.binding;
        if (binding != null) {
            TabLayout tabs = binding.tabs;
            int tabCount = tabs.getTabCount();
            for (int position = 0; position < tabCount; position++) {
                LicenseBinding binding2 = this.binding;
                TabLayout.Tab tab = binding2.tabs.getTabAt(position);
                if (!show) {
                    if (tab == null) {
                        continue;
                    }
                    value = "";
                } else {
                    if (tab == null) {
                        continue;
                    }
                    Resources resources = getResources();
                    // `tab_labels` needs an entry for every tab position, or this index throws.
                    value = resources.getStringArray(R.array.tab_labels)[position];
                }
                tab.setText(value);
            }
        }
    }

    /**
     * Returns the first PagerFragment in the child manager's order, or null if there is none.
     */
    public final PagerFragment findChildFragment() {
        List fragments = this.getChildFragmentManager().getFragments();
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
