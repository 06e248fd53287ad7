package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

import binding.ViewFinder;

public final class EventGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EventGridAdapter.ViewHolder target;

  public EventGridAdapter$ViewHolder_ViewBinding(EventGridAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = ViewFinder.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = ViewFinder.findRequiredViewAsType(source, R.id.event_name, "field 'nameView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.event_time, "field 'timeView'", TextView.class);
    target.locationView = ViewFinder.findRequiredViewAsType(source, R.id.event_location, "field 'locationView'", TextView.class);
  }
}
