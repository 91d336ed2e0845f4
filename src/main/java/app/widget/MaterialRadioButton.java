/*
 * Radio button that applies a theme overlay to its context and reads two styled attributes: a
 * button tint at index 0, and a flag at index 1 that requests theme-derived colors. When the flag
 * is set and no tint exists, onAttachedToWindow installs a four-state tint list that is built once
 * from theme colors and cached.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import attrs.StyleableAttrs;

import com.google.android.gms.internal.play_billing.o0_2;

import compat.ButtonTint;

import jp.gr.java_conf.s_jachi.pmanager.R;

import overlay.ThemeOverlay;

import resources.ResourceColors;

import theme.ThemeAttributes;

public final class MaterialRadioButton extends AppCompatRadioButton {
	/**
	 * Rows are enabled-checked, enabled-unchecked, disabled-checked and disabled-unchecked; a
	 * negated attribute means the state must be absent, and each row pairs with the color at the
	 * same index.
	 */
	public static final int[][] ENABLED_CHECKED_STATES;

	public ColorStateList materialThemeColorsTintList;
	public boolean useMaterialThemeColors;

	static {
		ENABLED_CHECKED_STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked},
				{android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled,
				android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
	}

	public MaterialRadioButton(Context context, AttributeSet attr_set) {
		super(ThemeOverlay.wrap(context, attr_set, R.attr.radioButtonStyle,
				R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attr_set, R.attr.radioButtonStyle);
		Context context_1 = getContext();
		// getContext returns the overlay-wrapped context, so the attributes resolve through that
		// theme.
		TypedArray array = ThemeAttributes.obtainStyledAttributes(context_1, attr_set,
				StyleableAttrs.MATERIAL_RADIO_BUTTON, R.attr.radioButtonStyle,
				R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
		if (array.hasValue(0))
			ButtonTint.setButtonTintList(this, ResourceColors.getColorStateList(context_1, array, 0));
		useMaterialThemeColors = array.getBoolean(1, false);
		array.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		// Built on first use and kept, so later theme changes do not rebuild it.
		if (materialThemeColorsTintList == null) {
			int[] colors = new int[ENABLED_CHECKED_STATES.length];
			int colorPrimary = o0_2.f(this, R.attr.colorControlActivated);
			int color2 = o0_2.f(this, R.attr.colorOnSurface);
			int colorSurface = o0_2.f(this, R.attr.colorSurface);
			colors[0] = o0_2.l(1.0f, colorSurface, colorPrimary);
			colors[1] = o0_2.l(0.54f, colorSurface, color2);
			colors[2] = o0_2.l(0.38f, colorSurface, color2);
			colors[3] = o0_2.l(0.38f, colorSurface, color2);
			materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
		}
		return materialThemeColorsTintList;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An explicit tint from the attributes wins; theme colors apply only when none is set.
		if (useMaterialThemeColors && ButtonTint.getButtonTintList(this) == null)
			setUseMaterialThemeColors(true);
	}

	public void setUseMaterialThemeColors(boolean z) {
		ColorStateList tintList;
		useMaterialThemeColors = z;
		if (z) {
			tintList = getMaterialThemeColorsTintList();
		} else {
			// Passing false clears the tint with null.
			tintList = null;
		}
		ButtonTint.setButtonTintList(this, tintList);
	}

}
