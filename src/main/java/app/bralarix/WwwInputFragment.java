/*
 * Shows the address of a local upload server while the fragment is resumed and stops the server on
 * pause. onAttach takes the host activity as the ServerListener. onCreateView binds two text views
 * and creates the HttpHelper with this fragment as its listener. Each onResume starts a new
 * WebServer when Wi-Fi is on and then shows its address or a Wi-Fi message. Uploaded file paths go
 * from the server through onFileReceived to the activity.
 */
package app.bralarix;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.LicenseBinding;

import androidx.fragment.app.Fragment;

import androidx.viewbinding.ViewBindings;

import java.io.IOException;

import jp.gr.java_conf.s_jachi.pmanager.R;

import kotlin.jvm.internal.Intrinsics;

public final class WwwInputFragment extends Fragment implements ServerListener {

    public LicenseBinding binding;
    public HttpHelper httpHelper;
    /**
     * The host activity, cast in onAttach; onFileReceived forwards uploaded paths to it.
     */
    public ServerListener listener;

    public static final int defaultIndex = 0;

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ServerListener.
        listener = (ServerListener) requireActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.fragment_input_www, viewGroup, false);
        // i follows the id being checked, so the exception names whichever view is missing.
        int i = R.id.textView_disc;
        TextView discText = (TextView) ViewBindings.findChildViewById(view, R.id.textView_disc);
        if (discText != null) {
            i = R.id.textView_ipadder;
            TextView ipadderText = (TextView) ViewBindings.findChildViewById(view, R.id.textView_ipadder);
            if (ipadderText != null) {
                ConstraintLayout root = (ConstraintLayout) view;
                binding = new LicenseBinding(root, discText, ipadderText);
                switch (7) {
                    default:
                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                        // The helper is created along with the view, so onPause and onResume
                        // expect onCreateView to have run first, or they throw.
                        httpHelper = new HttpHelper(requireContext(), this);
                        return root;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        HttpHelper httpHelper = this.httpHelper;
        if (httpHelper != null) {
            // server is still null if Wi-Fi was off at resume, so there may be nothing to stop.
            if (httpHelper.server != null) {
                httpHelper.server.stop();
            }
        } else {
            // Throws if the fragment pauses before onCreateView has created the helper.
            Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        HttpHelper httpHelper = this.httpHelper;
        if (httpHelper != null) {
            if (httpHelper.isWifiEnabled()) {
                HttpHelper httpHelper2 = this.httpHelper;
                if (httpHelper2 != null) {
                    // A new server is built on every resume from the helper's context, port and
                    // listener, and replaces the one that onPause stopped.
                    WebServer webServer = new WebServer(httpHelper2.context, httpHelper2.port, httpHelper2.listener);
                    httpHelper2.server = webServer;
                    try {
                        // If start fails, for example when the port is already bound, the error is
                        // logged and the Wi-Fi message is shown instead of an address.
                        webServer.start();
                    } catch (IOException e) {
                        String message = e.getMessage();
                        if (message != null) {
                            Log.e("server", message);
                        }
                        ((TextView) binding.ipadder).setText((CharSequence) getString(R.string.msg_disable_wifi));
                        return;
                    }
                    // On API 31 and later, showing the address waits until the helper reports that
                    // the server has started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        HttpHelper httpHelper3 = this.httpHelper;
                        if (httpHelper3 != null) {
                            httpHelper3.runAfterStart(this::showAddress);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
                            throw null;
                        }
                    } else {
                        // On older versions, the address is formatted into the http_address string
                        // right after start returns.
                        TextView ipadder = (TextView) binding.ipadder;
                        Object[] objArr = new Object[1];
                        HttpHelper httpHelper4 = this.httpHelper;
                        if (httpHelper4 != null) {
                            objArr[0] = httpHelper4.getAddress();
                            ipadder.setText((CharSequence) getString(R.string.http_address, objArr));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
                        throw null;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
                throw null;
            }
            ((TextView) binding.ipadder).setText((CharSequence) getString(R.string.msg_disable_wifi));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("httpHelper");
        throw null;
    }

    @Override
    public final boolean onFileReceived(String path) {
        if (listener != null) {
            return listener.onFileReceived(path);
        }
        return false;
    }

    // Shows the address once the server runs (API 31 and later: after runAfterStart).
    private void showAddress() {
        // The callback can run after onDestroyView has cleared the binding, so it does nothing
        // then.
        if (binding != null && httpHelper != null) {
            ((TextView) binding.ipadder).setText(getString(R.string.http_address, httpHelper.getAddress()));
        }
    }
}
