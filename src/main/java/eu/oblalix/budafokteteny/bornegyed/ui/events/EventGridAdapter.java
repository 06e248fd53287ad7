/*
 * Shows events as grid cells in a RecyclerView. onCreateViewHolder inflates a cell wired to the
 * adapter's shared click listener, and onBindViewHolder takes the Event at that position from the
 * inherited items list and fills name, start time, optional address and a rounded thumbnail.
 * areItemsEqual, which overrides a DiffAdapter hook, treats two events as the same item when their
 * ids match. A click looks up the event and holder behind the clicked view and, if a listener was
 * set, hands them on with the cell's four views.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.events;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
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

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import text.StringUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import listeners.EventClickListener;

public class EventGridAdapter extends DiffAdapter {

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
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_grid_cell,
                    parent, false));
            // Fills the four @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(listener);
        }

        public void bindEvent(Event event) {
            // With an English locale a start of March 5 at 18:30 formats as "March 5  •  18:30",
            // with two spaces on each side of the bullet.
            DateFormat formatter = new SimpleDateFormat("MMMM d  \u2022  HH:mm", Locale.getDefault());
            nameView.setText(event.name);
            timeView.setText(StringUtils.capitalize(formatter.format(event.startDate)));
            // A recycled holder may have hidden the row for an earlier event, so the visible
            // branch must set VISIBLE again; GONE removes the row's space when there is no venue
            // or its address is null or empty.
            if (event.venue!=null && !TextUtils.isEmpty(event.venue.address)) {
                locationView.setText(event.venue.address);
                locationView.setVisibility(View.VISIBLE);
            } else {
                locationView.setVisibility(View.GONE);
            }
            // The image is loaded as a Bitmap so it can be wrapped in a rounded drawable;
            // DiskCacheStrategy.DATA caches the downloaded source data rather than the cropped
            // result.
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(event.thumbnailImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Shows the thumbnail with corners rounded by 16dp
                            androidx.core.graphics.drawable.RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(),
                                    resource);
                            // 16dp converted to pixels, for example 16 * 3.0 = 48px on a screen
                            // with density 3.
                            dr.setCornerRadius(16 * imageView.getContext().getResources().getDisplayMetrics().density);
                            imageView.setImageDrawable(dr);

                        }
                    });
        }
    }

    @Override
    protected boolean areItemsEqual(Object o1, Object o2) {
        return isSameEvent((Event)o1, (Event)o2);
    }

    protected boolean isSameEvent(Event o1, Event o2) {
        // Only the id fields are compared, so an event with the same id but changed content still
        // counts as the same item.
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
            // Both lookups start from the clicked item view; when no event comes back, nothing is
            // sent to the listener.
            Event event = (Event) getItem(v);
            ViewHolder vh = (ViewHolder) getChildViewHolder(v);
            if (clickListener != null && event != null) {
                // The holder's views go out in the order image, time, name, location, after the
                // event.
                clickListener.onEventClick(event, vh.imageView, vh.timeView, vh.nameView, vh.locationView);
            }
        }
    };

    /**
     * itemClickListener reads this field on each click, so replacing it or passing null takes
     * effect from the next click.
     */
    public void setClickListener(EventClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        bindItem((EventGridAdapter.ViewHolder) holder, position);
    }
}
