/*
 * Wires WineriesFragment's seven bound fields to views in the inflated layout and routes clicks on
 * the collapsed marker to onCollapsedMarkerClick. unbind clears the fields and detaches that
 * listener. Each lookup throws if its id is missing or the view has the wrong type, and the
 * message names the field or the method.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class WineriesFragment_ViewBinding implements Unbinder {
  private WineriesFragment target;

  /**
   * Held apart from the fragment's field, so unbind can still detach the click listener after that
   * field is cleared.
   */
  private View collapsedMarkerView;

  public WineriesFragment_ViewBinding(final WineriesFragment target, View source) {
    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.mapOverlayView = Utils.findRequiredView(source, R.id.map_overlay, "field 'mapOverlayView'");
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ViewGroup.class);
    target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.collapsed_marker, "field 'collapsedMarker' and method 'onCollapsedMarkerClick'");
    target.collapsedMarker = view;
    collapsedMarkerView = view;
    // DebouncingOnClickListener ignores a click that comes in while the previous one is still
    // being re-enabled on the main thread, so a quick double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollapsedMarkerClick();
      }
    });
  }

  @Override
  public void unbind() {
    WineriesFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.mapOverlayView = null;
    target.mainContainer = null;
    target.listContainer = null;
    target.emptyContainer = null;
    target.recyclerView = null;
    target.collapsedMarker = null;

    // Removing the listener drops the view's reference to the anonymous listener and, through it,
    // to the fragment.
    collapsedMarkerView.setOnClickListener(null);
    collapsedMarkerView = null;
  }
}
