/*
 * Opens the item page for a tapped recommend picture in the gallery by turning its recommend id
 * into a catalog array index.
 */
package com.veltelix.park.ui;

import android.view.View;
import android.widget.AdapterView;

import com.veltelix.park.util.Logger;

class RecommendItemClickListener implements AdapterView.OnItemClickListener{
	
	final MamaParkFragment fragment;

	RecommendItemClickListener(MamaParkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		if(fragment.recommendPicUrl != null){
			Logger.log("MamaParkFragment", "position=="+position);
			// The gallery position indexes recommendId, and getIndex finds that id in catalogId;
			// recommend id 7 stored at catalogId[3] gives 3. When no addresses exist, the raw
			// position is used instead.
			position = fragment.getIndex(fragment.recommendId[position]);
			Logger.log("MamaParkFragment", "position=="+position);
		}
		if(fragment.catalogId != null){
			fragment.toNewFragment(fragment.catalogId[position], fragment.catalogAge[position], fragment.catalogTitle[position]);
		}
	}
}
