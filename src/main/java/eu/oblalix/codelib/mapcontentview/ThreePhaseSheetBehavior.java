package eu.oblalix.codelib.mapcontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The list sheet over the map screens (festival, wineries, schedules), set on their main_container
 * through app:layout_behavior. A Material bottom sheet that does not fit its contents, so it has
 * three stops: collapsed (4), half-expanded (6) and expanded (3). It keeps the sheet's slide offset
 * (0 collapsed, 1 expanded) so a screen can apply it to its map as soon as the map is ready.
 */
public class ThreePhaseSheetBehavior extends BottomSheetBehavior<View> {

    /**
     * Told when the sheet slides or settles in a new state.
     */
    public abstract static class SheetCallback extends BottomSheetCallback {
    }

    private float slideOffset;

    public ThreePhaseSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitToContents(false);
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float offset) {
                slideOffset = offset;
            }
        });
    }

    /**
     * After a layout the offset follows from where the sheet was placed, since no slide is
     * reported for it.
     */
    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        int collapsedTop = Math.max(parent.getHeight() - getPeekHeight(), getExpandedOffset());
        int range = collapsedTop - getExpandedOffset();
        slideOffset = range > 0 ? (collapsedTop - child.getTop()) / (float) range : 0f;
        return handled;
    }

    public void addSheetCallback(SheetCallback callback) {
        addBottomSheetCallback(callback);
    }

    public float getSlideOffset() {
        return slideOffset;
    }
}
