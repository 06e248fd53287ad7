/*
 * Lists wineries in a RecyclerView on top of DiffAdapter, which holds the items; each row shows
 * the name, regions, address and thumbnail. Two rows count as the same item when their Winery ids
 * match. One shared click listener maps the tapped row back to its Winery and forwards it to the
 * OnWineryClickListener set on the adapter.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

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
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Winery;

import app.recycler.DiffAdapter;

public class WineryListAdapter extends DiffAdapter {
    private OnWineryClickListener clickListener;
    /**
     * One listener instance serves every row. getItem(view) maps the clicked view back to its
     * item, and the click is ignored when no listener is set or no item is found.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Winery winery = (Winery) getItem(view);
            if(clickListener != null && winery != null){
                clickListener.onWineryClick(winery);
            }
        }
    };

    public void setClickListener(OnWineryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected boolean areItemsEqual(Object oldItem, Object newItem) {
        // The casts assume every item is a Winery, and identity is by id alone.
        return areWinerySame((Winery) oldItem, (Winery) newItem);
    }

    protected boolean areWinerySame(Winery oldItem, Winery newItem) {
        return oldItem.id == newItem.id;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, itemClickListener);
    }

    public void bindItem(ViewHolder holder, int position) {
        // items comes from DiffAdapter and is indexed by adapter position.
        Winery winery = (Winery) items.get(position);
        holder.bind(winery);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public interface OnWineryClickListener{
        void onWineryClick(Winery winery);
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
            // Inflated with attachToRoot false because RecyclerView attaches row views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_winery, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(Winery winery){
            nameView.setText(winery.name);
            String regions = winery.getAllRegionsAsString();
            // Null or empty regions show the miscellaneous-region label instead of a blank line.
            if(regions == null || regions.isEmpty()){
                regionView.setText(R.string.wine_region_miscellaneous);
            }else {
                regionView.setText(regions);
            }
            if(winery.venue != null && !TextUtils.isEmpty(winery.venue.address)){
                locationView.setText(winery.venue.address);
                locationView.setVisibility(View.VISIBLE);
            }else{
                locationView.setVisibility(View.GONE);
            }
            if(winery.hasThumbnail()){
                Glide.with(imageView.getContext())
                        .load(winery.thumbnailImageUrl)
                        .centerCrop()
                        .into(imageView);
            }else{
                // Clearing any pending Glide request first keeps a recycled row's earlier load
                // from overwriting the default thumbnail set next.
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.winery_default_thumbnail);
            }
        }
    }
}
