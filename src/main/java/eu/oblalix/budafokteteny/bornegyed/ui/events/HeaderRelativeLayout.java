/*
 * A RelativeLayout that sizes itself to exactly the measured width and height of the nearest
 * ScrollView above it. It fills one viewport of that scroll view, whatever specs its parent
 * passes. With no ScrollView among its ancestors, it measures like a plain RelativeLayout.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public final class HeaderRelativeLayout extends RelativeLayout {
    public HeaderRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Walks up the view hierarchy to the nearest enclosing ScrollView
    private ScrollView findScrollView() {
        ViewParent parentView = getParent();

        while (parentView != null) {
            if (parentView instanceof ScrollView) {
                return (ScrollView) parentView;
            } else {
                parentView = parentView.getParent();
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses whatever getMeasuredWidth and getMeasuredHeight of the ScrollView return at this
        // moment. For example, a ScrollView measured at 1080 by 1920 forces this layout to exactly
        // 1080 by 1920, in EXACTLY mode for both sides.
        ScrollView scrollView = findScrollView();
        if (scrollView != null) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(scrollView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(scrollView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
