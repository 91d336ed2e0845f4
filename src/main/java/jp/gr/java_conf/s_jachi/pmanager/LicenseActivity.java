/*
 * Screen that shows one web page in a WebView. Its title comes from the launching intent's "title"
 * extra and its address from the "url" extra. onCreate builds the binding by hand. When the system
 * or app night mode is dark and the platform allows it, the web content is darkened. Each resume
 * may start a login check through FingerprintLoginPresenter, whose failure closes the screen with
 * a "login_reload" result. Every close fades out. helpUrl builds the asset address of the help
 * page in the current language, falling back to English.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import app.dialog.CheckPasswordDialogListener;
import app.notify.FingerprintLoginPresenter;
import app.notify.LoginResultListener;
import app.notify.TransitionHelper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import binding.LicenseBinding;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewbinding.ViewBindings;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.IOException;
import java.util.Arrays;

import jp.gr.java_conf.s_jachi.pmanager.data.App;

import kotlin.jvm.internal.Intrinsics;


public final class LicenseActivity extends AppCompatActivity implements LoginResultListener, CheckPasswordDialogListener {
    /**
     * Built in onCreate. getBinding throws before then.
     */
    public LicenseBinding binding;
    /**
     * Login check started in onResume. It is cleared in onLoginResult.
     */
    public FingerprintLoginPresenter loginChecker;

    public LicenseActivity() {
        super();
    }

    public final LicenseBinding getBinding() {
        LicenseBinding licenseBinding = this.binding;
        if (licenseBinding != null) {
            return licenseBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_license, null, false);
        // Look up each required view; the id of the first missing one is reported below
        int missingId = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            missingId = R.id.webviewLicence;
            WebView webViewLicence = (WebView) ViewBindings.findChildViewById(view, R.id.webviewLicence);
            if (webViewLicence != null) {
                // The trailing 2 is a constructor argument. The switch below takes root for
                // variant 2 and for any other value alike, so the content view is the same either
                // way.
                this.binding = new LicenseBinding((CoordinatorLayout) view, toolbar, webViewLicence, 2);
                LicenseBinding licenseBinding = getBinding();
                CoordinatorLayout root;
                switch (licenseBinding.variant) {
                    case 2:
                        root = (CoordinatorLayout) licenseBinding.root;
                        break;
                    default:
                        root = (CoordinatorLayout) licenseBinding.root;
                        break;
                }
                setContentView(root);
                setSupportActionBar((Toolbar) getBinding().toolbar);
                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }
                // A missing "title" extra passes null to setTitle.
                setTitle(getIntent().getStringExtra("title"));
                // Darkening is attempted with algorithmic darkening on API 33 and above (a framework
                // setting there), and below only when the WebView reports force dark as supported.
                if (Build.VERSION.SDK_INT >= 33 || WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    Object systemService = getSystemService(Context.UI_MODE_SERVICE);
                    UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
                    // When the UiModeManager reports 0 (MODE_NIGHT_AUTO), the app-wide AppCompat
                    // default decides, and 2 there means dark. Otherwise it is dark only if the
                    // manager reports 2 (MODE_NIGHT_YES). With no manager, it is false. For
                    // example, manager 0 with default mode 2 gives dark.
                    boolean isDark = (uiModeManager != null && uiModeManager.getNightMode() == 0) ? AppCompatDelegate.getDefaultNightMode() == 2 : (uiModeManager != null && uiModeManager.getNightMode() == 2);
                    if (Build.VERSION.SDK_INT >= 33) {
                        // On API 33 and above, darkening is only ever switched on here, never
                        // explicitly off.
                        if (isDark) {
                            WebSettings settings = ((WebView) getBinding().webView).getSettings();
                            settings.setAlgorithmicDarkeningAllowed(true);
                        }
                    } else {
                        // 2 and 0 are WebSettingsCompat's FORCE_DARK_ON and FORCE_DARK_OFF.
                        int forceDark = isDark ? 2 : 0;
                        WebView webView = (WebView) getBinding().webView;
                        WebSettings settings = webView.getSettings();
                        WebSettingsCompat.setForceDark(settings, forceDark);
                    }
                }
                String url = getIntent().getStringExtra("url");
                WebView webView2 = (WebView) getBinding().webView;
                // A missing "url" extra fails here with a NullPointerException before anything
                // loads.
                Intrinsics.checkNotNull(url);
                webView2.loadUrl(url);
                return;
            }
        }
        // missingId names the first required view that was not found, either the toolbar or the
        // WebView.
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
        App app = App.instance;
        // A check starts only while loginRequired is set. The flag is cleared afterwards in every
        // case.
        if (app.loginRequired) {
            this.loginChecker = new FingerprintLoginPresenter(this, this);
            FingerprintLoginPresenter fingerprintLoginPresenter = this.loginChecker;
            Intrinsics.checkNotNull(fingerprintLoginPresenter);
            fingerprintLoginPresenter.start();
        }
        app.loginRequired = false;
    }

    @Override
    public final void onLoginResult(boolean loginSuccess) {
        if (!loginSuccess) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.TEXT", "login_reload");
            // A failed login returns result code RESULT_OK with "login_reload" in EXTRA_TEXT,
            // then closes.
            setResult(RESULT_OK, intent);
            finish();
        }
        // The presenter reference is dropped whether the login succeeded or failed.
        this.loginChecker = null;
    }

    @Override
    public final void onPasswordChecked(boolean passwordOk) {
        FingerprintLoginPresenter fingerprintLoginPresenter = this.loginChecker;
        if (fingerprintLoginPresenter != null) {
            fingerprintLoginPresenter.handleLoginResult(passwordOk);
        }
    }

    /**
     * The help page for App.getLanguageCode(), or the English one when there is none for it.
     */
    public static String helpUrl(Context context) {
        // The page name is the language code plus ".html", for example "ja.html". If the help
        // asset folder lacks that file, or listing the folder throws, "en.html" is used. The
        // result is that page name appended to the help asset path prefix.
        String page = App.getLanguageCode() + ".html";
        try {
            if (!Arrays.asList(context.getAssets().list("help")).contains(page)) {
                page = "en.html";
            }
        } catch (IOException e) {
            page = "en.html";
        }
        return "file:///android_asset/help/" + page;
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
