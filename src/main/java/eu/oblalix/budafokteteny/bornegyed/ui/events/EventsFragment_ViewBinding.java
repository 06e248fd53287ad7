/*
 * Finds the five views of EventsFragment by id in the inflated layout and assigns them to its
 * package-private fields, then clears them on unbind. ButterKnife.bind in onCreateView uses it. A
 * missing id makes the lookup fail at bind time, and the quoted field name appears in the error.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class EventsFragment_ViewBinding implements Unbinder {
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.scrollingDecoration = Utils.findRequiredView(source, R.id.scrolling_decoration, "field 'scrollingDecoration'");
    // The two typed lookups also check the view's class, so a layout with a different widget at
    // that id fails during binding, not at first use.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Reading and nulling target first means a second unbind returns early without touching the
    // fragment.
    EventsFragment target = this.target;
    this.target = null;
    if (target == null) return;

    target.shadowView = null;
    target.emptyContainer = null;
    target.scrollingDecoration = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
