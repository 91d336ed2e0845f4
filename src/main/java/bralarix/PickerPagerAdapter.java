/*
 * Supplies the pages of a two-page ViewPager2 through FragmentStateAdapter, which asks
 * createFragment for a page only when that page is needed and keeps and restores the fragments it
 * made under the given manager and lifecycle.
 */
package bralarix;

import app.bralarix.InputPickerFragment;
import app.bralarix.WwwInputFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/** The two tabs of FileInputSelectActivity: 0 = file picker ("folder"), 1 = upload from a PC browser. */
public final class PickerPagerAdapter extends FragmentStateAdapter {

    public PickerPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Every position except 0 gives the browser-upload page, and getItemCount keeps positions
        // to 0 and 1. Each call returns a new fragment.
        return position == 0 ? new InputPickerFragment() : new WwwInputFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
