/*
 * Builds the opening screen. onCreateView inflates opening_layout and binds five buttons and a
 * toolbar into a BindingHolder by hand, throwing NullPointerException if any of them is absent.
 * onViewCreated then titles the toolbar, sets which buttons are enabled from backup availability
 * and the current profile, and wires each button to an OpeningClickListener. onViewCreated relies
 * on the binding that onCreateView stored.
 */
package app.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.preference.PreferenceManager;

import jp.gr.java_conf.s_jachi.pmanager.R;
import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;

import app.backup.BackupManager;

import androidx.viewbinding.ViewBindings;

import androidx.fragment.app.Fragment;

public final class OpeningFragment extends Fragment {
    /**
     * Set by onCreateView and null before that; every read in onViewCreated is guarded by
     * checkNotNull.
     */
    public BindingHolder binding;

    /** The views of opening_layout, bound by hand in onCreateView. */
    public static final class BindingHolder {
        public ConstraintLayout root;
        public Button buttonBiometric;
        public Button buttonLogin;
        public Button buttonNew;
        public Button buttonReadFile;
        public Button buttonWriteFile;
        public Toolbar toolbar;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.opening_layout, container, false);
        // missingId keeps the id of the view looked up last, for the error message
        int missingId = R.id.buttonBiometric;
        // Each lookup runs only if the previous one succeeded, and missingId is advanced just
        // before it. For example, with the toolbar absent all five buttons are found and the
        // message names toolbar.
        Button buttonBiometric = (Button) ViewBindings.findChildViewById(view, R.id.buttonBiometric);
        if (buttonBiometric != null) {
            missingId = R.id.buttonLogin;
            Button buttonLogin = (Button) ViewBindings.findChildViewById(view, R.id.buttonLogin);
            if (buttonLogin != null) {
                missingId = R.id.buttonNew;
                Button buttonNew = (Button) ViewBindings.findChildViewById(view, R.id.buttonNew);
                if (buttonNew != null) {
                    missingId = R.id.buttonReadFile;
                    Button buttonReadFile = (Button) ViewBindings.findChildViewById(view, R.id.buttonReadFile);
                    if (buttonReadFile != null) {
                        missingId = R.id.buttonWriteFile;
                        Button buttonWriteFile = (Button) ViewBindings.findChildViewById(view, R.id.buttonWriteFile);
                        if (buttonWriteFile != null) {
                            missingId = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                // The inflated root itself is cast to ConstraintLayout, so the
                                // layout's top element must be one.
                                ConstraintLayout root = (ConstraintLayout) view;
                                BindingHolder openingLayoutBinding = new BindingHolder();
                                openingLayoutBinding.root = root;
                                openingLayoutBinding.buttonBiometric = buttonBiometric;
                                openingLayoutBinding.buttonLogin = buttonLogin;
                                openingLayoutBinding.buttonNew = buttonNew;
                                openingLayoutBinding.buttonReadFile = buttonReadFile;
                                openingLayoutBinding.buttonWriteFile = buttonWriteFile;
                                openingLayoutBinding.toolbar = toolbar;
                                // binding is stored only once every view has been found; a missing
                                // view leaves it unchanged.
                                this.binding = openingLayoutBinding;
                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the recorded id into
        // its resource name for the message.
        String message = "Missing required view with ID: ";
        String fullMessage = message.concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(fullMessage);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        BindingHolder binding = this.binding;
        // Throws NullPointerException if onViewCreated runs without a successful onCreateView.
        Intrinsics.checkNotNull(binding);
        ((Toolbar) binding.toolbar).setTitle(R.string.app_name);
        // hasBackups on this manager decides whether the login, biometric and write-file buttons
        // are enabled.
        BackupManager backupManager = new BackupManager(requireContext());
        BindingHolder binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        ((Button) binding2.buttonLogin).setEnabled(backupManager.hasBackups());
        BindingHolder binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        ((Button) binding3.buttonBiometric).setEnabled(backupManager.hasBackups());
        // While App.instance holds a profile, New and Read file are disabled; otherwise they are
        // left as inflated.
        App app = App.instance;
        if (app.profile != null) {
            BindingHolder binding4 = this.binding;
            Intrinsics.checkNotNull(binding4);
            ((Button) binding4.buttonNew).setEnabled(false);
            BindingHolder binding5 = this.binding;
            Intrinsics.checkNotNull(binding5);
            ((Button) binding5.buttonReadFile).setEnabled(false);
        }
        BindingHolder binding4 = this.binding;
        Intrinsics.checkNotNull(binding4);
        ((Button) binding4.buttonReadFile).setOnClickListener(new OpeningClickListener(this, 0));
        BindingHolder binding5 = this.binding;
        Intrinsics.checkNotNull(binding5);
        ((Button) binding5.buttonWriteFile).setOnClickListener(new OpeningClickListener(this, 1));
        BindingHolder binding6 = this.binding;
        Intrinsics.checkNotNull(binding6);
        ((Button) binding6.buttonWriteFile).setEnabled(backupManager.hasBackups());
        BindingHolder binding7 = this.binding;
        Intrinsics.checkNotNull(binding7);
        ((Button) binding7.buttonLogin).setOnClickListener(new OpeningClickListener(this, 2));
        BindingHolder binding8 = this.binding;
        Intrinsics.checkNotNull(binding8);
        ((Button) binding8.buttonNew).setOnClickListener(new OpeningClickListener(this, 3));
        // On API 29 and above the biometric button gets the login_type_biometric text; below that
        // the text stays as inflated.
        if (Build.VERSION.SDK_INT >= 29) {
            BindingHolder binding9 = this.binding;
            Intrinsics.checkNotNull(binding9);
            ((Button) binding9.buttonBiometric).setText(getString(R.string.login_type_biometric));
        }
        Context context = requireContext();
        // Without the finger-login preference the button is hidden with GONE.
        if (!PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_finger_login), false)) {
            BindingHolder binding9 = this.binding;
            Intrinsics.checkNotNull(binding9);
            ((Button) binding9.buttonBiometric).setVisibility(View.GONE);
        }
        // The biometric listener is attached even when the button is GONE. Its index 4 reaches
        // Biometric through the default branch of OpeningClickListener.
        BindingHolder binding9 = this.binding;
        Intrinsics.checkNotNull(binding9);
        ((Button) binding9.buttonBiometric).setOnClickListener(new OpeningClickListener(this, 4));
    }
}
