/*
 * Connects a FestivalWineryAdapter.ViewHolder's image, name, region and location fields to the
 * matching views inside one row's root view, and nulls them again in unbind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class FestivalWineryAdapter$ViewHolder_ViewBinding
			implements Unbinder {
			private FestivalWineryAdapter.ViewHolder target;
			/**
			 * Each lookup searches the given source view for the id and casts the result to the
			 * stated type. A missing id or a wrong view type fails here, with a message naming the
			 * field.
			 */
			public FestivalWineryAdapter$ViewHolder_ViewBinding(FestivalWineryAdapter.ViewHolder target,
				View source) {
				this.target = target;
				target.imageView = Utils.findRequiredViewAsType(source,R.id.image,"field 'imageView'",ImageView.class);
				target.nameView = Utils.findRequiredViewAsType(source,R.id.winery_name,"field 'nameView'",TextView.class);
				target.regionView = Utils.findRequiredViewAsType(source,R.id.winery_region,"field 'regionView'",TextView.class);
				target.locationView = Utils.findRequiredViewAsType(source,R.id.winery_location,"field 'locationView'",TextView.class);
				}
			public void unbind() {
				FestivalWineryAdapter.ViewHolder target = this.target;
				// target is cleared on the first call, so a second unbind throws instead of
				// passing quietly.
				if(target==null)throw new IllegalStateException("Bindings already cleared.");
				this.target = null;
				target.imageView = null;
				target.nameView = null;
				target.regionView = null;
				target.locationView = null;
				}
			}
