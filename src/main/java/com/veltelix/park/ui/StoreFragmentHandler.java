/*
 * Main-thread handler for StoreFragment. MSG_INSERT fills the store views from the local database,
 * MSG_UPDATE starts a DataLoadTask, and message 3 opens the login dialog.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

import com.veltelix.park.util.VelteLixUtils;

class StoreFragmentHandler extends Handler{
	final StoreFragment fragment;
	
	StoreFragmentHandler(StoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == fragment.MSG_INSERT) {
			try {
				// The branch runs only when first_use_store reads false. The flag is written false
				// after every insert message, whether or not the branch ran.
				if (!VelteLixUtils.getPrefBooleanTrue(this.fragment.getActivity(), "first_use_store")) {
					fragment.getDataFromLocalDB();
					// The selector gets one child per big recommendation. An empty list makes
					// loves[0], titles[0] or getChildAt(0) fail, which the catch only prints,
					// leaving the later steps undone.
					fragment.selectorCount = fragment.mBigRecommend.count;
					fragment.addSelectorChild(fragment.selectorCount);
					fragment.setFlipperViewByUrl(fragment.mBigRecommend.picUrls,
							String.valueOf(fragment.mBigRecommend.loves[0]),
							fragment.mBigRecommend.titles[0]);
					fragment.setImageForProduct(fragment.mProduct.picUrls,true);
					fragment.setSubItems(fragment.mCatalogList.names);
					fragment.mSelector.check(fragment.mSelector.getChildAt(0).getId());
				}
				VelteLixUtils.putPrefBoolean(this.fragment.getActivity(), "first_use_store", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (msg.what == fragment.MSG_UPDATE) {
			// needUpdate is cleared before the task starts, and each update message replaces
			// mUpdateDataTask with a new task.
			fragment.needUpdate = false;
			fragment.mUpdateDataTask = new DataLoadTask(fragment);
			fragment.mUpdateDataTask.execute();
		} else if (msg.what == 3) {
			this.fragment.showLoginDialog();
		}
	}
}
