/*
 * Draws a drawable over the strip of this layout covered by the top system window inset, such as
 * the area under a translucent status bar. fitSystemWindows stores the latest insets and requests
 * a redraw. draw paints the scrim after the children, using the stored top inset as its height.
 * The drawable's callback is set only while the view is attached, which attachedToWindow tracks,
 * so an animated drawable invalidates this view only while it is on screen.
 */
package eu.oblalix.toolkit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class ScrimInsetsRelativeLayout extends RelativeLayout {

    private Drawable insetForeground;
    private Rect lastInsets;
    private Rect scrimRect = new Rect();
    private boolean attachedToWindow;

    public ScrimInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (lastInsets != null && insetForeground != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the scrim pinned to the visible top edge when
            // the content is scrolled. save and restoreToCount undo the translation afterwards.
            canvas.translate(getScrollX(), getScrollY());

            //top
            scrimRect.set(0, 0, width, lastInsets.top);
            insetForeground.setBounds(scrimRect);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        lastInsets = new Rect(insets);
        // A layout's draw is skipped unless willNotDraw is false. It stays true while there is no
        // drawable to paint.
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) insetForeground.setCallback(this);
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) insetForeground.setCallback(null);
        attachedToWindow = false;
    }

    public void setInsetForeground(Drawable drawable) {
        // The old drawable is detached first so it no longer invalidates this view.
        if (insetForeground != null) insetForeground.setCallback(null);
        insetForeground = drawable;
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetForeground != null && attachedToWindow) insetForeground.setCallback(this);
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
    }

    public interface OnInsetsCallback {
    }
}
