/*
 * Fills an event row's image, name, time and location views into the event holder, after the
 * parent binding has set the shared place icon. unbind clears these four fields first and then
 * lets the parent clear the icon, so teardown runs in reverse order of setup.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public final class TourPlaceAdapter$EventViewHolder_ViewBinding extends TourPlaceAdapter$ViewHolder_ViewBinding {
  private TourPlaceAdapter.EventViewHolder target;

  public TourPlaceAdapter$EventViewHolder_ViewBinding(TourPlaceAdapter.EventViewHolder target,
      View source) {
    // The parent constructor runs first and fills placeIconView from the same row view.
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
  }

  @Override
  public void unbind() {
    TourPlaceAdapter.EventViewHolder target = this.target;
    // A repeated unbind throws here, before the parent's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.timeView = null;
    target.locationView = null;

    super.unbind();
  }
}
