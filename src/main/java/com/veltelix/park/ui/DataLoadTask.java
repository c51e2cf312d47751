/*
 * Loads the store screen's data in the background and then fills StoreFragment's views.
 * onPreExecute reads the first_use_store preference and shows a loading dialog only on first use
 * or when the screen was opened from the home page. That same condition gates the view setup in
 * onDataLoaded.
 */
package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

class DataLoadTask extends AsyncTask<Void, Void, Boolean>{
	final StoreFragment fragment;
	
	private ProgressDialog progressDialog;
	private boolean firstUse;
	
	DataLoadTask(StoreFragment fragment) {
		this.fragment = fragment;
	}
	
	// 这个函数在AsyncTask内部使用
	protected Boolean loadData(Void... params) {
		try {
			if (isCancelled()) return false;
			// dataPreparation gets true unless this is not a first use and the fragment reports
			// needUpdate. For example, firstUse false with needUpdate true gives false, and every
			// other pairing gives true. Any exception makes the task return false.
			return fragment.dataPreparation(!firstUse && fragment.needUpdate?false:true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// 这个函数在AsyncTask内部使用  
	protected void onDataLoaded(Boolean result) {
		if (isCancelled()) return;
		if (firstUse || fragment.fromHomePage) {
			System.gc();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			try {
				// Any failure while binding the recommend, product and catalog data, such as an
				// empty loves or titles array, ends in a network-error toast.
				fragment.selectorCount = fragment.mBigRecommend.count;
				fragment.addSelectorChild(fragment.selectorCount);
				fragment.setFlipperViewByUrl(fragment.mBigRecommend.picUrls,
						String.valueOf(fragment.mBigRecommend.loves[0]),
						fragment.mBigRecommend.titles[0]);
				fragment.setImageForProduct(fragment.mProduct.picUrls, result);
				fragment.setSubItems(fragment.mCatalogList.names);
				fragment.mSelector.check(fragment.mSelector.getChildAt(0).getId());
			} catch (Exception e) {
				Toast.makeText(fragment.getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		if (fragment.fromHomePage) {
			int index = VelteLixUtils.getPrefInt(fragment.getActivity(), "image_view_index");
			fragment.showCatalogInfo(index);
		}
	}
	
	@Override 
	protected Boolean doInBackground(Void... params) {
		return loadData(params);
	}
	
	@Override  
	protected void onPostExecute(Boolean result) {
		onDataLoaded(result);
	}
	
	@Override  
	protected void onPreExecute() {
		firstUse = VelteLixUtils.getPrefBooleanTrue(fragment.getActivity(), "first_use_store");
		if (firstUse || fragment.fromHomePage) {
			progressDialog = new ProgressDialog(fragment.getActivity());
			progressDialog.setMessage(fragment.getString(R.string.loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
}
