/*
 * Callback the pull-to-refresh list calls once per completed pull, from its touch handling.
 */
package com.veltelix.park.lib.internal;

/**
 * Called when the list is pulled down past its header and released.
 */
public interface OnRefreshListener {

	void onRefresh();

}
