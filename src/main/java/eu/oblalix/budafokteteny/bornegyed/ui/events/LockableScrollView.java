/*
 * A ScrollView whose touch handling can be switched off through setScrollingEnabled. Scrolling
 * starts enabled and stays as set until the next call.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled = true;

    public final void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked it never intercepts, so touches go on to the children.
        return scrollingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't let scrolling via dragging to simplify things.
        if (!scrollingEnabled)
            if (ev.getAction() != MotionEvent.ACTION_DOWN) return super.onTouchEvent(ev);

        return scrollingEnabled ? super.onTouchEvent(ev) : false;
    }
}
