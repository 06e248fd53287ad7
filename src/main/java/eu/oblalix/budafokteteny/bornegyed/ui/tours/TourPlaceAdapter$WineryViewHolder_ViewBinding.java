/*
 * Fills a winery row's image, name, recommended duration and location views into its holder, after
 * the parent binding has set the shared icon. unbind clears these four fields first and then hands
 * off to the parent to clear the icon. A missing id throws, naming the field.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public final class TourPlaceAdapter$WineryViewHolder_ViewBinding extends TourPlaceAdapter$ViewHolder_ViewBinding {
  private TourPlaceAdapter.WineryViewHolder target;

  public TourPlaceAdapter$WineryViewHolder_ViewBinding(TourPlaceAdapter.WineryViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // These ids are the winery layout's own (winery_name, not place_name), so each subclass looks
    // up the views of its own layout.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.winery_name, "field 'nameView'", TextView.class);
    target.recommendedDurationView = Utils.findRequiredViewAsType(source, R.id.winery_recommended_duration, "field 'recommendedDurationView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.winery_location, "field 'locationView'", TextView.class);
  }

  @Override
  public void unbind() {
    TourPlaceAdapter.WineryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.recommendedDurationView = null;
    target.locationView = null;

    super.unbind();
  }
}
