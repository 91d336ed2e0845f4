/*
 * Carries the views that LicenseActivity found, plus the number it chose, all fixed at
 * construction.
 */
package binding;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * View binding of layout activity_license (written by hand: the build has no binding generator).
 * LicenseActivity looks the views up itself and hands them in; variant is the number it passes.
 */
public final class LicenseBinding {
    /**
     * The fields are typed View, which is wider than the constructor's parameters, so code that
     * needs Toolbar or WebView methods must cast back. No getRoot is given here.
     */
    public final View root;
    public final View toolbar;
    public final View webView;
    public final int variant;

    public LicenseBinding(CoordinatorLayout root, Toolbar toolbar, WebView webView, int variant) {
        this.root = root;
        this.toolbar = toolbar;
        this.webView = webView;
        this.variant = variant;
    }
}
