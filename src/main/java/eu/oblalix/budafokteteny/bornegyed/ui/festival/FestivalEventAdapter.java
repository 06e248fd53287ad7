/*
 * Feeds a list of events to a RecyclerView, one row each with name, formatted start time, address
 * and thumbnail, and reports taps to an optional listener. Items count as the same when their ids
 * match, and the base class uses that test when it compares lists. Every row holder gets the one
 * shared click handler, which looks up the tapped view's event at click time, so nothing needs
 * rewiring when a holder is rebound to another event.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.recycler.DiffAdapter;

import text.StringUtils;

public class FestivalEventAdapter extends DiffAdapter<Event, FestivalEventAdapter.ViewHolder> {

    public interface EventClickListener {
        void onEventClick(Event event);
    }

    private EventClickListener listener;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null event, like a missing listener, makes the tap do nothing.
            Event event = getItem(view);
            if (listener != null && event != null)
                listener.onEventClick(event);
        }
    };

    public FestivalEventAdapter() {
        setDetectMoves(true);
    }

    @Override
    protected boolean areItemsEqual(Event oldItem, Event newItem) {
        return isSameEvent(oldItem, newItem);
    }

    protected boolean isSameEvent(Event oldItem, Event newItem) {
        // Only ids are compared, so an event whose other fields changed still counts as the same
        // item.
        return oldItem.id == newItem.id;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, itemClickListener);
    }

    public void setListener(EventClickListener listener) {
        this.listener = listener;
    }


    public static final class ViewHolder extends DiffAdapter.DiffViewHolder {
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.event_name)
        TextView nameView;
        @BindView(R.id.event_time)
        TextView timeView;
        @BindView(R.id.event_location)
        TextView locationView;

        public ViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_festival_event, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(Event event) {
            // Built on each bind from the current default locale; in English a start at 18:30 on 5
            // May formats as "May 5  •  18:30", and capitalize is then applied to that text.
            DateFormat titleFormat = new SimpleDateFormat("MMMM d  •  HH:mm", Locale.getDefault());

            nameView.setText(event.name);
            timeView.setText(StringUtils.capitalize(titleFormat.format(event.startDate)));
            // Visibility is set in both branches because holders are reused, so a row hidden for
            // one event must be shown again for the next.
            if (event.venue == null || TextUtils.isEmpty(event.venue.address)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setText(event.venue.address);
                locationView.setVisibility(View.VISIBLE);
            }
            if (event.hasThumbnail()) {
                Glide.with(imageView.getContext())
                        .load(event.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            } else {
                // Clearing cancels any load still bound to this reused ImageView, so an earlier
                // event's picture cannot arrive later and cover the default thumbnail.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.event_default_thumbnail);
            }
        }
    }
}
