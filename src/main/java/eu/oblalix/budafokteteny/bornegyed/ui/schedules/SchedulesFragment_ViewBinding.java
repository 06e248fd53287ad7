/*
 * Connects a SchedulesFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it, and stores it in the fragment's package-private fields. It also attaches
 * debounced click handlers for the collapsed marker and both trip buttons, and resolves the route
 * colour. unbind reverses this by nulling the fields and detaching the listeners, and it may run
 * once per binding.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SchedulesFragment_ViewBinding implements Unbinder {
    private SchedulesFragment target;

    private View collapsedMarkerView;
    private View prevButtonView;
    private View nextButtonView;

    /**
     * Created by ButterKnife.bind(this, view) in onCreateView; source is the inflated
     * fragment_schedules root.
     */
    public SchedulesFragment_ViewBinding(final SchedulesFragment target, View source) {
        this.target = target;

        // A missing id throws IllegalStateException naming the field, so a layout lacking any of
        // these views fails at bind time instead of with a later NullPointerException.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.mapOverlayView = Utils.findRequiredView(source, R.id.map_overlay, "field 'mapOverlayView'");
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ViewGroup.class);
        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View collapsed = Utils.findRequiredView(source, R.id.collapsed_marker, "field 'collapsedMarker' and method 'onCollapsedMarkerClick'");
        target.collapsedMarker = collapsed;
        // The clickable views are kept here so unbind can clear their listeners after the
        // fragment's fields are nulled.
        this.collapsedMarkerView = collapsed;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a fast double tap triggers one call.
        collapsed.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCollapsedMarkerClick();
            }
        });
        View prev = Utils.findRequiredView(source, R.id.btn_prev, "field 'prevButton' and method 'onPrevButtonClick'");
        target.prevButton = Utils.castView(prev, R.id.btn_prev, "field 'prevButton'", ImageButton.class);
        this.prevButtonView = prev;
        prev.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPrevButtonClick(clicked);
            }
        });
        View next = Utils.findRequiredView(source, R.id.btn_next, "field 'nextButton' and method 'onNextButtonClick'");
        target.nextButton = Utils.castView(next, R.id.btn_next, "field 'nextButton'", ImageButton.class);
        this.nextButtonView = next;
        next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNextButtonClick(clicked);
            }
        });
        target.departureTimeView = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTimeView'", TextView.class);

        Context context = source.getContext();
        // Resolved once at bind time and stored as a plain int, which drawRoutePolyline uses for
        // the route line.
        target.cellarColor = ContextCompat.getColor(context, R.color.cellar_color);
    }

    @CallSuper
    @Override
    public void unbind() {
        SchedulesFragment target = this.target;
        // The first unbind nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.mapOverlayView = null;
        target.mainContainer = null;
        target.listContainer = null;
        target.emptyContainer = null;
        target.recyclerView = null;
        target.collapsedMarker = null;
        target.prevButton = null;
        target.nextButton = null;
        target.departureTimeView = null;

        // Detaching the listeners stops the views from holding anonymous handlers that reference
        // the fragment.
        collapsedMarkerView.setOnClickListener(null);
        collapsedMarkerView = null;
        prevButtonView.setOnClickListener(null);
        prevButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
