/*
 * Turns off the collapsing layout's own title and instead fades the title of the first child
 * Toolbar in step with the scrim.
 */
package eu.oblalix.toolkit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.ExtendedCollapsingToolbarLayout;

public class TitleCollapsingToolbarLayout extends ExtendedCollapsingToolbarLayout {

    private Toolbar toolbar;

    public TitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTitleEnabled(false);
    }

    /**
     * Caches the first Toolbar child; once one is found, later calls return immediately.
     */
    private void findToolbar() {
        if (toolbar != null) {
            return;
        }

        for (int x = 0, count = getChildCount(); x < count; x++) {
            View child = getChildAt(x);

            if (child instanceof Toolbar) {
                toolbar = (Toolbar) child;
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findToolbar();
        // 0xFFFFFF has a zero alpha byte, so the title starts as fully transparent white.
        toolbar.setTitleTextColor(0xFFFFFF);
    }

    @Override
    public void setScrimAlpha(int alpha) {
        super.setScrimAlpha(alpha);
        findToolbar();
        // The alpha, expected in the range 0–255, becomes the top byte of a white color. For
        // example, 128 gives 0x80FFFFFF (half-transparent white) and 255 gives opaque white.
        toolbar.setTitleTextColor(alpha << 24 | 0x00FFFFFF);
    }
}
