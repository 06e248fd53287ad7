package app.drawables;

import android.graphics.drawable.Drawable;

import wrapping.DelegatingDrawable;

/**
 * Reports the given size as its intrinsic size. Drawing goes to the wrapped drawable.
 */
public class FixedSizeDrawable extends DelegatingDrawable {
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
