package com.veltelix.park.lib.internal;

import android.database.DataSetObserver;
import android.os.Parcelable;

/**
 * Keeps ItemListView's item counts and sync state in step with its adapter.
 */
class AdapterDataObserver extends DataSetObserver {
    
	final ItemListView itemListView;

    private Parcelable savedState = null;

    AdapterDataObserver(ItemListView listview) {
    	itemListView = listview;
    }

    @Override
    public void onChanged() {
    	itemListView.dataChanged = true;
    	// oldItemCount must be saved before itemCount is overwritten, because the restore check
    	// below compares the two.
    	itemListView.oldItemCount = itemListView.itemCount;
    	itemListView.itemCount = itemListView.getAdapter().getCount();

        // Restore the saved state if the adapter went from empty to filled
        if (itemListView.getAdapter().hasStableIds() && savedState != null
                && itemListView.oldItemCount == 0 && itemListView.itemCount > 0) {
            itemListView.onRestoreInstanceState(savedState);
            savedState = null;
        } else {
            // Every change other than an empty-to-filled restore goes through rememberSyncState.
            itemListView.rememberSyncState();
        }

    	itemListView.checkFocus();
    	itemListView.requestLayout();
    }

    @Override
    public void onInvalidated() {
    	itemListView.dataChanged = true;

        if (itemListView.getAdapter().hasStableIds()) {
            // Remember the current state so it can be restored on the next change
            savedState = itemListView.onSaveInstanceState();
        }

        // Data is invalid so we should reset our state
    	itemListView.oldItemCount = itemListView.itemCount;
    	// The count is zeroed instead of re-read, since the adapter's data is no longer valid.
    	itemListView.itemCount = 0;
    	itemListView.needSync = false;
    	itemListView.checkFocus();
    	itemListView.requestLayout();
    }

}
