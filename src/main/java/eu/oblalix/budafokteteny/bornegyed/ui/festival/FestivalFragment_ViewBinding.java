/*
 * Looks up the fragment's views by id in the inflated layout and assigns them to its fields,
 * failing with the quoted field name when a required view is missing. Taps on the collapsed marker
 * are routed to onCollapsedMarkerClick. unbind reverses this: it nulls every bound field and
 * detaches the click listener, and a second call throws IllegalStateException because target is
 * already cleared.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FestivalFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private FestivalFragment target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View viewCollapsedMarker;

  @UiThread
  public FestivalFragment_ViewBinding(final FestivalFragment target, View source) {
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
    viewCollapsedMarker = view;
    // Taps go to onCollapsedMarkerClick, which opens the sheet half way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollapsedMarkerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FestivalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.mapOverlayView = null;
    target.mainContainer = null;
    target.listContainer = null;
    target.emptyContainer = null;
    target.recyclerView = null;
    target.collapsedMarker = null;

    viewCollapsedMarker.setOnClickListener(null);
    viewCollapsedMarker = null;
  }
}
