package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lives in material's package to open CollapsingToolbarLayout's package-private setScrimAlpha,
 * so that TitleCollapsingToolbarLayout can follow the scrim with its title.
 */
public class ExtendedCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public ExtendedCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrimAlpha(int alpha) {
        super.setScrimAlpha(alpha);
    }
}
