/*
 * A checkbox that can take its button tint from the theme. The constructor reads buttonTint and
 * useMaterialThemeColors from styled attributes, and onAttachedToWindow applies the theme tint
 * only when the flag is set and no tint is present yet. The tint list is built once from
 * colorPrimary, colorControlActivated and colorSurface and then reused.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.resources.MaterialResources;

/**
 * A checkbox that can tint its button with a tint list built from theme colors.
 */
public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Row order matters: ColorStateList uses the first row that matches the view state, and the
     * colours at the same index in getMaterialThemeColorsTintList line up with these rows. A
     * negative id means that state must be absent.
     */
    private static final int[][] ENABLED_CHECKED_STATES =
        new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
        };

    private static final int DEF_STYLE_RES = R.style.Widget_Material3_CompoundButton_CheckBox;

    /**
     * Built on first use and reused afterwards.
     */
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme overlay wraps the context before super runs, so getContext() below and
        // attribute resolution see the overlay's values.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context ctx = getContext();

        TypedArray attributeArray =
            ThemeEnforcement.obtainStyledAttributes(
                ctx, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
        // An explicit buttonTint is applied at once. Because it makes the button tint non-null,
        // onAttachedToWindow then leaves it in place.
        if (attributeArray.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(ctx, attributeArray, R.styleable.MaterialCheckBox_buttonTint));
        }
        // Only stored here; the tint is applied when the view is attached to a window.
        useMaterialThemeColors =
            attributeArray.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

        attributeArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList != null) {
            return tintList;
        }
        int[][] states = ENABLED_CHECKED_STATES;

        int colorPrimary = MaterialColors.getColor(this, R.attr.colorPrimary);
        int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
        int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

        int[] colors =
            new int[states.length];
        // layer blends the second colour over colorSurface at the given alpha. Enabled and checked
        // is full primary, enabled and unchecked is 54 percent of colorControlActivated, and both
        // disabled states are 38 percent.
        colors[0] = MaterialColors.layer(colorSurface, colorPrimary, 1f);
        colors[1] = MaterialColors.layer(colorSurface, colorControlActivated, 0.54f);
        colors[2] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38f);
        colors[3] = MaterialColors.layer(colorSurface, colorControlActivated, 0.38f);

        tintList = new ColorStateList(states, colors);
        return tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is applied only while CompoundButtonCompat.getButtonTintList(this) returns null.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * If {@code useMaterialThemeColors} is true, applies a tint list based on theme colors;
     * otherwise clears the button tint.
     *
     * @param useMaterialThemeColors enables theme-based tint list assignment
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes any tint, including one set through buttonTint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
