/*
 * Looks up the fragment's shadow, empty-state container, refresh layout and list in its inflated
 * layout and writes them into the fragment's fields. unbind sets them back to null and can run
 * only once; a second call throws because target is already null.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.cellar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class CellarRoutesFragment_ViewBinding implements Unbinder {
  private CellarRoutesFragment target;

  public CellarRoutesFragment_ViewBinding(CellarRoutesFragment target, View source) {
    this.target = target;

    // shadowView and emptyContainer stay plain Views because the fragment only changes the
    // shadow's visibility and hands the container to EmptyViewHolder.
    target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CellarRoutesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadowView = null;
    target.emptyContainer = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
