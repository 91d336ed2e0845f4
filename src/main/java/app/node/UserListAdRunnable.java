package app.node;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both actions load the banner ad on the UI thread. Action 0 is posted by onComplete and action 1
 * by persistAdState.
 */
public final /* synthetic */ class UserListAdRunnable implements Runnable {
    public final /* synthetic */ int action;
    public final /* synthetic */ UserListFragment fragment;

    public /* synthetic */ UserListAdRunnable(UserListFragment userListFragment, int i) {
        this.action = i;
        this.fragment = userListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                int i = UserListFragment.$stable;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.loadAdView();
                break;
            default:
                int i2 = UserListFragment.$stable;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                this.fragment.loadAdView();
                break;
        }
    }
}
