/*
 * Fills an "other" place row's image, name, recommended duration and location views into its
 * holder, on top of the icon set by the parent binding. unbind clears these four fields and then
 * calls the parent to clear the icon. A lookup throws, naming the field, when the row layout lacks
 * one of the ids.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public final class TourPlaceAdapter$OtherViewHolder_ViewBinding extends TourPlaceAdapter$ViewHolder_ViewBinding {
  private TourPlaceAdapter.OtherViewHolder target;

  public TourPlaceAdapter$OtherViewHolder_ViewBinding(TourPlaceAdapter.OtherViewHolder target,
      View source) {
    // The parent constructor runs first and sets placeIconView from the same row view.
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.place_name, "field 'nameView'", TextView.class);
    target.recommendedDurationView = Utils.findRequiredViewAsType(source, R.id.place_recommended_duration, "field 'recommendedDurationView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.place_location, "field 'locationView'", TextView.class);
  }

  @Override
  public void unbind() {
    TourPlaceAdapter.OtherViewHolder target = this.target;
    // This check comes before the parent's own check, so a repeated unbind throws here without
    // reaching super.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.recommendedDurationView = null;
    target.locationView = null;

    super.unbind();
  }
}
