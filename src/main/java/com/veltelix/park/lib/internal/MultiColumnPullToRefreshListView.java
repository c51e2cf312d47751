/*
 * Adds pull-to-refresh on top of ItemListView by watching touch events, and load-more by watching
 * scroll events. The refreshing and loadingMore flags are shared by both paths: a running refresh
 * blocks load-more, and stopLoadMore also ends a pending refresh. Callers must call
 * onRefreshComplete or stopLoadMore after the work they started, or the flags stay set and no new
 * refresh or load begins.
 */
package com.veltelix.park.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veltelix.park.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ItemListView with a pull-to-refresh header and a load-more footer. Pulling the first row down
 * past the header height and releasing calls onRefresh; reaching the last row while loading more
 * is enabled calls onLoadMore once, until stopLoadMore. enableLoadMore allows the next one.
 */
public class MultiColumnPullToRefreshListView extends ItemListView implements AbsListView.OnScrollListener {

	private TextView header;

	private TextView footer;

	private OnRefreshListener refreshListener;

	private OnLoadMoreListener loadMoreListener;

	/**
	 * Uses SimpleDateFormat's default pattern for the default locale until
	 * setLastUpdatedDateFormat replaces it.
	 */
	private SimpleDateFormat lastUpdatedFormat = new SimpleDateFormat();

	private boolean showLastUpdated;

	private boolean lockScrollWhileRefreshing;

	private String lastUpdated;

	private boolean refreshing;

	private boolean loadingMore;

	private boolean loadMoreEnabled;

	/**
	 * -1 means the current gesture did not start with the header row on top, so its moves and its
	 * release are not treated as a pull.
	 */
	private float downY = -1;

	public MultiColumnPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		footer = (TextView) inflater.inflate(R.layout.load_more_footer, this, false);
		// Header and footer are added as not selectable, so getHeaderViewsCount and
		// getFooterViewsCount include them and onItemClick skips them.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		// The footer stays hidden until onScroll starts a load.
		footer.setVisibility(View.GONE);
		// The view listens to its own scrolling to notice when the end of the list is reached.
		setOnScrollListener(this);
		setHeaderText(R.string.pull_to_refresh);
	}

	public void setLastUpdatedDateFormat(SimpleDateFormat format) {
		lastUpdatedFormat = format;
	}

	public void setShowLastUpdatedText(boolean show) {
		showLastUpdated = show;
	}

	public void setLockScrollWhileRefreshing(boolean lock) {
		lockScrollWhileRefreshing = lock;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * The running load has ended: the footer goes, and no more loads start until enableLoadMore.
	 */
	public void stopLoadMore() {
		loadingMore = false;
		loadMoreEnabled = false;
		footer.setVisibility(View.GONE);
		// A refresh still flagged is closed here too, which also stamps the last-updated time.
		if (refreshing) {
			onRefreshComplete();
		}
	}

	public void enableLoadMore() {
		loadMoreEnabled = true;
	}

	public void onRefreshComplete() {
		refreshing = false;
		// The time is taken when the refresh completes. It appears in the header only after
		// setShowLastUpdatedText(true).
		lastUpdated = lastUpdatedFormat.format(new Date());
		setHeaderText(R.string.pull_to_refresh);
	}

	/**
	 * An adapter view can't remove its children one by one; this empties the list instead.
	 */
	@Override
	public void removeAllViews() {
		// Going through setAdapter(null) also unregisters the observer and sets itemCount to 0.
		setAdapter(null);
		removeAllViewsInLayout();
	}

	private void setHeaderText(int resId) {
		String text = getContext().getString(resId);
		if (showLastUpdated && lastUpdated != null) {
			text = text + "\n" + getContext().getString(R.string.last_updated, lastUpdated);
		}
		header.setText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch while a locked refresh runs, so neither scrolling nor a new pull
		// can happen.
		if (refreshing && lockScrollWhileRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture can become a pull only if it starts while position 0, the header, is the
			// first visible row.
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				// Example: the header is 60 px high and the finger went down at y=100. At y=170
				// the pull is 70 px, so the text switches to release-to-refresh.
				setHeaderText(event.getY() - downY > header.getHeight() ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Uses the same threshold as during the move. A shorter pull only resets downY.
			if (downY >= 0 && !refreshing && event.getY() - downY > header.getHeight()) {
				refreshing = true;
				setHeaderText(R.string.refreshing);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			downY = -1;
			break;
		}
		// The event still reaches ListView afterwards, so normal scrolling carries on.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 1 header, 1 footer and 20 items give totalItemCount 22, and the load starts
		// once firstVisibleItem + visibleItemCount reaches 22. A list with no items never loads
		// more.
		int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (loadMoreEnabled && !loadingMore && !refreshing && items > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && loadMoreListener != null) {
			// loadingMore is set before the callback, so later scroll events cannot start a second
			// load.
			loadingMore = true;
			footer.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
