package app.navigation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The concrete CircularRevealMenu that fragment_main inflates as navigation_view (the base class
 * is abstract, so a layout cannot create it).
 */
public class NavigationRevealMenu extends CircularRevealMenu {

  public NavigationRevealMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Nothing more to do per frame: CircularRevealMenu already morphs the close icon and redraws the
   * reveal circle from the same value, and MainFragment only asks isOpen().
   */
  @Override
  protected void onRevealProgressChanged(float val) {
  }
}
