package fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * androidx Fragment under the names the app's screens call it by: the two-argument
 * onCreateView, and the host/string helpers.
 */
public abstract class BaseFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public final Context getHostContext() {
        return requireContext();
    }

    public final FragmentActivity getHostFragment() {
        return requireActivity();
    }

    public final String getStringRes(int resId) {
        return getString(resId);
    }

    public final String formatString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
