/*
 * Screen for editing the four display names shown for the ID, the password and two extra item
 * fields. onCreate builds the view binding by hand. If no profile is loaded, the screen closes at
 * once. Otherwise the fields are filled from the "id" string-list extra or, when that extra is
 * absent, from entries 20 to 23 of the profile's userItems. OK and Cancel are handled by
 * ItemNameEditClickListener, and the last field's editor action by EditorActionListener. Each
 * resume may start a login check through FingerprintLoginPresenter, which answers through
 * onLoginResult. A failed check closes the screen with a "login_reload" result, and every close
 * goes through the fade transition in finish.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import app.backup.ItemData;
import app.backup.TreeStore;
import app.dialog.CheckPasswordDialogListener;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;
import app.notify.TransitionHelper;
import app.ui.EditorActionListener;
import app.ui.ItemNameEditClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import jp.gr.java_conf.s_jachi.pmanager.databinding.ItemNameEditBinding;

import java.util.ArrayList;
import java.util.Locale;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;


import androidx.viewbinding.ViewBindings;

public final class ItemNameEditActivity extends AppCompatActivity implements LoginResultListener, CheckPasswordDialogListener {
    public static final int NO_RESULT = 0;
    public ItemNameEditBinding binding;
    /**
     * Names from the "id" extra, read by position: 0 ID, 1 password, 2 item 1, 3 item 2. It is
     * null when the extra is absent, which selects default-name mode.
     */
    public ArrayList idNames;
    /**
     * Login check started in onResume. onLoginResult clears it, and while it is null,
     * onPasswordChecked does nothing.
     */
    public FingerprintLoginPresenter loginChecker;

    public ItemNameEditActivity() {
        super();
    }

    /**
     * Returns the binding built in onCreate. Before that,
     * throwUninitializedPropertyAccessException throws, so the return of null after it is never
     * reached.
     */
    public final ItemNameEditBinding getBinding() {
        ItemNameEditBinding itemNameEditBinding = this.binding;
        if (itemNameEditBinding != null) {
            return itemNameEditBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_edit_item_name, null, false);
        // Look up each required view; the id of the first missing one is reported below
        int missingId = R.id.buttonCancel;
        Button buttonCancel = (Button) ViewBindings.findChildViewById(view, R.id.buttonCancel);
        if (buttonCancel != null) {
            missingId = R.id.buttonOk;
            Button buttonOk = (Button) ViewBindings.findChildViewById(view, R.id.buttonOk);
            if (buttonOk != null) {
                missingId = R.id.text_edit_id_name;
                TextInputEditText textEditIdName = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.text_edit_id_name);
                if (textEditIdName != null) {
                    missingId = R.id.text_edit_item1_name;
                    TextInputEditText textEditItem1Name = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.text_edit_item1_name);
                    if (textEditItem1Name != null) {
                        missingId = R.id.text_edit_item2_name;
                        TextInputEditText textEditItem2Name = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.text_edit_item2_name);
                        if (textEditItem2Name != null) {
                            missingId = R.id.text_edit_password_name;
                            TextInputEditText textEditPasswordName = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.text_edit_password_name);
                            if (textEditPasswordName != null) {
                                missingId = R.id.textView24;
                                // textView24 and textView25 are only checked for presence. Neither
                                // is passed to the binding.
                                if ((TextView) ViewBindings.findChildViewById(view, R.id.textView24) != null) {
                                    missingId = R.id.textView25;
                                    if ((TextView) ViewBindings.findChildViewById(view, R.id.textView25) != null) {
                                        missingId = R.id.textViewConvertID;
                                        TextView textViewConvertID = (TextView) ViewBindings.findChildViewById(view, R.id.textViewConvertID);
                                        if (textViewConvertID != null) {
                                            missingId = R.id.textViewConvertPassword;
                                            TextView textViewConvertPassword = (TextView) ViewBindings.findChildViewById(view, R.id.textViewConvertPassword);
                                            if (textViewConvertPassword != null) {
                                                missingId = R.id.textViewInfo;
                                                TextView textViewInfo = (TextView) ViewBindings.findChildViewById(view, R.id.textViewInfo);
                                                if (textViewInfo != null) {
                                                    missingId = R.id.textViewNoConvert1;
                                                    TextView textViewNoConvert1 = (TextView) ViewBindings.findChildViewById(view, R.id.textViewNoConvert1);
                                                    if (textViewNoConvert1 != null) {
                                                        missingId = R.id.textViewNoConvert2;
                                                        TextView textViewNoConvert2 = (TextView) ViewBindings.findChildViewById(view, R.id.textViewNoConvert2);
                                                        if (textViewNoConvert2 != null) {
                                                            missingId = R.id.toolbarItemNameEdit;
                                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbarItemNameEdit);
                                                            if (toolbar != null) {
                                                                // The inflated root is cast to LinearLayout, so the
                                                                // layout's top element must be one.
                                                                this.binding = new ItemNameEditBinding((LinearLayout) view, buttonCancel, buttonOk,
                                                                        textEditIdName, textEditItem1Name, textEditItem2Name, textEditPasswordName,
                                                                        textViewConvertID, textViewConvertPassword, textViewInfo, textViewNoConvert1,
                                                                        textViewNoConvert2, toolbar);
                                                                // The content view and toolbar are set only after
                                                                // the binding exists, because getBinding throws
                                                                // before that.
                                                                setContentView(getBinding().root);
                                                                setSupportActionBar(getBinding().toolbarItemNameEdit);
                                                                ActionBar supportActionBar = getSupportActionBar();
                                                                if (supportActionBar != null) {
                                                                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                                                                    supportActionBar.setHomeButtonEnabled(true);
                                                                    supportActionBar.setDisplayShowHomeEnabled(true);
                                                                    supportActionBar.setDisplayShowTitleEnabled(true);
                                                                }
                                                                // With no profile loaded, the screen closes before
                                                                // any field is filled. Because finish is overridden,
                                                                // this early close also gets the fade transition.
                                                                if (App.instance.profile == null) {
                                                                    finish();
                                                                    return;
                                                                }
                                                                // A null extra selects the default-name branch
                                                                // below.
                                                                this.idNames = getIntent().getStringArrayListExtra("id");
                                                                if (this.idNames != null) {
                                                                    setTitle(getString(R.string.menu_item_name_edit));
                                                                    getBinding().textViewInfo.setText(getString(R.string.name_edit_info));
                                                                    // Indices 0 to 3 are read directly, so the list must
                                                                    // hold at least four names. A shorter list throws
                                                                    // IndexOutOfBoundsException.
                                                                    getBinding().textEditIdName.setText((CharSequence) this.idNames.get(0));
                                                                    getBinding().textEditPasswordName.setText((CharSequence) this.idNames.get(1));
                                                                    getBinding().textEditItem1Name.setText((CharSequence) this.idNames.get(2));
                                                                    getBinding().textEditItem2Name.setText((CharSequence) this.idNames.get(3));
                                                                } else {
                                                                    setTitle(getString(R.string.menu_item_name_default_edit));
                                                                    getBinding().textViewInfo.setText(getString(R.string.name_edit_default_info));
                                                                    // The default names sit at userItems indices 20, 21,
                                                                    // 22 and 23, in the order ID, password, item 1, item
                                                                    // 2. The same order is used to fill the fields.
                                                                    TreeStore treeStore = App.instance.profile;
                                                                    // The profile was already checked for null above.
                                                                    // This check only repeats that guarantee.
                                                                    Intrinsics.checkNotNull(treeStore);
                                                                    getBinding().textEditIdName.setText(((ItemData) treeStore.userItems.get(20)).value);
                                                                    getBinding().textEditPasswordName.setText(((ItemData) treeStore.userItems.get(21)).value);
                                                                    getBinding().textEditItem1Name.setText(((ItemData) treeStore.userItems.get(22)).value);
                                                                    getBinding().textEditItem2Name.setText(((ItemData) treeStore.userItems.get(23)).value);
                                                                }
                                                                // Both buttons use one listener class, told apart
                                                                // only by the int passed with the activity: 0 here
                                                                // for OK, 1 for Cancel.
                                                                getBinding().buttonOk.setOnClickListener(new ItemNameEditClickListener(this, 0));
                                                                getBinding().buttonCancel.setOnClickListener(new ItemNameEditClickListener(this, 1));
                                                                // The editor action is attached only to the item 2
                                                                // field, the last of the four inputs.
                                                                getBinding().textEditItem2Name.setOnEditorActionListener(new EditorActionListener(this, 0));
                                                                Context applicationContext = getApplicationContext();
                                                                // The conversion hints are hidden when
                                                                // key_no_convert_id_pass is set or when the default
                                                                // locale language is "en". View.GONE is used, so
                                                                // the hidden hints take no space.
                                                                if (PreferenceManager.getDefaultSharedPreferences(applicationContext)
                                                                        .getBoolean(applicationContext.getString(R.string.key_no_convert_id_pass), false)
                                                                        || Intrinsics.areEqual(Locale.getDefault().getLanguage(), "en")) {
                                                                    getBinding().textViewConvertID.setVisibility(View.GONE);
                                                                    getBinding().textViewConvertPassword.setVisibility(View.GONE);
                                                                    getBinding().textViewNoConvert1.setVisibility(View.GONE);
                                                                    getBinding().textViewNoConvert2.setVisibility(View.GONE);
                                                                }
                                                                // Leaving here skips the missing-view error, which
                                                                // is reached only when some lookup returned null.
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the id of the first view that failed. For example, if buttonOk is
        // absent, missingId is R.id.buttonOk, and its resource name ends the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        finish();
        return true;
    }

    @Override
    public final void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT >= 34) {
            TransitionHelper.applyFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (App.instance.loginRequired) {
            // Each qualifying resume replaces any earlier presenter held in loginChecker.
            this.loginChecker = new FingerprintLoginPresenter(this, this);
            FingerprintLoginPresenter fingerprintLoginPresenter = this.loginChecker;
            Intrinsics.checkNotNull(fingerprintLoginPresenter);
            fingerprintLoginPresenter.start();
        }
        App.instance.loginRequired = false;
    }

    @Override
    public final void onLoginResult(boolean success) {
        if (!success) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.TEXT", "login_reload");
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        this.loginChecker = null;
    }

    @Override
    public final void onPasswordChecked(boolean passwordOk) {
        FingerprintLoginPresenter fingerprintLoginPresenter = this.loginChecker;
        if (fingerprintLoginPresenter != null) {
            fingerprintLoginPresenter.handleLoginResult(passwordOk);
        }
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // uiMode must be read before setTo, because setTo overwrites it.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
