/*
 * Connects a festival event row's image, name, time and location views to the holder's fields by
 * id, and each lookup fails if the view is missing or of the wrong class. unbind sets the same
 * four fields back to null after dropping its own target reference, so a second call throws
 * instead of running again.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class FestivalEventAdapter$ViewHolder_ViewBinding implements Unbinder {

    private FestivalEventAdapter.ViewHolder target;

    public FestivalEventAdapter$ViewHolder_ViewBinding(FestivalEventAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
    }

    @Override
    public void unbind() {
        FestivalEventAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.nameView = null;
        target.timeView = null;
        target.locationView = null;
    }
}
