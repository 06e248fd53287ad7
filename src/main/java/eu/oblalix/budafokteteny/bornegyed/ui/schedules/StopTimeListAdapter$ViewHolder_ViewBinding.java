/*
 * Fills the four view fields of a StopTimeListAdapter.ViewHolder from a row_stoptime item view,
 * and clears them on unbind, which may run once per binding.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class StopTimeListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StopTimeListAdapter.ViewHolder target;

    public StopTimeListAdapter$ViewHolder_ViewBinding(StopTimeListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the row layout lacks its id, so a layout
        // change fails as soon as a holder is created.
        target.placeIconView = Utils.findRequiredViewAsType(source, R.id.place_icon, "field 'placeIconView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.stop_name, "field 'nameView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.stop_description, "field 'descriptionView'", TextView.class);
        target.departureTimeView = Utils.findRequiredViewAsType(source, R.id.departure_time, "field 'departureTimeView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        StopTimeListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a second unbind throw above.
        this.target = null;

        target.placeIconView = null;
        target.nameView = null;
        target.descriptionView = null;
        target.departureTimeView = null;
    }
}
