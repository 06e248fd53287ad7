/*
 * Lists a trip's stop times as rows showing the name, an optional description, a clock time and a
 * numbered icon. One shared click listener serves every row: it maps the tapped view back to its
 * TransitStopTime and forwards it to the OnStopClickListener. SchedulesFragment registers there to
 * centre the map on the stop.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.schedules;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.map.MarkerIcons;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.recycler.DiffAdapter;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.transit.TransitStopTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StopTimeListAdapter extends DiffAdapter {

    /**
     * Both items are cast to TransitStopTime, so the list must hold only that type; the comparison
     * itself is left to areStopTimesEqual, which subclasses may override.
     */
    @Override
    protected boolean areItemsEqual(Object item1, Object item2) {
        TransitStopTime stopTime1 = (TransitStopTime) item1;
        TransitStopTime stopTime2 = (TransitStopTime) item2;
        return areStopTimesEqual(stopTime1, stopTime2);
    }

    protected boolean areStopTimesEqual(TransitStopTime stopTime1, TransitStopTime stopTime2) {
        return false;
    }

    public final class ViewHolder extends DiffAdapter.DiffViewHolder {

        @BindView(R.id.place_icon)
        ImageView placeIconView;
        @BindView(R.id.stop_name)
        TextView nameView;
        @BindView(R.id.stop_description)
        TextView descriptionView;
        @BindView(R.id.departure_time)
        TextView departureTimeView;

        public ViewHolder(ViewGroup parent, View.OnClickListener itemClickListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stoptime, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(itemClickListener);
        }

        @SuppressWarnings("WeakerAccess")
        public void bind(TransitStopTime stop) {
            nameView.setText(stop.stop.name);
            // A null or empty description hides the view. VISIBLE is set explicitly because a
            // recycled holder may still be GONE from an earlier row.
            if (stop.stop.description == null || stop.stop.description.isEmpty()) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(stop.stop.description);
                descriptionView.setVisibility(View.VISIBLE);
            }

            // A departureTime of 0 counts as absent and arrivalTime is shown instead; both are
            // seconds, held in a long so the multiplication by 1000 below stays in long range.
            long time = stop.departureTime;
            if (time == 0) {
                time = stop.arrivalTime;
            }
            DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            departureTimeView.setText(formatter.format(new Date(time*1000)));

            placeIconView.setImageBitmap(MarkerIcons.getStopIcon(placeIconView.getContext(), stop.position));
            // The stop's position number serves as the icon's content description, since the
            // bitmap alone carries no text.
            placeIconView.setContentDescription(String.valueOf(stop.position));
        }
    }

    private OnStopClickListener clickListener;

    /**
     * A single instance is shared by all holders; clickListener is read at click time, so a
     * listener set after holders exist still applies. Clicks with no listener or no item are
     * ignored.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TransitStopTime item = (TransitStopTime) getItem(v);
            if (clickListener != null && item != null) {
                clickListener.onStopClick(item);
            }
        }
    };

    public void bindStopTime(ViewHolder holder, int position) {
        // items is the list held by DiffAdapter; its entries are cast to TransitStopTime for
        // binding.
        holder.bind((TransitStopTime) items.get(position));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStopTime((ViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(parent, itemClickListener);
    }

    // listener methods

    public void setOnStopClickListener(OnStopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnStopClickListener {
        void onStopClick(TransitStopTime stopTime);
    }
}
