/*
 * Wraps a drawable but reports a fixed intrinsic width and height, while drawing goes to the
 * wrapped drawable. Before API 23, DrawableUtils uses it to size an overlay layer.
 */
package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class FixedSizeDrawable extends DrawableWrapper {
    private final int width, height;
    public FixedSizeDrawable(Drawable dr, int width, int height) {
        super(dr);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
