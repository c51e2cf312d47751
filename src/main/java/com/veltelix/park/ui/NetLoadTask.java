/*
 * Runs startNetThread's server fetch off the main thread. Unless cancelled, it then redraws the
 * flipper and grid from whatever arrays that fetch left in the fragment.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

import com.veltelix.park.util.VelteLixUtils;

class NetLoadTask extends AsyncTask<Void, Void, Void> {
	
	final MamaParkFragment fragment;

	NetLoadTask(MamaParkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!this.isCancelled()) {
			fragment.startNetThread();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!this.isCancelled()) {
			System.gc();
			
			// 获取到网络数据之后再刷新
			fragment.showTopImg();
			fragment.showGrid();
		}
	}

	@Override
	protected void onPreExecute() {
		fragment.isFirst = VelteLixUtils.getPrefBoolean(fragment.getActivity(), "first_use_park", true);
	}
	
}
