/*
 * Draws the theme's list divider after items of a RecyclerView laid out by a LinearLayoutManager.
 * getItemOffsets reserves the divider's intrinsic height below each item, or its width to the
 * right in horizontal lists, and onDraw paints it into that gap. If the adapter implements
 * ItemFilter, item pos gets no divider when pos or pos + 1 is skipped; for example, with a skipped
 * header at 0 there is no line between it and the next item. Any other layout manager makes both
 * passes throw.
 */
package app.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable divider;

	public DividerItemDecoration(Context context) {
		// The theme may define no list divider, leaving divider null; both passes then add and
		// draw nothing.
		TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		this.divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int top = parent.getPaddingTop();
		int bottom = parent.getHeight() - parent.getPaddingBottom();
		int childCount = parent.getChildCount();
		RecyclerView.Adapter adapter = parent.getAdapter();

		// The last attached child gets no painted divider. Translation and margin are added so the
		// line follows animated children, and its alpha follows the child's alpha.
		for(int i = 0; i < childCount - 1; ++i) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			int pos = params.getAbsoluteAdapterPosition();
			// haspos is false for a missing position (-1) or the last adapter item, and in that
			// case the filter is not consulted, so the divider is drawn.
			boolean haspos = pos > -1 && pos < adapter.getItemCount() - 1;
			if (!haspos || !(adapter instanceof ItemFilter) || !((ItemFilter)adapter).shouldSkipItem(pos) && !((ItemFilter)adapter).shouldSkipItem(pos + 1)) {
				int width = this.divider.getIntrinsicWidth();
				int left = child.getRight() + (int)child.getTranslationX();
				left += params.rightMargin;
				int right = left + width;
				this.divider.setBounds(left, top, right, bottom);
				this.divider.setAlpha((int)(child.getAlpha() * 255.0F));
				this.divider.draw(c);
			}
		}

	}

	/**
	 * Draws horizontal lines, so onDraw uses it for vertical lists; drawVertical serves horizontal
	 * lists.
	 */
	private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		int childCount = parent.getChildCount();
		RecyclerView.Adapter adapter = parent.getAdapter();

		for(int i = 0; i < childCount - 1; ++i) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			int pos = params.getAbsoluteAdapterPosition();
			boolean haspos = pos > -1 && pos < adapter.getItemCount() - 1;
			if (!haspos || !(adapter instanceof ItemFilter) || !((ItemFilter)adapter).shouldSkipItem(pos) && !((ItemFilter)adapter).shouldSkipItem(pos + 1)) {
				int height = this.divider.getIntrinsicHeight();
				int top = child.getBottom() + (int)child.getTranslationY();
				top += params.bottomMargin;
				int bottom = top + height;
				this.divider.setBounds(left, top, right, bottom);
				this.divider.setAlpha((int)(child.getAlpha() * 255.0F));
				this.divider.draw(c);
			}
		}

	}

	private int getOrientation(RecyclerView parent) {
		if (parent.getLayoutManager() instanceof LinearLayoutManager) {
			LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
			return layoutManager.getOrientation();
		} else {
			throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if (this.divider == null) {
			return;
		}
		RecyclerView.Adapter adapter = parent.getAdapter();
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
		int pos = params.getAbsoluteAdapterPosition();
		// Same skip rule as the draw passes, but here any item, including the last one, can
		// receive the offset.
		boolean haspos = pos > -1 && pos < adapter.getItemCount() - 1;
		if (!haspos || !(adapter instanceof ItemFilter) || !((ItemFilter)adapter).shouldSkipItem(pos) && !((ItemFilter)adapter).shouldSkipItem(pos + 1)) {
			if (this.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
				outRect.bottom = this.divider.getIntrinsicHeight();
			} else {
				outRect.right = this.divider.getIntrinsicWidth();
			}

		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (this.divider == null) {
			super.onDraw(c, parent, state);
		} else {
			if (this.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
				this.drawHorizontal(c, parent, state);
			} else if (this.getOrientation(parent) == LinearLayoutManager.HORIZONTAL) {
				this.drawVertical(c, parent, state);
			}

		}
	}
}
