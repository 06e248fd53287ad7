package spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Draws a tight halo of the given colour around every glyph it covers, so light titles stay
 * readable over photos. The halo is a shadow of the given radius without offset; unlike a
 * replacement span it leaves line wrapping alone. The TextView should carry a (transparent)
 * shadow layer of the same radius, which makes it reserve room for the halo at the edges.
 */
public class OutlineSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;
    private final float radius;

    public OutlineSpan(int color, float radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setShadowLayer(radius, 0, 0, color);
    }
}
