/*
 * Finds the place icon view that every tour place row shares, stores it in the holder and clears
 * it on unbind. The row-specific bindings extend this class and call its unbind last.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class TourPlaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TourPlaceAdapter.ViewHolder target;

  public TourPlaceAdapter$ViewHolder_ViewBinding(TourPlaceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.placeIconView = Utils.findRequiredViewAsType(source, R.id.place_icon, "field 'placeIconView'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TourPlaceAdapter.ViewHolder target = this.target;
    // Throws on a second call, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeIconView = null;
  }
}
