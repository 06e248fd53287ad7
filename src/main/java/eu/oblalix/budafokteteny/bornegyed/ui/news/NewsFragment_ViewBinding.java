/*
 * Finds the empty container, the swipe-refresh layout and the RecyclerView in the fragment's
 * inflated view and assigns them to its fields. It throws if any of the ids is missing, or if the
 * last two views are not of the expected type. unbind sets the same three fields back to null.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second unbind call throws above instead of
    // clearing them again.
    this.target = null;

    target.emptyContainer = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
