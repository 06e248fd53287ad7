/*
 * Lists wineries in a RecyclerView, each row showing name, region text, one address and a
 * thumbnail, and reports row taps to a single registered listener. DiffAdapter holds the items,
 * and this adapter tells it that two wineries are the same item when their ids match.
 * onCreateViewHolder inflates a row and attaches the one shared click listener, which maps the
 * tapped view back to its item through getItem. onBindViewHolder hands the item at a position to
 * ViewHolder.bind, which overwrites every view in the row.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.festival;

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
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Venue;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;

import app.recycler.DiffAdapter;

public class FestivalWineryAdapter extends DiffAdapter {
	public interface OnWineryClickListener {
		void onWineryClick(Winery winery);
	}

	private OnWineryClickListener listener;

	public FestivalWineryAdapter() {
		setDetectMoves(true);
	}

	/**
	 * A single instance serves every row. The tap is dropped when no listener is registered or
	 * getItem finds no winery for the view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Winery winery = (Winery) getItem(v);

			if (listener != null && winery != null) {
				listener.onWineryClick(winery);
			}
		}
	};

	@Override
	protected boolean areItemsEqual(Object old, Object n) {
		return isSameWinery((Winery) old, (Winery) n);
	}

	protected boolean isSameWinery(Winery old, Winery n) {
		// Identity is the id alone, so a winery whose name or venue changed but whose id stayed
		// the same counts as the same row.
		return old.id == n.id;
	}

	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.bind((Winery) items.get(position));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		// RecyclerView calls this overload, and the cast holds because onCreateViewHolder creates
		// only this ViewHolder type.
		onBindViewHolder((ViewHolder) h, position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(parent, clickListener);
	}

	/**
	 * Replaces any earlier listener; null switches tap reporting off.
	 */
	public void setOnWineryClickListener(OnWineryClickListener listener) {
		this.listener = listener;
	}

	public static final class ViewHolder extends DiffViewHolder {
		@BindView(R.id.image)
		ImageView imageView;

		@BindView(R.id.winery_name)
		TextView nameView;

		@BindView(R.id.winery_region)
		TextView regionView;

		@BindView(R.id.winery_location)
		TextView locationView;

		public ViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
			super(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_festival_winery, parent, false));

			ButterKnife.bind(this, itemView);

			itemView.setOnClickListener(clickListener);
		}

		/**
		 * Every view is set in both branches below, because a recycled holder still shows the
		 * previous winery until it is overwritten.
		 */
		public void bind(Winery winery) {
			nameView.setText(winery.name);

			String regions = winery.getAllRegionsAsString();

			// Null and "" both fall back to the miscellaneous-region label.
			if (regions == null || regions.isEmpty()) {
				regionView.setText(R.string.wine_region_miscellaneous);
			} else {
				regionView.setText(regions);
			}

			Venue address;
			// The exhibition venue wins only if its address is non-empty. Otherwise the winery's
			// own venue is taken even when its address is empty, and the next check then hides the
			// line. For example, an exhibition venue with address "" and a venue with address null
			// leave the location GONE.
			if (winery.exhibitionVenue != null
					&& !TextUtils.isEmpty(winery.exhibitionVenue.address)) {
				address = winery.exhibitionVenue;
			} else {
				address = winery.venue;
			}

			if (address != null && !TextUtils.isEmpty(address.address)) {
				locationView.setText(address.address);
				locationView.setVisibility(View.VISIBLE);
			} else {
				locationView.setVisibility(View.GONE);
			}


			if (winery.hasThumbnail()) {
				Glide.with(imageView.getContext())
						.load(winery.thumbnailImageUrl)
						.centerCrop()
						.into(imageView);
			} else {
				// Cancels any image load still pending from the winery this holder showed before,
				// so it cannot replace the default thumbnail set next.
				Glide.with(imageView.getContext()).clear(imageView);
				imageView.setImageResource(R.drawable.winery_default_thumbnail);
			}
		}
	}
}
