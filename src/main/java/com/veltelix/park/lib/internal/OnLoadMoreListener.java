/*
 * Callback the pull-to-refresh list calls from its scroll handling.
 */
package com.veltelix.park.lib.internal;

/**
 * Called when the list is scrolled to its last item while loading more is enabled.
 */
public interface OnLoadMoreListener {

	void onLoadMore();

}
