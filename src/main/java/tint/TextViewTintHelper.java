package tint;

import android.content.res.TypedArray;
import android.widget.TextView;

/**
 * Colours a TextView from a theme attribute. EmptyViewHolder uses it below M, where a colour
 * state list in the layout cannot refer to a theme attribute.
 */
public final class TextViewTintHelper {

    private TextViewTintHelper() {
    }

    /**
     * Sets the text colour to the colour that attrId resolves to in the view's theme. Nothing
     * changes when the theme does not define it.
     */
    public static void applyTint(TextView textView, int attrId) {
        TypedArray a = textView.getContext().obtainStyledAttributes(new int[]{attrId});
        if (a.hasValue(0)) {
            textView.setTextColor(a.getColorStateList(0));
        }
        a.recycle();
    }
}
