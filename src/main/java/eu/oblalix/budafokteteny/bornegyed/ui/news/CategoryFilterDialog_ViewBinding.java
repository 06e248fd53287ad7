/*
 * Finds the view with id recycler_view in the given root and stores it in the dialog's
 * recyclerView field, throwing if the view is missing or is not a RecyclerView. unbind clears that
 * field.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class CategoryFilterDialog_ViewBinding implements Unbinder {
  private CategoryFilterDialog target;

  public CategoryFilterDialog_ViewBinding(CategoryFilterDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFilterDialog target = this.target;
    // The first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
