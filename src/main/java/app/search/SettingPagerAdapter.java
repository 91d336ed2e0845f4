package app.search;

import app.node.UserListFragment;
import app.pager.PagerFragment;

import f1.o0_2;
import f1.v_2;

import kotlin.jvm.internal.Intrinsics;

import l2.e_2;

public final class SettingPagerAdapter extends e_2 {
    @Override
    public final int a() {
        // This must match the positions handled in o: 0, 1 and 2.
        return 3;
    }

    @Override
    public final v_2 o(int position) {
        v_2 fragment;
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
        // Any other position leaves null, and this throws.
        Intrinsics.checkNotNull(fragment);
        return fragment;
    }

    public SettingPagerAdapter(o0_2 fragmentManager, androidx.lifecycle.v_2 lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
