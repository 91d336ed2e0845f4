package app.search;

import android.view.View;

import androidx.fragment.app.Fragment;

import jp.gr.java_conf.s_jachi.pmanager.MainActivity;

import navigation.StartMode;

import runtime.NullChecks;

/**
 * One listener class serves all opening buttons; index picks the action: 0 read, 1 write file, 2
 * login, 3 new, anything else biometric.
 */
public final class OpeningClickListener implements View.OnClickListener {
    public OpeningClickListener(OpeningFragment openingFragment, int index) {
        this.index = index;
        this.fragment = openingFragment;
    }

    public final int index;
    public final OpeningFragment fragment;

    @Override
    public final void onClick(View view) {
        int index = this.index;
        Fragment baseFragment = this.fragment;
        // Indexes must match those passed in OpeningFragment.onViewCreated; any unknown index
        // falls through to biometric.
        switch(index) {
            case 0:
                StartMode mode = StartMode.Read;
                int requestCode = OpeningFragment.REQUEST_CODE;
                // requireActivity throws when the fragment is detached, and the cast fails unless
                // the host is MainActivity.
                NullChecks.checkNotNullParameter(baseFragment, "this$0");
                ((MainActivity) ((OpeningHost) baseFragment.requireActivity())).onStartMode(mode);
                break;
            case 1:
                requestCode = OpeningFragment.REQUEST_CODE;
                NullChecks.checkNotNullParameter(baseFragment, "this$0");
                ((MainActivity) baseFragment.requireActivity()).onWriteFile();
                break;
            case 2:
                requestCode = OpeningFragment.REQUEST_CODE;
                NullChecks.checkNotNullParameter(baseFragment, "this$0");
                MainActivity mainActivity = (MainActivity) ((OpeningHost) baseFragment.requireActivity());
                StartMode loginType = StartMode.Login;
                mainActivity.onStartMode(loginType);
                break;
            case 3:
                requestCode = OpeningFragment.REQUEST_CODE;
                NullChecks.checkNotNullParameter(baseFragment, "this$0");
                mode = StartMode.New;
                ((MainActivity) ((OpeningHost) baseFragment.requireActivity())).onStartMode(mode);
                break;
            default:
                requestCode = OpeningFragment.REQUEST_CODE;
                NullChecks.checkNotNullParameter(baseFragment, "this$0");
                mode = StartMode.Biometric;
                ((MainActivity) ((OpeningHost) baseFragment.requireActivity())).onStartMode(mode);
        }
    }
}
