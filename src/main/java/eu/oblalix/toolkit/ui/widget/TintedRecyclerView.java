/*
 * A RecyclerView that applies a tint color through RecyclerViewTintHelper and reapplies it after
 * every layout pass and every clip-to-padding change. The color is boxed so that null can mean no
 * tint has been set. Until setTintColor is called, applyTint does nothing.
 */
package eu.oblalix.toolkit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewHelper;

import tint.RecyclerViewTintHelper;

public class TintedRecyclerView extends RecyclerView {

    private Integer tintColor;

    public TintedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both layout and padding changes lead here, so the tint is redone whenever the view's edges
     * may have changed.
     */
    private void applyTint() {
        if (tintColor == null) return;
        RecyclerViewHelper.ensureTopAndBottomEdges(this);
        RecyclerViewTintHelper.applyTint(this, tintColor);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        applyTint();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        RecyclerViewTintHelper.applyTint( this, tintColor );
    }
}
