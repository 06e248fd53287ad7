package tint;

import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * Colours the overscroll edge effects of a RecyclerView. RecyclerView keeps them in private
 * fields and creates them on demand, so the ones that exist are tinted in place
 * (TintedRecyclerView ensures the top and bottom ones first).
 */
public final class RecyclerViewTintHelper {

    private static final String[] EDGE_FIELDS = {"mTopGlow", "mBottomGlow", "mLeftGlow", "mRightGlow"};

    private RecyclerViewTintHelper() {
    }

    public static void applyTint(RecyclerView recyclerView, int color) {
        for (String name : EDGE_FIELDS) {
            try {
                Field field = RecyclerView.class.getDeclaredField(name);
                field.setAccessible(true);
                EdgeEffect edge = (EdgeEffect) field.get(recyclerView);
                // Edges not created yet are skipped.
                if (edge != null) {
                    edge.setColor(color);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // Another RecyclerView version: the edges keep their default colour.
            }
        }
    }
}
