/*
 * Callback that reports a tapped row's view, position and id.
 */
package com.veltelix.park.lib.internal;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(ItemListView parent, View view, int position, long id);

}
