package com.veltelix.park.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.parser.GoodsFavoriteParser;
import com.veltelix.park.parser.StoreGoodsParser;

import java.util.Arrays;
import java.util.List;

class ListLoadTask extends AsyncTask<Boolean, Void, Boolean>{
	final StoreFragment fragment;
	
	private int categoryId;
	private int pageSize;
	private int pageNo;
	private int sortType;
	private int filterType;
	private ProgressDialog progressDialog;
	private Object[][] pageRows;
	private boolean networkError;
	
	public ListLoadTask(StoreFragment fragment, Context context,
			int categoryId, int pageSize, int pageNo, int pos,
			int sortType, int filterType, boolean isLogin) {
		this.fragment = fragment;
		this.categoryId = categoryId;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
		this.sortType = sortType;
		this.filterType = filterType;
	}

	/**
	 * 这是在AsyncTask中使用的内部函数
	 */
	protected Boolean fetchPage(Boolean... isLoginArray) {
		try {
			if (isCancelled()) {
				return null;
			}
			fragment.pos = 0;
			return fragment.isFav?Boolean.valueOf(fetchFavorites(categoryId, pageSize, pageNo, sortType, filterType, isLoginArray[0]))
					:Boolean.valueOf(fetchFromServer(categoryId, pageSize, pageNo, sortType, filterType, isLoginArray[0]));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 这也是供AsyncTask调用的内部函数
	 */
	protected void showResult(Boolean fetchResult) {
		if (isCancelled()) {
			return;
		}
		System.gc();
		fragment.mListView.stopLoadMore();

		if (fetchResult != null && !fetchResult) {
			Toast.makeText(fragment.getActivity(), R.string.list_over, Toast.LENGTH_SHORT).show();
		} else {
			fragment.mListView.enableLoadMore();
		}
		if (networkError) {
			Toast.makeText(fragment.getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
		}
		if (pageRows != null && CachedLists.ids != null) {
			List[] lists = { CachedLists.ids, CachedLists.descriptions, CachedLists.picWidths,
					CachedLists.picHeights, CachedLists.picUrls, CachedLists.titles,
					CachedLists.loves, CachedLists.prices };
			for (int i = 0; i < lists.length; i++) {
				lists[i].addAll(Arrays.asList(pageRows[i]));
			}
		}
		if (fragment.mWaterFallAdapter != null) {
			fragment.mWaterFallAdapter.notifyDataSetChanged();
		}
		if (fragment.isFirst && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
			fragment.isFirst = false;
		}
	}
	
	public boolean fetchFromServer(int category_id, int page_size, int pageNo, int sort_type, int filter_type, boolean isLoginArray) {
		boolean result = true;
		StoreGoodsParser mWaterFallList = new StoreGoodsParser();
		try {
			mWaterFallList.fetchGoods(fragment.getActivity(), page_size, pageNo, category_id, sort_type, filter_type);
			if (mWaterFallList != null 
					&& mWaterFallList.getGoodsCount() > 0) {
				// Added to CachedLists on the UI thread by showResult, just before the list is told.
				pageRows = new Object[][] { mWaterFallList.getIds(), mWaterFallList.getDescribles(),
						mWaterFallList.getPicWidths(), mWaterFallList.getPicHeights(), mWaterFallList.getPicUrls(),
						mWaterFallList.getTitles(), mWaterFallList.getLoves(), mWaterFallList.getPrices() };
				result = true;
			} else{
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			networkError = true;
		}
		return result;
	}
	
	public boolean fetchFavorites(int category_id, int page_size, int pageNo, int sort_type, int filter_type, boolean isLoginArray) {
		boolean result = false;
		String userId = com.b.a.a.b.a_2.d(fragment.getActivity());
		try {
			GoodsFavoriteParser mWaterFallList = new GoodsFavoriteParser();
			mWaterFallList.fetchMyCollection(fragment.getActivity(), page_size, pageNo, userId);
			if (mWaterFallList != null 
					&& mWaterFallList.getCount() > 0) {
				// Added to CachedLists on the UI thread by showResult, just before the list is told.
				pageRows = new Object[][] { mWaterFallList.getIds(), mWaterFallList.getDescribles(),
						mWaterFallList.getPicWidths(), mWaterFallList.getPicHeights(), mWaterFallList.getPicUrls(),
						mWaterFallList.getTitles(), mWaterFallList.getLoves(), mWaterFallList.getPrices() };
				result = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
			networkError = true;
		}
		return result;
	}
	
	@Override
	protected Boolean doInBackground(Boolean... params) {
		return fetchPage(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setMessage(fragment.getString(R.string.loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		if (fragment.isFirst)
			progressDialog.show();
	}
}
