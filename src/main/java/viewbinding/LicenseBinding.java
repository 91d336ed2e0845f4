/*
 * Holds three settings-screen views and an int, all stored as given. The fields are typed View, so
 * a caller needing the Toolbar or FrameLayout API must cast back to the class the constructor
 * took.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * View binding of layout activity_setting (written by hand: the build has no binding generator).
 * SettingActivity looks the views up itself and hands them in; variant is the number it passes.
 */
public final class LicenseBinding {
    public final View root;
    public final View prefsLayout;
    public final View toolbar;
    public final int variant;

    public LicenseBinding(LinearLayout root, FrameLayout prefsLayout, Toolbar toolbar, int variant) {
        this.root = root;
        this.prefsLayout = prefsLayout;
        this.toolbar = toolbar;
        this.variant = variant;
    }
}
