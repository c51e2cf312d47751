/*
 * Fetches one page of store goods or favorites in the background and appends it to the shared
 * CachedLists on the UI thread. fetchPage picks the source from fragment.isFav and fills pageRows
 * and networkError. showResult then updates the load-more footer, shows toasts, appends the rows
 * and refreshes the adapter. The progress dialog is shown and dismissed only while
 * fragment.isFirst is set.
 */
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
	
	private int catalogId;
	private int page;
	private int pageSize;
	private int conditionType;
	private int conditionValue;
	private ProgressDialog progressDialog;
	/**
	 * Eight arrays from the parser, in the order ids, descriptions, picWidths, picHeights,
	 * picUrls, titles, loves, prices. It stays null when no non-empty page was fetched.
	 */
	private Object[][] pageRows;
	/**
	 * Set by either fetch method when the parser throws, and read only in showResult.
	 */
	private boolean networkError;
	
	public ListLoadTask(StoreFragment fragment, Context context,
			int catalogId, int page, int pageSize, int orderType,
			int conditionType, int conditionValue, boolean queryCover) {
		this.fragment = fragment;
		this.catalogId = catalogId;
		this.page = page;
		this.pageSize = pageSize;
		this.conditionType = conditionType;
		this.conditionValue = conditionValue;
	}

	/**
	 * 这是在AsyncTask中使用的内部函数
	 */
	protected Boolean fetchPage(Boolean... isLoginArray) {
		// Needs at least one argument, and its first element is passed on as isLogin. Returns null
		// when cancelled or on an unexpected exception; otherwise it returns whether a non-empty
		// page was fetched.
		try {
			if (isCancelled()) {
				return null;
			}
			fragment.pos = 0;
			return fragment.isFav?Boolean.valueOf(fetchFavorites(catalogId, page, pageSize, conditionType, conditionValue, isLoginArray[0]))
					:Boolean.valueOf(fetchFromServer(catalogId, page, pageSize, conditionType, conditionValue, isLoginArray[0]));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 这也是供AsyncTask调用的内部函数
	 */
	protected void showResult(Boolean fetchResult) {
		// A false result means an empty page, which ends paging with a list_over toast. True and
		// null both re-enable load more.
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
		// The lists array must keep the same order as pageRows, since row i is appended to list i.
		// productTags is not part of it.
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
		// Clearing isFirst here keeps later pages from showing the dialog.
		if (fragment.isFirst && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
			fragment.isFirst = false;
		}
	}
	
	/**
	 * Returns true when the parser reports at least one good, and false when it reports none or
	 * throws. Only a throw sets networkError.
	 */
	public boolean fetchFromServer(int catalogId, int page, int pageSize, int conditionType, int conditionValue, boolean isLogin) {
		boolean result = true;
		StoreGoodsParser parser = new StoreGoodsParser();
		try {
			parser.fetchGoods(fragment.getActivity(), page, pageSize, catalogId, conditionType, conditionValue);
			if (parser != null 
					&& parser.getGoodsCount() > 0) {
				// Added to CachedLists on the UI thread by showResult, just before the list is told.
				pageRows = new Object[][] { parser.getIds(), parser.getDescribles(),
						parser.getPicWidths(), parser.getPicHeights(), parser.getPicUrls(),
						parser.getTitles(), parser.getLoves(), parser.getPrices() };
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
	
	/**
	 * Unlike fetchFromServer, this starts at false, so an empty collection returns false without
	 * flagging a network error. The login key comes from com.b.a.a.b.a_2.d.
	 */
	public boolean fetchFavorites(int catalogId, int page, int pageSize, int conditionType, int conditionValue, boolean isLogin) {
		boolean result = false;
		String loginKey = com.b.a.a.b.a_2.d(fragment.getActivity());
		try {
			GoodsFavoriteParser parser = new GoodsFavoriteParser();
			parser.fetchMyCollection(fragment.getActivity(), page, pageSize, loginKey);
			if (parser != null 
					&& parser.getCount() > 0) {
				// Added to CachedLists on the UI thread by showResult, just before the list is told.
				pageRows = new Object[][] { parser.getIds(), parser.getDescribles(),
						parser.getPicWidths(), parser.getPicHeights(), parser.getPicUrls(),
						parser.getTitles(), parser.getLoves(), parser.getPrices() };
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
