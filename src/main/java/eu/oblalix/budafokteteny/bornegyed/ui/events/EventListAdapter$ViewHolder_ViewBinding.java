/*
 * Fills the four view fields of an EventListAdapter.ViewHolder from the inflated list row,
 * throwing if any id is missing or of the wrong type, and nulls them again in unbind.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import butterknife.internal.Utils;

public final class EventListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventListAdapter.ViewHolder target;

  public EventListAdapter$ViewHolder_ViewBinding(EventListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
  }

  @Override
  public void unbind() {
    EventListAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.timeView = null;
    target.locationView = null;
  }
}
