/*
 * Runnable that calls showAdView on its SearchFragment when run. Index 0 and any other value take
 * the same path, so index does not change the behavior. A null fragment makes the Kotlin parameter
 * check throw before showAdView is called.
 */
package app.search;

import kotlin.jvm.internal.Intrinsics;

public final class OpeningRunnable implements Runnable {
    public OpeningRunnable(SearchFragment searchFragment, int index) {
        this.index = index;
        this.fragment = searchFragment;
    }

    public final int index;
    public final SearchFragment fragment;

    @Override
    public final void run() {
        int index = this.index;
        SearchFragment searchFragment = this.fragment;
        switch (index) {
            case 0:
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                searchFragment.showAdView();
                break;
            default:
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                searchFragment.showAdView();
        }
    }
}
