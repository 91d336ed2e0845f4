/*
 * Supplies the three pages of a ViewPager2: position 0 builds a PagerFragment, 1 a SearchFragment
 * and 2 a UserListFragment, each created new on request.
 */
package app.search;

import app.node.UserListFragment;
import app.pager.PagerFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SettingPagerAdapter extends FragmentStateAdapter {
    @Override
    public final int getItemCount() {
        // This must match the positions handled in createFragment: 0, 1 and 2.
        return 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment fragment;
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    fragment = null;
                } else {
                    fragment = new UserListFragment();
                }
            } else {
                fragment = new SearchFragment();
            }
        } else {
            fragment = new PagerFragment();
        }
        // Positions outside 0 to 2 leave fragment null, and this check then throws instead of
        // handing null to the pager.
        Intrinsics.checkNotNull(fragment);
        return fragment;
    }

    public SettingPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
