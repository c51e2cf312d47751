/*
 * Turns a tap on a catalog grid cell into navigation. The position goes through getItemIndex to a
 * catalog array index, whose id, age and title open the item page.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.widget.AdapterView;

class CatalogItemClickListener implements AdapterView.OnItemClickListener{
	final MamaParkFragment fragment;

	CatalogItemClickListener(MamaParkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		if (fragment.catalogId != null) {
			// 只响应前7项
			if (position < 7) {
				// For example, position 0 maps to index 2, so the third catalog entry opens.
				int itemIndex = fragment.getItemIndex(position);
				fragment.toNewFragment(fragment.catalogId[itemIndex], fragment.catalogAge[itemIndex],
						fragment.catalogTitle[itemIndex]);
			}
		}
	}
}
