/*
 * Runnable that UserListFragment posts to the UI thread to call its loadAdView. The action code is
 * stored, but both switch branches make the same call, so any value behaves the same.
 */
package app.node;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentTask implements Runnable {
    public final int action;
    public final UserListFragment fragment;

    public FragmentTask(UserListFragment userListFragment, int i) {
        this.action = i;
        this.fragment = userListFragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.loadAdView();
                break;
            default:
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.loadAdView();
                break;
        }
    }
}
