/*
 * Shows events as list rows from row_event, with the same create, bind, identity and click flow as
 * the grid adapter. The difference is the image: a thumbnail is loaded only when the event reports
 * one, and otherwise a fixed default drawable is shown.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import listeners.EventClickListener;

public class EventListAdapter extends DiffAdapter {

    /**
     * Null until setClickListener is called, and clicks are ignored while it stays null.
     */
    private EventClickListener clickListener;

    public static final class ViewHolder extends DiffViewHolder {

        @BindView(R.id.image) ImageView imageView;

        @BindView(R.id.event_name) TextView nameView;

        @BindView(R.id.event_time) TextView timeView;

        @BindView(R.id.event_location) TextView locationView;

        public ViewHolder(ViewGroup parent, View.OnClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event, parent, false));
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(listener);
        }

        public void bindEvent(Event event) {
            DateFormat formatter = new SimpleDateFormat("MMMM d  \u2022  HH:mm", Locale.getDefault());
            nameView.setText(event.name);
            timeView.setText(StringUtils.capitalize(formatter.format(event.startDate)));
            // The visible branch must set VISIBLE again because a recycled row may have been
            // hidden for an earlier event without an address.
            if (event.venue != null && !TextUtils.isEmpty(event.venue.address)) {
                locationView.setText(event.venue.address);
                locationView.setVisibility(View.VISIBLE);
            } else {
                locationView.setVisibility(View.GONE);
            }
            // The thumbnail is center-cropped into the view with no corner rounding, unlike the
            // grid cell.
            if (event.hasThumbnail()) {
                Glide.with(imageView.getContext())
                        .load(event.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            } else {
                // Clearing cancels any pending load on this recycled view, so a late result for a
                // previous event cannot replace the default image.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.event_default_thumbnail);
            }
        }
    }

    @Override
    protected boolean areItemsEqual(Object o1, Object o2) {
        return isSameEvent((Event)o1, (Event)o2);
    }

    protected boolean isSameEvent(Event o1, Event o2) {
        // Only the id fields are compared, so changed content under the same id still counts as
        // the same item.
        return o1.id == o2.id;
    }

    public void bindItem(ViewHolder holder, int position) {
        holder.bindEvent((Event) items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, itemClickListener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When no event is found for the clicked view, the callback is skipped.
            Event event = (Event) getItem(v);
            ViewHolder vh = (ViewHolder) getChildViewHolder(v);
            if (clickListener != null && event != null) {
                clickListener.onEventClick(event, vh.imageView, vh.timeView, vh.nameView, vh.locationView);
            }
        }
    };

    /**
     * The field is read on each click, so the new listener or null applies from the next click.
     */
    public void setClickListener(EventClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        bindItem((ViewHolder)holder, position);
    }
}
