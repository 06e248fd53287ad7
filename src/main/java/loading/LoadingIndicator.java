package loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A busy overlay for a form while its request runs: a dimmed layer with a spinner that covers
 * the given container (a FrameLayout, so the layer lies over the form) and swallows its taps.
 * At most one overlay is shown per container; hide removes it again.
 */
public final class LoadingIndicator {
    private static final String TAG = "loading_indicator";

    private LoadingIndicator() {}

    public static void show(ViewGroup container) {
        if (container.findViewWithTag(TAG) != null)
            return;

        FrameLayout overlay = new FrameLayout(container.getContext());
        overlay.setTag(TAG);
        overlay.setBackgroundColor(0x66000000);
        // Taps end here instead of reaching the inputs and buttons below.
        overlay.setClickable(true);
        // Above the buttons, which the Material theme lifts by their own elevation.
        overlay.setElevation(16 * container.getResources().getDisplayMetrics().density);

        ProgressBar progressBar = new ProgressBar(container.getContext());
        overlay.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        container.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hide(ViewGroup container) {
        View overlay = container.findViewWithTag(TAG);
        if (overlay != null)
            ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
