/*
 * Names the default style that MorphDrawable's one-argument constructor reads its attributes from.
 */
package app.morph;

import eu.oblalix.budafokteteny.bornegyed.R;

public abstract class DefaultStyle {
	public static final int style = R.style.Widget_App_MorphIcon;
}
