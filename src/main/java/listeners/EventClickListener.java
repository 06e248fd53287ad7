package listeners;

import android.view.View;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;

/**
 * Told when an event row or cell is tapped, with the views that show its image, time, name and
 * location.
 */
public interface EventClickListener {
    void onEventClick(Event event, View imageView, View timeView, View nameView, View locationView);
}
