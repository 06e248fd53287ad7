package app.morph;

public abstract class DefaultStyle {
	/**
	 * Style resource that the context-only MorphDrawable constructor reads its attributes from.
	 */
	public static final int style = 2132017977;
}
