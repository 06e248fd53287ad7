/*
 * Looks up the four views that MainFragment uses in its root view and writes them into the
 * fragment's fields, then sets them back to null in unbind. Each lookup fails at once if the id is
 * missing or the view has another type, so a layout change shows up here and not as a later null.
 * Calling unbind a second time throws, because the first call has already cleared target.
 */
package eu.oblalix.budafokteteny.bornegyed.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.toolkit.ui.widget.ScrimInsetsRelativeLayout;

import app.navigation.CircularRevealMenu;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ScrimInsetsRelativeLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", CircularRevealMenu.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'toolbarTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.navigationView = null;
    target.toolbar = null;
    target.toolbarTitleView = null;
  }
}
