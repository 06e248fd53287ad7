/*
 * Lists a tour's places in a recycler view. Each place gets one of three row layouts by its kind,
 * and the row is filled from the matching part of the place: its venue, its winery or its event.
 * The layout resource id also serves as the view type, so getItemViewType and onCreateViewHolder
 * must stay in step. Every row shares one click listener, which maps the clicked view back to its
 * item and passes it to the registered OnPlaceClickListener. For diffing, two items are the same
 * place when their ids match.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.tours;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import app.map.MarkerIcons;
import app.recycler.DiffAdapter;
import text.StringUtils;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.TourPlace;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TourPlaceAdapter extends DiffAdapter {
    /**
     * Null until set, and while it is null clicks are ignored.
     */
    private OnPlaceClickListener listener;

    @Override
    protected boolean areItemsEqual(Object item1, Object item2) {
        // Places with equal ids count as the same item even when their other fields have changed.
        return hasSameId((TourPlace) item1, (TourPlace) item2);
    }

    protected boolean hasSameId(TourPlace item1, TourPlace item2) {
        return item1.id == item2.id;
    }

    public void bindItem(ViewHolder holder, int position) {
        // Casts to TourPlace, so items must hold only places.
        holder.bind((TourPlace) items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType. Any id other than the winery and event
        // layouts, including the other layout, gives an OtherViewHolder.
        switch (viewType) {
            case R.layout.row_tour_place_winery:
                return new WineryViewHolder(parent, clickListener);
            case R.layout.row_tour_place_event:
                return new EventViewHolder(parent, clickListener);
            default:
                return new OtherViewHolder(parent, clickListener);
        }
    }

    /**
     * One instance serves every row. getItem maps the clicked row view back to its item, and the
     * click is dropped when there is no item or no listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            TourPlace item = (TourPlace) getItem(v);
            if (listener != null && item != null) {
                listener.onPlaceClick(item);
            }
        }
    };

    public void setOnPlaceClickListener(OnPlaceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        String kind = ((TourPlace) items.get(position)).kind;
        // "winery" and "event" get their own layouts, while "other" and any unknown value fall
        // back to the other layout. A null kind throws a NullPointerException at the switch.
        switch (kind) {
            case "winery":
                return R.layout.row_tour_place_winery;
            case "event":
                return R.layout.row_tour_place_event;
            case "other":
            default:
                return R.layout.row_tour_place_other;
        }
    }

    public interface OnPlaceClickListener {
        void onPlaceClick(TourPlace place);
    }

    /**
     * The base of all three row holders: it binds the shared icon and sets the shared click
     * listener on the whole row.
     */
    public abstract static class ViewHolder extends DiffViewHolder {
        @BindView(R.id.place_icon) ImageView placeIconView;

        public ViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(onClickListener);
        }

        public void bind(TourPlace place) {
            // The icon is built from the stop's position, and the same position as text becomes
            // its content description, e.g. "3" for position 3.
            placeIconView.setImageBitmap(MarkerIcons.getTourPlaceNoShadowIcon(placeIconView.getContext(), place.position));
            placeIconView.setContentDescription(String.valueOf(place.position));
        }
    }

    public static final class OtherViewHolder extends ViewHolder {

        @BindView(R.id.image) ImageView imageView;
        @BindView(R.id.place_name) TextView nameView;
        @BindView(R.id.place_location) TextView locationView;
        @BindView(R.id.place_recommended_duration) TextView recommendedDurationView;

        public OtherViewHolder(ViewGroup parent, View.OnClickListener onClickListener) {
            // Inflated with attachToRoot false because the recycler view attaches rows itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tour_place_other, parent, false), onClickListener);
        }

        @Override
        public void bind(TourPlace place) {
            super.bind(place);
            nameView.setText(place.name);
            // Name and address come from the place and its venue, so venue must be set for this
            // kind.
            locationView.setText(place.venue.address);
            // The duration row is set visible or hidden on every bind. Holders are reused, so a
            // row could otherwise keep the visibility it had for an earlier place.
            if (place.venue.recommendedDuration != null) {
                recommendedDurationView.setText(recommendedDurationView.getResources().getString(R.string.tour_page_recommended_duration_fmt, place.venue.recommendedDuration.format(recommendedDurationView.getResources())));
                recommendedDurationView.setVisibility(View.VISIBLE);
            } else {
                recommendedDurationView.setVisibility(View.GONE);
            }
            if (place.venue.hasThumbnail()) {
                Glide.with(imageView.getContext())
                        .load(place.venue.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            } else {
                // Clearing cancels any pending load on this reused view, so a late image for an
                // earlier place cannot replace the default thumbnail.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.venue_default_thumbnail);
            }
        }
    }

    public static final class WineryViewHolder extends ViewHolder {

        @BindView(R.id.image) ImageView imageView;
        @BindView(R.id.winery_name) TextView nameView;
        @BindView(R.id.winery_location) TextView locationView;
        @BindView(R.id.winery_recommended_duration) TextView recommendedDurationView;

        public WineryViewHolder(ViewGroup parent, View.OnClickListener onClickListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tour_place_winery, parent, false), onClickListener);
        }

        @Override
        public void bind(TourPlace place) {
            super.bind(place);
            // Name and address come from the winery, but the recommended duration is read from
            // place.venue, so both must be set.
            nameView.setText(place.winery.name);
            locationView.setText(place.winery.venue.address);
            if (place.venue.recommendedDuration != null) {
                recommendedDurationView.setText(recommendedDurationView.getResources().getString(R.string.tour_page_recommended_duration_fmt, place.venue.recommendedDuration.format(recommendedDurationView.getResources())));
                recommendedDurationView.setVisibility(View.VISIBLE);
            } else {
                recommendedDurationView.setVisibility(View.GONE);
            }
            if (place.winery.hasThumbnail()) {
                Glide.with(imageView.getContext())
                        .load(place.winery.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            } else {
                // The same clear-then-default step as in the other row, here with the winery
                // placeholder.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.winery_default_thumbnail);
            }
        }
    }

    public static final class EventViewHolder extends ViewHolder {

        @BindView(R.id.image) ImageView imageView;
        @BindView(R.id.event_name) TextView nameView;
        @BindView(R.id.event_time) TextView timeView;
        @BindView(R.id.event_location) TextView locationView;

        public EventViewHolder(ViewGroup parent, View.OnClickListener onClickListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tour_place_event, parent, false), onClickListener);
        }

        @Override
        public void bind(TourPlace place) {
            super.bind(place);
            // A new formatter is built on each bind, in the device locale. It gives month name,
            // day, a bullet and 24-hour time; in an English locale, 5 June at 18:30 becomes "June
            // 5  •  18:30" before capitalize is applied.
            DateFormat format = new SimpleDateFormat("MMMM d  •  HH:mm", Locale.getDefault());
            nameView.setText(place.event.name);
            timeView.setText(StringUtils.capitalize(format.format(place.event.startDate)));
            // The location line shows the event venue's name rather than an address as the other
            // rows do.
            locationView.setText(place.event.venue.name);
            if (place.event.hasThumbnail()) {
                Glide.with(imageView.getContext())
                        .load(place.event.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.event_default_thumbnail);
            }
        }
    }

}
