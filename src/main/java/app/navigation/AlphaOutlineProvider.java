/*
 * Wraps another outline provider: the delegate fills the outline first, then its alpha is scaled
 * by a fixed factor, so 0.8 with factor 0.5 becomes 0.4.
 */
package app.navigation;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class AlphaOutlineProvider extends ViewOutlineProvider {

  private final ViewOutlineProvider delegate;
  private final float alphaFactor;

  public AlphaOutlineProvider(ViewOutlineProvider delegate, float alphaFactor) {
    this.delegate = delegate;
    this.alphaFactor = alphaFactor;
  }

  @Override
  public void getOutline(View view, Outline outline) {
    delegate.getOutline(view, outline);
    outline.setAlpha(outline.getAlpha() * alphaFactor);
  }
}
