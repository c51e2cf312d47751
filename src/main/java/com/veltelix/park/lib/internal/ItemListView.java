/*
 * A ListView subclass that tracks its adapter's item count and change flags, and passes on only
 * clicks that land on real items. setAdapter swaps the data observer, and layoutChildren clears
 * dataChanged and needSync after each layout pass has taken in a change.
 */
package com.veltelix.park.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list's adapter view. AdapterDataObserver keeps itemCount, oldItemCount, dataChanged and
 * needSync in step with the adapter; item clicks go to an ItemClickListener with positions that
 * count the header views (the first item below one header is position 1).
 */
public class ItemListView extends ListView implements AdapterView.OnItemClickListener {

	boolean dataChanged;

	boolean needSync;

	int itemCount;

	int oldItemCount;

	ListAdapter adapter;

	AdapterDataObserver dataObserver;

	ItemClickListener itemClickListener;

	public ItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters the old adapter's observer first, so it no longer touches this view's
		// counters after the swap.
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		super.setAdapter(adapter);
		// oldItemCount keeps the previous count. A null adapter leaves itemCount at 0, which
		// checkFocus turns into an unfocusable view.
		oldItemCount = itemCount;
		itemCount = adapter == null ? 0 : getAdapter().getCount();
		if (adapter != null) {
			// Each non-null adapter gets its own new observer. After setAdapter(null),
			// dataObserver still refers to the previous one.
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		checkFocus();
	}

	/**
	 * Notes that a shown list must keep its place when the data changes; ListView keeps the first
	 * visible position itself.
	 */
	void rememberSyncState() {
		needSync = getChildCount() > 0;
	}

	void checkFocus() {
		// An empty list, with itemCount 0, cannot take focus.
		setFocusable(itemCount > 0);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// ListView keeps the remembered first position itself; the change is laid out now.
		dataChanged = false;
		needSync = false;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
		// Registers this view with ListView, so every click passes through the header and footer
		// filter in onItemClick. A null listener clears ListView's listener as well.
		super.setOnItemClickListener(listener == null ? null : this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on the header or footer are not items.
		if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
			// Example: with one header, five items and one footer, getCount is 7. Positions 1 to 5
			// reach the listener; 0 and 6 do not.
			itemClickListener.onItemClick(this, view, position, id);
		}
	}
}
