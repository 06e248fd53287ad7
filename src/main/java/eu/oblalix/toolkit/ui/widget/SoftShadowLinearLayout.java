/*
 * A linear layout whose shadow is cast from its background outline at a configurable opacity, read
 * from the shadowAlpha attribute.
 */
package eu.oblalix.toolkit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.navigation.AlphaOutlineProvider;
import eu.oblalix.budafokteteny.bornegyed.R;

public class SoftShadowLinearLayout extends LinearLayoutCompat {

    private float shadowAlpha = 0.35f;

    public SoftShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs, or with the attribute unset, the alpha stays at 0.35. recycle returns the
        // TypedArray, so it has to come after the read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SoftShadowLinearLayout);
            shadowAlpha = a.getFloat(R.styleable.SoftShadowLinearLayout_shadowAlpha, 0.35f);
            a.recycle();
        }

        setOutlineProvider(new AlphaOutlineProvider(ViewOutlineProvider.BACKGROUND, shadowAlpha));
    }
}
