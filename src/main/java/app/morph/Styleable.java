/*
 * Attribute arrays and indices for styled attributes. MorphDrawable reads drawableAttrs by
 * colorIndex through strokeWidthIndex, positions 0 to 3, so these constants and that array's order
 * must change together.
 */
package app.morph;

import eu.oblalix.budafokteteny.bornegyed.R;

public abstract class Styleable {
	public static final int colorIndex = 0;
	public static final int sizeIndex = 1;
	public static final int rotateIndex = 2;
	public static final int strokeWidthIndex = 3;
	public static final int[] allAttrs = new int[]{2130968632, 2130968633, 2130968673, 2130968826, 2130968984, 2130969116, 2130969618, 2130969696, 2130969697, 2130969699, 2130969701, 2130969761};
	public static final int[] attrsLegacy = new int[]{2130969696, 2130969697, 2130969702, 2130969703};
	public static final int[] attrsAnimated = new int[]{2130969699, 2130969702, 2130969703};
	public static final int[] drawableAttrs = new int[]{R.attr.morphIconColor, R.attr.morphIconSize, R.attr.morphIconSpin, R.attr.morphIconStrokeWidth};
}
