/*
 * Static helpers that stack, tint and outline drawables across API levels. layerDrawablesSized
 * centers one drawable on another. It sizes the top layer from its own intrinsic size, or the
 * bottom layer's, and shrinks it to fit the bottom with its aspect ratio kept. On M and later
 * LayerDrawable sizes the layer itself; earlier releases use a FixedSizeDrawable wrapper plus
 * insets. The tint helpers mutate before tinting so other users of the same resource keep their
 * colors, or they build a color filter for the current state.
 */
package app.drawables;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public abstract class DrawableUtils {

    /**
     * -1 for both sizes means take them from the intrinsic sizes.
     */
    public static Drawable layerDrawables(Drawable under, Drawable over) {
        return layerDrawablesSized(under, over, -1, -1);
    }

    public static Drawable layerDrawablesSized(Drawable under, Drawable over,
                                               int width, int height) {
        // If either drawable is null, the other is returned unlayered; if both are null, the
        // result is null.
        if (under == null)
            return over;
        if (over == null)
            return under;

        // -1 is Drawable's value for no intrinsic size. The pick helpers then fall back to the
        // under drawable, which may also report -1.
        if (width == -1)
            width = pickWidth(under, over);
        if (height == -1)
            height = pickHeight(under, over);

        // Fit inside the under drawable's intrinsic size, keeping the aspect ratio
        if (width > under.getIntrinsicWidth() ||
                height > under.getIntrinsicHeight()) {
            // Example: a 200x100 target (ratio 2) on a 100x100 under (ratio 1) becomes 100x50. A
            // 50x200 target (ratio 0.25) becomes height 100 and width 25.
            float targetRatio = (float) width / height;
            float underRatio = (float) under.getIntrinsicWidth() /
                    under.getIntrinsicHeight();
            if (targetRatio >= underRatio) {
                width = under.getIntrinsicWidth();
                height = (int) ((float) width / targetRatio);
            } else {
                height = under.getIntrinsicHeight();
                width = (int) ((float) height * targetRatio);
            }
        }

        LayerDrawable layerDrawable;

        // setLayerSize and setLayerGravity exist only from API 23; center gravity places the sized
        // layer in the middle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable = new LayerDrawable(new Drawable[] {under, over});
            layerDrawable.setLayerSize(1, width, height);
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        } else {
            Drawable sized = new FixedSizeDrawable(over, width, height);
            layerDrawable = new LayerDrawable(new Drawable[] {under, sized});

            // Example: a 48x48 under and a 24x24 target give insets of 12 on every side. Math.max
            // keeps the insets at zero or above when the target is larger.
            int left = Math.max((under.getIntrinsicWidth() - width) / 2, 0);
            int top = Math.max((under.getIntrinsicHeight() - height) / 2, 0);
            layerDrawable.setLayerInset(1, left, top, left, top);
        }

        return layerDrawable;
    }

    /**
     * Below M the drawable is mutated even when no tint list is given.
     */
    public static Drawable tintDrawable(
            Drawable tintedDrawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        return applyTint(tintedDrawable, tintList, tintMode,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    private static Drawable applyTint(Drawable tintedDrawable,
                                      ColorStateList tintList, PorterDuff.Mode tintMode,
                                      boolean mutateWithoutTemporaries) {
        if (tintedDrawable == null)
            return null;

        if (tintList != null) {
            // DrawableCompat.wrap can return a different object from the one passed in, so callers
            // must use the returned drawable.
            tintedDrawable = DrawableCompat.wrap(tintedDrawable).mutate();
            DrawableCompat.setTintList(tintedDrawable, tintList);
            if (tintMode != null)
                DrawableCompat.setTintMode(tintedDrawable, tintMode);
        } else if (mutateWithoutTemporaries) {
            // mutate acts in place, so the same object is returned.
            tintedDrawable.mutate();
        }

        return tintedDrawable;
    }

    /**
     * Resolves the color for the drawable's current state set, or transparent if nothing matches.
     * The filter holds that one color, so it must be rebuilt when the state changes. Returns null
     * unless both the list and the mode are given.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable tintedDrawable,
                                                         ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (tintList != null && tintMode != null) {
            int state[] = tintedDrawable.getState();
            int color = tintList.getColorForState(state, Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        } else {
            return null;
        }
    }

    /**
     * The input array is never modified. If state_checked is already present, the same array is
     * returned; otherwise a copy has its first 0 slot filled, or grows by one. Example: {a, 0}
     * becomes a new {a, checked}, and {a} becomes {a, checked}.
     */
    public static int[] addCheckedState(int[] stateSet) {
        for (int i = 0; i < stateSet.length; i++) {
            int state = stateSet[i];
            if (state == android.R.attr.state_checked)
                return stateSet;
            if (state == 0) {
                stateSet = stateSet.clone();
                stateSet[i] = android.R.attr.state_checked;
                return stateSet;
            }
        }

        int[] newSet = Arrays.copyOf(stateSet, stateSet.length + 1);
        newSet[stateSet.length] = android.R.attr.state_checked;
        return newSet;
    }

    /**
     * Uses the over drawable's height unless it reports -1, then falls back to the under
     * drawable's.
     */
    private static int pickHeight(Drawable under, Drawable over) {
        int overIntrinsicHeight = over.getIntrinsicHeight();
        return overIntrinsicHeight == -1 ?
                under.getIntrinsicHeight() :
                overIntrinsicHeight;
    }

    private static int pickWidth(Drawable under, Drawable over) {
        int overIntrinsicWidth = over.getIntrinsicWidth();
        return overIntrinsicWidth == -1 ?
                under.getIntrinsicWidth() :
                overIntrinsicWidth;
    }

    /**
     * Where the path cannot be applied on the running release, the outline keeps its earlier
     * shape.
     */
    public static void setOutlinePath(Outline outline, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Paths the outline rejects are ignored
                outline.setConvexPath(path);
            } catch (IllegalArgumentException ignored) {
            }
        } else {
            // The convexity check comes first because setConvexPath throws for a non-convex path
            // on these releases.
            if (path.isConvex())
                outline.setConvexPath(path);
        }
    }
}
