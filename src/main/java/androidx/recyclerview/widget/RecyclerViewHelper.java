package androidx.recyclerview.widget;

/**
 * Lives in RecyclerView's package to reach its package-private edge effect methods, so that
 * TintedRecyclerView can tint the edges before the first overscroll creates them.
 */
public final class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /**
     * Creates the top and bottom edge effects if they do not exist yet.
     */
    public static void ensureTopAndBottomEdges(RecyclerView recyclerView) {
        recyclerView.ensureTopGlow();
        recyclerView.ensureBottomGlow();
    }
}
