package listeners;

import android.view.View;

import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;

/**
 * Told when an event row or cell is tapped, with the views that show its cover, title,
 * description and group name.
 */
public interface EventClickListener {
    void onEventClick(Event event, View coverView, View titleView, View descriptionView, View groupNameView);
}
