/*
 * Shows several child adapters one after another as a single list. Each child is held in an
 * AdapterWrapper, and a global position is resolved by walking the wrappers and summing item
 * counts. Each child's view types are renamed to counter-based global ids, so holders are created
 * by the right child. A ForwardingObserver per child translates that child's notifications into
 * merged positions.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MergeAdapter extends RecyclerView.Adapter implements ItemFilter {
	public ArrayList wrappers = new ArrayList();
	private int idCounter = 0;
	private HashMap observers = new HashMap();
	private ArrayList pendingViews = new ArrayList();

	private int indexOfWrapper(RecyclerView.Adapter adapter) {
		for(int n = 0; n < this.wrappers.size(); ++n) {
			if (((AdapterWrapper)this.wrappers.get(n)).adapter == adapter) {
				return n;
			}
		}

		return -1;
	}

	public void addAdapterAt(int position, RecyclerView.Adapter mAdapter) {
		// position indexes the wrapper list, from 0 to its size. The observer is kept keyed by its
		// adapter, and the full refresh covers every shifted position.
		this.wrappers.add(position, new AdapterWrapper(mAdapter));
		ForwardingObserver observer = new ForwardingObserver(this, mAdapter);
		this.observers.put(mAdapter, observer);
		mAdapter.registerAdapterDataObserver(observer);
		this.notifyDataSetChanged();
	}

	public void addAdapter(RecyclerView.Adapter mAdapter) {
		this.addAdapterAt(this.wrappers.size(), mAdapter);
	}

	public void addView(View view) {
		ArrayList views = new ArrayList(1);
		views.add(view);
		this.addViews(views);
	}

	public void addViews(List views) {
		ViewListAdapter adapter = new ViewListAdapter(views);
		this.addAdapter(adapter);
	}

	/**
	 * Example with child counts 2 and 3: global 3 passes the first wrapper (end 2) and lands in
	 * the second with offset 1. Positions at or past the total return null. positionOffset is
	 * written on the shared wrapper, so read it before the next getWrapper call.
	 */
	public AdapterWrapper getWrapper(int globalPosition) {
		int start = 0;

		for(int i = 0; i < this.wrappers.size(); ++i) {
			AdapterWrapper wrapper = (AdapterWrapper)this.wrappers.get(i);
			int end = start + wrapper.adapter.getItemCount();
			if (globalPosition < end) {
				wrapper.positionOffset = globalPosition - start;
				return wrapper;
			}

			start = end;
		}

		return null;
	}

	/**
	 * Adds the counts of every wrapper before the adapter's own. For an adapter not in the list,
	 * idx is -1, the loop stops at once and childPosition comes back unchanged.
	 */
	public int getGlobalPosition(RecyclerView.Adapter adapter, int childPosition) {
		int idx = this.indexOfWrapper(adapter);
		int position = childPosition;
		int i = 0;

		for(Iterator iterator = this.wrappers.iterator(); iterator.hasNext(); ++i) {
			AdapterWrapper wrapper = (AdapterWrapper)iterator.next();
			if (i >= idx) {
				break;
			}

			position += wrapper.adapter.getItemCount();
		}

		return position;
	}

	@Override
	public boolean shouldSkipItem(int position) {
		AdapterWrapper wrapper = this.getWrapper(position);
		RecyclerView.Adapter adapter = wrapper.adapter;
		// Children that are not ItemFilters never skip.
		return adapter instanceof ItemFilter ? ((ItemFilter)adapter).shouldSkipItem(wrapper.positionOffset) : false;
	}

	@Override
	public int getItemCount() {
		int size = 0;

		Iterator pendingIterator = this.pendingViews.iterator();
		if (pendingIterator.hasNext()) {
			pendingIterator.next();
			throw new NullPointerException();
		}

		AdapterWrapper wrapper;
		for(Iterator wrapperIterator = this.wrappers.iterator(); wrapperIterator.hasNext(); size += wrapper.adapter.getItemCount()) {
			wrapper = (AdapterWrapper)wrapperIterator.next();
		}

		return size;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		AdapterWrapper wrapper = this.getWrapper(position);
		int viewType = wrapper.adapter.getItemViewType(wrapper.positionOffset);

		// Reuse the global view type already mapped to this child view type
		if (wrapper.viewTypeMap.containsValue(viewType)) {
			for (Object object : wrapper.viewTypeMap.entrySet()) {
				Map.Entry entry = (Map.Entry)object;
				if ((Integer)entry.getValue() == viewType) {
					return (Integer)entry.getKey();
				}
			}
		}

		// A new child type gets the next counter value, starting at 1, so ids are unique across
		// children: type 0 in the first child and type 0 in the second map to different ids.
		++this.idCounter;
		wrapper.viewTypeMap.put(this.idCounter, viewType);
		return this.idCounter;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AdapterWrapper wrapper = this.getWrapper(position);
		// Positions outside the merged range bind nothing.
		if (wrapper != null) {
			RecyclerView.Adapter adapter = wrapper.adapter;
			int offset = wrapper.positionOffset;
			adapter.onBindViewHolder(holder, offset);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		AdapterWrapper wrapper = this.getWrapper(position);
		if (wrapper != null) {
			RecyclerView.Adapter adapter = wrapper.adapter;
			int offset = wrapper.positionOffset;
			adapter.onBindViewHolder(holder, offset, payloads);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Iterator pendingIterator = this.pendingViews.iterator();
		if (pendingIterator.hasNext()) {
			pendingIterator.next();
			throw new NullPointerException();
		}

		Iterator wrapperIterator = this.wrappers.iterator();

		int type;
		AdapterWrapper wrapper;
		do {
			if (!wrapperIterator.hasNext()) {
				return null;
			}

			wrapper = (AdapterWrapper)wrapperIterator.next();
		} while(!wrapper.viewTypeMap.containsKey(viewType));

		// Turns the global id back into the child's own view type; an id that no wrapper knows
		// yields a null holder.
		type = (Integer)wrapper.viewTypeMap.get(viewType);
		return wrapper.adapter.onCreateViewHolder(parent, type);
	}

	public static class AdapterWrapper {
		public final RecyclerView.Adapter adapter;
		public int positionOffset = 0;
		public Map viewTypeMap = new HashMap();

		public AdapterWrapper(RecyclerView.Adapter mAdapter) {
			this.adapter = mAdapter;
		}
	}
}
