/*
 * Connects three views from a fragment's inflated layout to the fragment's fields, and clears them
 * again. The constructor looks each view up by id in the given source view and fails if one is
 * missing or, for the last two, of the wrong class. unbind nulls the same fields and drops its own
 * target reference first, so a second call throws instead of clearing twice.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public class SubscribedEventsFragment_ViewBinding implements Unbinder {

    private SubscribedEventsFragment target;

    public SubscribedEventsFragment_ViewBinding(SubscribedEventsFragment target, View source) {
        this.target = target;

        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SubscribedEventsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyContainer = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
