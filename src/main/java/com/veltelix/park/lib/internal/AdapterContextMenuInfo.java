package com.veltelix.park.lib.internal;

import android.view.ContextMenu;
import android.view.View;

/**
 * Carries the view, adapter position and row id of the item a context menu was opened for. All
 * fields are public and mutable.
 */
public class AdapterContextMenuInfo implements ContextMenu.ContextMenuInfo {
	
	public AdapterContextMenuInfo(View targetView, int position, long id) {
		super();
		this.targetView = targetView;
		this.position = position;
		this.itemId = id;
	}

	/**
	 * The child view for which the context menu is being displayed.
	 */
	public View targetView;

	/**
	 * The position in the adapter for which the context menu is being
	 * displayed.
	 */
	public int position;

	/**
	 * The row id of the item for which the context menu is being displayed.
	 */
	public long itemId;

}
