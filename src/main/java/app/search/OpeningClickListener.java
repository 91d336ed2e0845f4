/*
 * Routes clicks from the opening screen's buttons to the hosting MainActivity, using the index
 * given at construction. 0 starts a Read file action, 1 saves the file, 2 starts Login, 3 starts
 * New, and any other value starts Biometric. Each branch casts requireActivity(), so the fragment
 * must be attached to a MainActivity when the click arrives.
 */
package app.search;

import android.view.View;

import androidx.fragment.app.Fragment;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;

import navigation.StartMode;

import kotlin.jvm.internal.Intrinsics;

public final class OpeningClickListener implements View.OnClickListener {
    public OpeningClickListener(OpeningFragment openingFragment, int index) {
        this.index = index;
        this.fragment = openingFragment;
    }

    /**
     * Picks the action for a click. OpeningFragment passes 0 through 4 for its read, write, login,
     * new and biometric buttons.
     */
    public final int index;
    public final OpeningFragment fragment;

    @Override
    public final void onClick(View view) {
        int index = this.index;
        Fragment baseFragment = this.fragment;
        switch(index) {
            case 0:
                StartMode mode = StartMode.Read;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                ((MainActivity) baseFragment.requireActivity()).startFileAction(mode);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                ((MainActivity) baseFragment.requireActivity()).saveFile();
                break;
            case 2:
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                // requireActivity throws IllegalStateException if the fragment is detached, and
                // the cast fails if the host is not a MainActivity.
                MainActivity mainActivity = (MainActivity) baseFragment.requireActivity();
                StartMode loginType = StartMode.Login;
                mainActivity.startFileAction(loginType);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                mode = StartMode.New;
                ((MainActivity) baseFragment.requireActivity()).startFileAction(mode);
                break;
            default:
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                mode = StartMode.Biometric;
                ((MainActivity) baseFragment.requireActivity()).startFileAction(mode);
        }
    }
}
