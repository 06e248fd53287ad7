/*
 * Lets adapters mark positions that get no adjoining list divider.
 */
package app.recycler;

public interface ItemFilter {
	boolean shouldSkipItem(int position);
}
