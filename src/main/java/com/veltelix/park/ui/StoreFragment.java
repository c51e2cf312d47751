/*
 * Drives the store screen: a home page with a swipeable flipper of big recommends and its row of
 * selector dots, five product tiles, a head bar of catalog tabs ending in a favorites tab, a
 * condition-filter popup, and a multi-column pull-to-refresh goods list. onCreateView first draws
 * the home page from rows cached in the local database by getDataFromLocalDB, then starts
 * DataLoadTask. dataPreparation fetches the store index through StoreParser and rewrites those
 * tables via insertDBForRecommendCategory, which posts MSG_INSERT to mHandler. Taps on tiles, the
 * flipper, tabs and popup items set currentCatalogId, the condition filter and isFav, and then
 * getProductList or AddItemToContainer start a ListLoadTask for one page. Most handlers share the
 * head bar position index (0 for home, i + 1 for catalog i), selectorIndex for the flipper page
 * and the key_pop_item_id preference for the chosen popup button, so these must be kept in step.
 */
package com.veltelix.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.account.user.login.prefs.AccountPrefs;
import com.veltelix.park.R;
import com.veltelix.park.adapter.ProductAdapter;
import com.veltelix.park.data.CatalogBatch;
import com.veltelix.park.data.CatalogConditions;
import com.veltelix.park.data.CatalogDao;
import com.veltelix.park.data.ConditionValues;
import com.veltelix.park.data.MamaRecommendBatch;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecommendBatch;
import com.veltelix.park.data.StoreGoodsDao;
import com.veltelix.park.lib.internal.ItemClickListener;
import com.veltelix.park.lib.internal.ItemListView;
import com.veltelix.park.lib.internal.MultiColumnPullToRefreshListView;
import com.veltelix.park.lib.internal.OnLoadMoreListener;
import com.veltelix.park.lib.internal.OnRefreshListener;
import com.veltelix.park.net.NetImageView;
import com.veltelix.park.parser.StoreGoodsLoveParser;
import com.veltelix.park.parser.StoreParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One object serves every listener role on the screen: clicks on tiles, tabs, popup buttons and
 * the favorite box, touch swipes on the flipper, the favorite box's checked change, the selector
 * group's checked change, and the list's load-more, refresh and item-click callbacks.
 */
public class StoreFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, OnLoadMoreListener,
		OnRefreshListener, ItemClickListener {
	/**
	 * Home tiles, one row per tile; row i belongs to imageViews[i], and targets[i] chooses between
	 * catalog link (0), single goods (1) and web page (2).
	 */
	MamaRecommendBatch mProduct;
	/**
	 * Selector dots, one per flipper page; each dot's id is its page number plus SELECTOR_ID.
	 */
	RadioGroup mSelector;
	private RadioGroup mHeadBarItems;
	private ViewFlipper mViewFlipper;
	/**
	 * Flipper pages; selectorIndex indexes every array in this batch.
	 */
	RecommendBatch mBigRecommend;
	/**
	 * Catalogs with their condition groups; array index i is head bar position i + 1.
	 */
	CatalogBatch mCatalogList;

	/**
	 * Number of flipper pages, taken from mBigRecommend.count in onCreateView; onTouch wraps
	 * selectorIndex with it, and a value of 0 turns the forward wrap off.
	 */
	int selectorCount = 0;

	/**
	 * X positions of ACTION_DOWN and ACTION_UP on the flipper; a difference of 30 or more between
	 * them counts as a swipe.
	 */
	private float oldX, newX;
	private TextView mTitle;
	private CheckBox mFavorite;
	/**
	 * Head bar position: 0 is home and i + 1 is catalog i. A tap on the favorites tab sets it to
	 * FAVORITE_SUBITEMS_ID - SUBITEMS_ID = 901, which setSubItems reads as "past the last
	 * catalog".
	 */
	private int index = 0;
	/**
	 * Current flipper page and dot. Starting at 0, it moves with swipes and with checks on the
	 * selector group.
	 */
	private int selectorIndex = 0;
	private NetImageView mLeftFirstImg;
	private NetImageView mLeftSecondImg;
	private NetImageView mTopFirstImg;
	private NetImageView mTopSecondImg;
	private NetImageView mLastImg;
	/**
	 * Id bases: dots get 1..count, catalog tabs get SUBITEMS_ID + position (100, 101, …), and the
	 * favorites tab gets FAVORITE_SUBITEMS_ID. Popup buttons number from 0 instead.
	 */
	private final int SELECTOR_ID = 1;
	private final int SUBITEMS_ID = 99;
	private final int FAVORITE_SUBITEMS_ID = 1000;
	private View mStoreHomePage;
	int lastCheckId = R.id.store_home;
	int lastCheckIndex = -1;
	private ImageView mListButton;
	/**
	 * Tiles in the order left_first, left_second, top_first, last, top_second; this order is what
	 * ties tile i to mProduct row i.
	 */
	private NetImageView[] imageViews;
	/**
	 * Table of the open popup; onClick recognises a popup button because its grandparent is this
	 * table (button, then TableRow, then TableLayout).
	 */
	private TableLayout popupTable;
	/**
	 * Page number of the goods list; callers reset it to 0 and pre-increment it, so the first
	 * request asks for page 1.
	 */
	private int current_page = 0;
	private ParkDatabaseHelper velteLixDB;
	private CatalogDao mStore;
	private StoreParser mStoreParser;
	/**
	 * Catalog whose goods the list shows; -1 until a catalog is chosen, and favorites requests
	 * pass -1 explicitly.
	 */
	int currentCatalogId = -1;
	int currentOrderType = -1;
	/**
	 * Favorites offset; getProductList resets it to 0, and every favorites request raises it by 6
	 * after the request values have been taken.
	 */
	int pos = 0;
	/**
	 * True while the list shows favorites instead of a catalog.
	 */
	boolean isFav = false;
	/**
	 * Running totals of popup buttons per condition group: lens[i] is the number of buttons in
	 * groups 0..i, so group i owns ids lens[i - 1] up to lens[i] - 1.
	 */
	private int[] lens;
	/**
	 * Total number of popup buttons for the open catalog; only ids below it are mapped to a
	 * condition in getProductList.
	 */
	private int allRowItemsCount = 0;
	private PopupWindow popupWindow = null;
	private Context context;
	/**
	 * Set by showGoodsDetail and cleared by onActivityResult.
	 */
	private boolean bGotoDetail = false;
	MultiColumnPullToRefreshListView mListView = null;
	ProductAdapter mWaterFallAdapter = null;
	private Toast toast = null;
	boolean needUpdate = true;
	/**
	 * Sent by insertDBForRecommendCategory after the cached tables were rewritten.
	 */
	final int MSG_INSERT = 0x01;
	final int MSG_UPDATE = 0x02;
	/**
	 * Started in onCreateView and cancelled in recycle.
	 */
	DataLoadTask mUpdateDataTask;
	private boolean needInsert = false;
	boolean isFirst = true;
	boolean fromHomePage = false;

	/**
	 * Receives MSG_INSERT and message 3 from this class and is also handed to each ProductAdapter.
	 */
	private Handler mHandler = new StoreFragmentHandler(this);
	/**
	 * Condition filter passed to every ListLoadTask; 0/0 means no filter, and look_all, tab taps
	 * and selector changes reset it to that.
	 */
	private int currentConditionType = 0;
	private int currentConditionValue = 0;
	private String currentConditionName = "";

	/**
	 * Only the most recent list task is kept; each AddItemToContainer call replaces the reference,
	 * and onStop cancels only the task it holds at that point.
	 */
	private ListLoadTask task = null;

	public StoreFragment() {
	}

	/**
	 * Starts an asynchronous load of one list page with the current condition filter. For
	 * favorites (queryCover true), pos moves on by 6 before the task is built; the page value the
	 * caller passed is still used unchanged.
	 */
	private void AddItemToContainer(int catalogId, int page, int pageSize,
			int orderType, boolean queryCover) {
		if (queryCover) {
			// With a first favorites request, getProductList passes pos 0 as the page, and pos is
			// 6 once this line has run.
			pos = pos + 6;
		}

		// The task takes the condition fields as they stand at this moment, so callers must set
		// them before calling.
		task = new ListLoadTask(this, context, catalogId, page, pageSize,
				orderType, currentConditionType, currentConditionValue,
				queryCover);
		task.execute(true);
	}

	/**
	 * Adds one condition group's values to the popup table, three radio buttons per row, and
	 * numbers the buttons on from preRowItemCounts so ids stay unique across groups. It returns
	 * the new running total: a first group of 5 values gets ids 0..4 and returns 5, and a second
	 * group of 4 values then gets ids 5..8 and returns 9.
	 */
	private int addPopItems(String items[], TableLayout table,
			int preRowItemCounts) {
		int count = items.length;
		// Rounds up so that a partial last row still gets a row: 5 items give 2 rows and 0 items
		// give none.
		int number_of_rows = (int) (Math.ceil(count / 3.0));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		int position = 0;
		// A separator image goes before every group that follows buttons already added; the first
		// group, with a running total of 0, gets none.
		if (preRowItemCounts != 0) {
			ImageView line = new ImageView(this.getActivity());
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 26);
			lineParams.gravity = Gravity.CENTER;
			line.setLayoutParams(lineParams);
			line.setImageDrawable(getResources().getDrawable(R.drawable.line));
			table.addView(line);
		}

		for (int i = 0; i < number_of_rows; i++) {
			TableRow row = new TableRow(this.getActivity());

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (getResources()
							.getDimension(R.dimen.store_pop_item_height)));
			layoutParams.leftMargin = (int) (getResources()
					.getDimension(R.dimen.pop_item_margin_left));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			row.setLayoutParams(layoutParams);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Stops as soon as position reaches count, so the last row may hold only one or two
			// buttons.
			for (int j = 0; j < 3 && position < count; j++, position++) {
				RadioButton btn = (RadioButton) inflater.inflate(
						R.layout.pop_item, null);
				btn.setTextColor(getResources().getColor(
						R.color.pop_item_normal));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						getResources().getDimension(
								R.dimen.store_pop_item_font_size));
				btn.setGravity(Gravity.CENTER_VERTICAL);
				btn.setText("  " + items[position] + "  ");
				// i * 3 + j equals the item's position in this group. For i = 1, j = 1 after 5
				// earlier buttons, the id is 4 + 5 = 9.
				btn.setId((i * 3 + j) + preRowItemCounts);
				btn.setOnClickListener(this);
				row.addView(btn);

			}
			table.addView(row);
		}
		// Returns the running total that the next group uses as its starting id and that lens
		// stores.
		return preRowItemCounts + items.length;
	}

	/**
	 * Rebuilds the selector dots, one per flipper page, and checks the one at selectorIndex. If
	 * the group is missing or count is 0, the existing dots stay as they are; any exception while
	 * building is only printed.
	 */
	final void addSelectorChild(int count) {
		if (mSelector == null) {
			return;
		}
		if (count == 0) {
			return;
		}
		try {
			if (mSelector != null && mSelector.getChildCount() > 0) {
				mSelector.removeAllViews();
			}
			for (int i = 0; i < count; i++) {
				RadioButton btn = new RadioButton(getActivity());
				btn.setButtonDrawable(R.drawable.checkbox);
				btn.setPadding(0, 0, (int) getResources().getDimension(
						R.dimen.viewflipper_margin), 0);
				// Ids start at SELECTOR_ID (1), so that a cleared group, which reports -1, is
				// never confused with the first page; onCheckedChanged subtracts SELECTOR_ID to
				// get the page back.
				btn.setId(i + SELECTOR_ID);
				if (i == selectorIndex) {
					btn.setChecked(true);
				} else {
					btn.setChecked(false);
				}
				mSelector.addView(btn, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Greys the home tab text, whitens the tab at position index and records the checked id; index
	 * must already point at an existing head bar child.
	 */
	private void changeHeadItem() {
		RadioButton homeButton = (RadioButton) mHeadBarItems.getChildAt(0);
		homeButton.setTextColor(getResources().getColor(R.color.check_normal));
		RadioButton checkedButton = (RadioButton) mHeadBarItems
				.getChildAt(index);
		checkedButton.setTextColor(Color.WHITE);
		lastCheckId = mHeadBarItems.getCheckedRadioButtonId();
	}

	/**
	 * Fetches fresh store data and replaces the cached tables. Offline it returns false and leaves
	 * the current batches alone; it does replace mStore first in either case. Online it loads the
	 * index through StoreParser, rebuilds all three batches from the parser's getters, and then
	 * writes them to the database. It returns true even when that write fails, because
	 * insertDBForRecommendCategory swallows its exception.
	 */
	final boolean dataPreparation(boolean update) {
		mStore = new CatalogDao(velteLixDB);
		if (!VelteLixUtils.isNetworkAvailable(getActivity())) {
			return false;
		}
		mStoreParser = new StoreParser();
		if (mStoreParser != null) {
			mStoreParser.loadStoreIndex(getActivity());
			// Only the big recommend batch receives descriptions; the product batch constructor
			// below takes one argument fewer. Both receive an empty int array and an empty String
			// array in the second and fourth positions.
			mBigRecommend = new RecommendBatch(mStoreParser
					.getBigRecommendCount(), new int[0], mStoreParser
					.getBigRecommendPicUrls(), new String[0], mStoreParser
					.getBigRecommendTargets(), mStoreParser
					.getBigRecommendCatalogIds(), mStoreParser
					.getBigRecommendIds(), mStoreParser.getBigRecommendLoves(),
					mStoreParser.getBigRecommendUrls(), mStoreParser
							.getBigRecommendTitles(), mStoreParser
							.getBigRecommendConditionTypes(), mStoreParser
							.getBigRecommendConditionValues(), mStoreParser
							.getBigRecommendConditionNames(), mStoreParser
							.getBigRecommendPrices(), mStoreParser
							.getBigRecommendPicWidths(), mStoreParser
							.getBigRecommendPicHeights(), mStoreParser
							.getBigRecommendDescriptions());
			mProduct = new MamaRecommendBatch(mStoreParser.getProductCount(),
					new int[0], mStoreParser.getProductPicUrls(), new String[0],
					mStoreParser.getProductTargets(), mStoreParser
							.getProductCatalogIds(), mStoreParser
							.getProductIds(), mStoreParser.getProductLoves(),
					mStoreParser.getProductUrls(), mStoreParser
							.getProductTitles(), mStoreParser
							.getProductConditionTypes(), mStoreParser
							.getProductConditionValues(), mStoreParser
							.getProductConditionNames(), mStoreParser
							.getProductPrices(), mStoreParser
							.getProductPicWidths(), mStoreParser
							.getProductPicHeights());
			// getConditionList reads the same parser state, so loadStoreIndex must already have
			// run.
			mCatalogList = new CatalogBatch(mStoreParser.getCatalogCount(),
					new int[0], mStoreParser.getCatalogImages(), new String[0],
					mStoreParser.getCatalogNames(), mStoreParser
							.getCatalogIds(), getConditionList(), mStoreParser
							.getCatalogConditionCounts());
		}
		// The database is rewritten on every successful fetch, so the next onCreateView draws from
		// this data.
		insertDBForRecommendCategory();
		return true;
	}

	/**
	 * Copies the parser's per-catalog condition data into one CatalogConditions per catalog.
	 * Catalog i gets conditionCounts[i] groups, each with its type, type name and valueCounts[j]
	 * value name and value pairs. For example, counts {3, 2} give valueGroups[0] three pairs and
	 * valueGroups[1] two.
	 */
	private CatalogConditions[] getConditionList() {
		CatalogConditions mConditionList[] = new CatalogConditions[mStoreParser
				.getCatalogCount()];
		for (int i = 0; i < mStoreParser.getCatalogCount(); i++) {
			mConditionList[i] = new CatalogConditions();
			mConditionList[i].conditionTypes = new int[mStoreParser
					.getCatalogConditionCounts()[i]];
			mConditionList[i].conditionTypeNames = new String[mStoreParser
					.getCatalogConditionCounts()[i]];
			mConditionList[i].valueCounts = new int[mStoreParser
					.getCatalogConditionCounts()[i]];
			mConditionList[i].valueGroups = new ConditionValues[mStoreParser
					.getCatalogConditionCounts()[i]];
			// The parser getters are called again on every pass, and each one returns a whole
			// array that is then indexed.
			for (int j = 0; j < mStoreParser.getCatalogConditionCounts()[i]; j++) {
				mConditionList[i].conditionTypes[j] = mStoreParser
						.getCatalogConditionTypes(i)[j];
				mConditionList[i].conditionTypeNames[j] = mStoreParser
						.getCatalogConditionTypeNames(i)[j];
				mConditionList[i].valueCounts[j] = mStoreParser
						.getCatalogValueCounts(i)[j];
				mConditionList[i].valueGroups[j] = new ConditionValues();
				mConditionList[i].valueGroups[j].valueNames = new String[mConditionList[i].valueCounts[j]];
				mConditionList[i].valueGroups[j].values = new int[mConditionList[i].valueCounts[j]];
				for (int k = 0; k < mConditionList[i].valueCounts[j]; k++) {
					mConditionList[i].valueGroups[j].valueNames[k] = mStoreParser
							.getConditionValueNames(i, j)[k];
					mConditionList[i].valueGroups[j].values[k] = mStoreParser
							.getConditionValues(i, j)[k];
					// Logs every value name with its catalog and group indices under the "prime"
					// tag.
					Logger.log("prime", "(i, j) = (" + i + ", " + j + ") = "
							+ mConditionList[i].valueGroups[j].valueNames[k]);
				}
			}
		}
		return mConditionList;
	}

	/**
	 * Rebuilds the three batches from the local tables and returns true only when all three
	 * queries return rows. It returns false at the first empty query, so the batches after that
	 * stay as freshly constructed empty objects. Which columns are read depends on the row's
	 * target: 0 reads the catalog link and condition, 1 reads the goods fields, and 2 reads a web
	 * URL. The onClick branches follow the same split.
	 */
	final boolean getDataFromLocalDB() {
		mStore = new CatalogDao(velteLixDB);
		Cursor bCursor = mStore.queryHomeRecommend();
		mBigRecommend = new RecommendBatch();
		mProduct = new MamaRecommendBatch();
		mCatalogList = new CatalogBatch();
		// With no cached big recommends, nothing else is loaded.
		if (bCursor != null && bCursor.getCount() > 0) {
			mBigRecommend.count = bCursor.getCount();
			mBigRecommend.rowIds = new int[mBigRecommend.count];
			mBigRecommend.catalogIds = new int[mBigRecommend.count];
			mBigRecommend.ids = new int[mBigRecommend.count];
			mBigRecommend.titles = new String[mBigRecommend.count];
			mBigRecommend.loves = new int[mBigRecommend.count];
			mBigRecommend.describles = new String[mBigRecommend.count];
			mBigRecommend.prices = new double[mBigRecommend.count];
			mBigRecommend.picWidths = new int[mBigRecommend.count];
			mBigRecommend.picHeights = new int[mBigRecommend.count];
			mBigRecommend.picUrls = new String[mBigRecommend.count];
			mBigRecommend.picPaths = new String[mBigRecommend.count];
			mBigRecommend.targets = new int[mBigRecommend.count];
			mBigRecommend.urls = new String[mBigRecommend.count];
			mBigRecommend.conditionTypes = new int[mBigRecommend.count];
			mBigRecommend.conditionValues = new int[mBigRecommend.count];
			mBigRecommend.conditionNames = new String[mBigRecommend.count];
			for (int i = 0; i < mBigRecommend.count; i++) {
				bCursor.moveToPosition(i);
				mBigRecommend.rowIds[i] = bCursor.getInt(bCursor
						.getColumnIndex("_id"));
				mBigRecommend.targets[i] = bCursor.getInt(bCursor
						.getColumnIndex("target"));
				mBigRecommend.picUrls[i] = bCursor.getString(bCursor
						.getColumnIndex("pic_url"));
				// Only the fields for the row's target are filled; other slots keep their array
				// defaults (0, 0.0 or null).
				if (mBigRecommend.targets[i] == 0) {
					mBigRecommend.catalogIds[i] = bCursor.getInt(bCursor
							.getColumnIndex("catalog_id"));
					mBigRecommend.conditionTypes[i] = bCursor.getInt(bCursor
							.getColumnIndex("condition_type"));
					mBigRecommend.conditionValues[i] = bCursor.getInt(bCursor
							.getColumnIndex("condition_value"));
					mBigRecommend.conditionNames[i] = bCursor.getString(bCursor
							.getColumnIndex("condition_name"));
				} else if (mBigRecommend.targets[i] == 1) {
					mBigRecommend.titles[i] = bCursor.getString(bCursor
							.getColumnIndex("title"));
					mBigRecommend.ids[i] = bCursor.getInt(bCursor
							.getColumnIndex("id"));
					mBigRecommend.loves[i] = bCursor.getInt(bCursor
							.getColumnIndex("love"));
					mBigRecommend.describles[i] = bCursor.getString(bCursor
							.getColumnIndex("describle"));
					mBigRecommend.prices[i] = bCursor.getDouble(bCursor
							.getColumnIndex("price"));
					mBigRecommend.picWidths[i] = bCursor.getInt(bCursor
							.getColumnIndex("pic_width"));
					mBigRecommend.picHeights[i] = bCursor.getInt(bCursor
							.getColumnIndex("pic_height"));
				} else if (mBigRecommend.targets[i] == 2) {
					mBigRecommend.urls[i] = bCursor.getString(bCursor
							.getColumnIndex("url"));
				}
			}
			bCursor.close();
		} else {
			return false;
		}

		// queryRecommend(false) yields the home tiles, and showCatalogInfo reads
		// queryRecommend(true) with the same column layout.
		Cursor pCursor = mStore.queryRecommend(false);
		if (pCursor != null && pCursor.getCount() > 0) {
			mProduct.count = pCursor.getCount();
			mProduct.rowIds = new int[mProduct.count];
			mProduct.catalogIds = new int[mProduct.count];
			mProduct.ids = new int[mProduct.count];
			mProduct.titles = new String[mProduct.count];
			mProduct.loves = new int[mProduct.count];
			mProduct.prices = new double[mProduct.count];
			mProduct.picWidths = new int[mProduct.count];
			mProduct.picHeights = new int[mProduct.count];
			mProduct.picUrls = new String[mProduct.count];
			mProduct.picPaths = new String[mProduct.count];
			mProduct.targets = new int[mProduct.count];
			mProduct.urls = new String[mProduct.count];
			mProduct.conditionTypes = new int[mProduct.count];
			mProduct.conditionValues = new int[mProduct.count];
			mProduct.conditionNames = new String[mProduct.count];
			for (int i = 0; i < mProduct.count; i++) {
				pCursor.moveToPosition(i);
				mProduct.rowIds[i] = pCursor
						.getInt(pCursor.getColumnIndex("_id"));
				mProduct.targets[i] = pCursor.getInt(pCursor
						.getColumnIndex("target"));
				if (mProduct.targets[i] == 0) {
					mProduct.catalogIds[i] = pCursor.getInt(pCursor
							.getColumnIndex("catalog_id"));
					mProduct.conditionTypes[i] = pCursor.getInt(pCursor
							.getColumnIndex("condition_type"));
					mProduct.conditionValues[i] = pCursor.getInt(pCursor
							.getColumnIndex("condition_value"));
					mProduct.conditionNames[i] = pCursor.getString(pCursor
							.getColumnIndex("condition_name"));
				} else if (mProduct.targets[i] == 1) {
					mProduct.ids[i] = pCursor
							.getInt(pCursor.getColumnIndex("id"));
					mProduct.loves[i] = pCursor.getInt(pCursor
							.getColumnIndex("love"));
					mProduct.titles[i] = pCursor.getString(pCursor
							.getColumnIndex("title"));
					mProduct.prices[i] = pCursor.getDouble(pCursor
							.getColumnIndex("price"));
					mProduct.picWidths[i] = pCursor.getInt(pCursor
							.getColumnIndex("pic_width"));
					mProduct.picHeights[i] = pCursor.getInt(pCursor
							.getColumnIndex("pic_height"));
				} else if (mProduct.targets[i] == 2) {
					mProduct.urls[i] = pCursor.getString(pCursor
							.getColumnIndex("url"));
				}
				mProduct.picUrls[i] = pCursor.getString(pCursor
						.getColumnIndex("pic_url"));
			}
			pCursor.close();
		} else {
			return false;
		}
		// Reads catalogs and then, for each one, its condition types and then each type's values.
		// N catalogs with T types each cost 1 + N + N × T queries.
		Cursor cursor = mStore.queryCatalogList();
		if (cursor != null && cursor.getCount() > 0) {
			mCatalogList.rowIds = new int[mCatalogList.count];
			mCatalogList.count = cursor.getCount();
			mCatalogList.catalogIds = new int[mCatalogList.count];
			mCatalogList.names = new String[mCatalogList.count];
			mCatalogList.picUrls = new String[mCatalogList.count];
			mCatalogList.conditionCounts = new int[mCatalogList.count];
			mCatalogList.conditions = new CatalogConditions[mCatalogList.count];
			for (int i = 0; i < mCatalogList.count; i++) {
				cursor.moveToPosition(i);
				mCatalogList.conditions[i] = new CatalogConditions();
				mCatalogList.catalogIds[i] = cursor.getInt(cursor
						.getColumnIndex("catalog_id"));
				mCatalogList.names[i] = cursor.getString(cursor
						.getColumnIndex("name"));
				mCatalogList.picUrls[i] = cursor.getString(cursor
						.getColumnIndex("pic_url"));
				// A catalog with no condition rows keeps conditionCounts 0 and null condition
				// arrays, and initPopWindow then builds an empty popup for it.
				Cursor sCursor = mStore
						.queryConditionTypes(mCatalogList.catalogIds[i]);
				if (sCursor != null && sCursor.getCount() > 0) {
					mCatalogList.conditionCounts[i] = sCursor.getCount();
					mCatalogList.conditions[i].conditionTypes = new int[mCatalogList.conditionCounts[i]];
					mCatalogList.conditions[i].conditionTypeNames = new String[mCatalogList.conditionCounts[i]];
					mCatalogList.conditions[i].valueCounts = new int[mCatalogList.conditionCounts[i]];
					mCatalogList.conditions[i].valueGroups = new ConditionValues[mCatalogList.conditionCounts[i]];
					for (int j = 0; j < mCatalogList.conditionCounts[i]; j++) {
						sCursor.moveToPosition(j);
						mCatalogList.conditions[i].conditionTypes[j] = sCursor.getInt(sCursor
								.getColumnIndex("condition_type"));
						mCatalogList.conditions[i].conditionTypeNames[j] = sCursor.getString(sCursor
								.getColumnIndex("condition_type_name"));
						Cursor tCursor = mStore.queryConditions(
								mCatalogList.catalogIds[i], mCatalogList.conditions[i].conditionTypes[j]);
						// A type without value rows keeps valueCounts 0 and a null value group.
						if (tCursor != null && tCursor.getCount() > 0) {
							mCatalogList.conditions[i].valueCounts[j] = tCursor.getCount();
							mCatalogList.conditions[i].valueGroups[j] = new ConditionValues();
							mCatalogList.conditions[i].valueGroups[j].valueNames = new String[mCatalogList.conditions[i].valueCounts[j]];
							mCatalogList.conditions[i].valueGroups[j].values = new int[mCatalogList.conditions[i].valueCounts[j]];
							for (int k = 0; k < mCatalogList.conditions[i].valueCounts[j]; k++) {
								tCursor.moveToPosition(k);
								mCatalogList.conditions[i].valueGroups[j].valueNames[k] = tCursor
										.getString(tCursor
												.getColumnIndex("condition_name"));
								mCatalogList.conditions[i].valueGroups[j].values[k] = tCursor
										.getInt(tCursor
												.getColumnIndex("condition_value"));
								Logger.log("prime1", "(i, j) = (" + i + ", " + j
										+ ") = " + mCatalogList.conditions[i].valueGroups[j].valueNames[k]);
							}
						}
					}
				}
			}
			cursor.close();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Switches the screen to the goods list and loads its first page. Favorites ask for 6 rows
	 * from offset 0. Otherwise a tapped popup button is turned into a condition type and value
	 * through lens, and page 1 is requested with 12 rows. Other views carry resource ids, and only
	 * popup buttons, numbered from 0 up to allRowItemsCount - 1, pass the id check.
	 */
	private void getProductList(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Reset to 0 so that the pre-increment below requests page 1.
		current_page = 0;
		currentOrderType = 0;
		mStoreHomePage.setVisibility(View.GONE);
		if (mListView.getVisibility() != View.VISIBLE) {
			showListBtn(true);
			mListView.setVisibility(View.VISIBLE);
		}

		initLayoutForNew();
		pos = 0;
		if (isFav) {
			pos = 0;
			AddItemToContainer(-1, pos, 6, currentOrderType, isFav);
		} else {
			// The popup mapping reads mCatalogList at index - 1, so a catalog tab must be
			// selected, and lens must belong to the popup that produced v.
			if (v != null && v.getId() < allRowItemsCount) {
				// Finds the first group whose running total is greater than the id. With lens {5,
				// 9}, id 7 fails 7 < 5 and passes 7 < 9, so group 1 is chosen with value index 7 -
				// lens[0] = 2.
				for (int i = 0; i < mCatalogList.conditionCounts[index - 1]; i++) {
					if (i == 0) {
						if (v.getId() < lens[i]) {
							currentConditionType = mCatalogList.conditions[index - 1].conditionTypes[i];
							currentConditionValue = mCatalogList.conditions[index - 1].valueGroups[i].values[v
									.getId()];
							break;
						}
					} else {
						if (v.getId() < lens[i]) {
							currentConditionType = mCatalogList.conditions[index - 1].conditionTypes[i];
							currentConditionValue = mCatalogList.conditions[index - 1].valueGroups[i].values[v
									.getId() - lens[i - 1]];
							break;
						}
					}
					Logger.log("prime", "currentConditionType = "
							+ currentConditionType);
					Logger.log("prime", "currentConditionValue = "
							+ currentConditionValue);
				}
			}
			// Uses whatever condition filter is set; tiles, the flipper and showCatalogInfo set it
			// before calling, and look_all clears it.
			AddItemToContainer(currentCatalogId, ++current_page, 12,
					currentOrderType, isFav);
		}
	}

	/**
	 * Gives the static CachedLists fresh empty lists and a new ProductAdapter that holds them, so
	 * the adapter and onItemClick work on the same lists. The adapter also receives
	 * currentCatalogId at this moment, so callers set the catalog first. productTags is renewed
	 * but not passed to the adapter.
	 */
	private void initLayoutForNew() {
		CachedLists.ids = new ArrayList<>();
		CachedLists.descriptions = new ArrayList<>();
		CachedLists.productTags = new ArrayList<>();
		CachedLists.picWidths = new ArrayList<>();
		CachedLists.picHeights = new ArrayList<>();
		CachedLists.picUrls = new ArrayList<>();
		CachedLists.titles = new ArrayList<>();
		CachedLists.loves = new ArrayList<>();
		CachedLists.prices = new ArrayList<>();
		// These clear calls act on the lists created just above.
		CachedLists.ids.clear();
		CachedLists.descriptions.clear();
		CachedLists.picWidths.clear();
		CachedLists.picHeights.clear();
		CachedLists.picUrls.clear();
		CachedLists.titles.clear();
		CachedLists.loves.clear();
		CachedLists.prices.clear();
		mWaterFallAdapter = new ProductAdapter(getActivity(), CachedLists.picUrls,
				CachedLists.titles, CachedLists.loves, CachedLists.prices, CachedLists.picWidths,
				CachedLists.picHeights, CachedLists.ids, CachedLists.descriptions, currentCatalogId,
				mHandler);
		mListView.setAdapter(mWaterFallAdapter);
	}

	/**
	 * Opens the condition popup under the list button for the catalog at head bar position index,
	 * which must be at least 1. It adds one button group per condition type, records the running
	 * totals in lens and the total in allRowItemsCount, and checks and colours the button whose id
	 * key_pop_item_id holds.
	 */
	private void initPopWindow(final View idView, int index) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View popView = mInflater.inflate(R.layout.pop_up_window, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(popView);
		popupWindow.setFocusable(true);
		popView.findViewById(R.id.look_all).setOnClickListener(this);
		popupTable = (TableLayout) popView.findViewById(R.id.table);
		// Sized one larger than the number of groups; only the first conditionCounts entries are
		// filled, and the first group's total overwrites lens[0].
		lens = new int[mCatalogList.conditionCounts[index - 1] + 1];
		lens[0] = 0;
		for (int i = 0; i < mCatalogList.conditionCounts[index - 1]; i++) {
			if (i == 0) {
				lens[i] = addPopItems(mCatalogList.conditions[index - 1].valueGroups[i].valueNames,
						popupTable, 0);
			} else {
				lens[i] = addPopItems(mCatalogList.conditions[index - 1].valueGroups[i].valueNames,
						popupTable, lens[i - 1]);
			}
		}
		// The last running total is the number of buttons. Groups of 5 and 4 give lens {5, 9, 0}
		// and allRowItemsCount 9; a catalog without types gives 0.
		allRowItemsCount = mCatalogList.conditionCounts[index - 1] > 0 ? lens[mCatalogList.conditionCounts[index - 1] - 1] : 0;
		popupWindow.showAsDropDown(idView, popupWindow.getWidth(), 20);
		String idStr = VelteLixUtils.getPrefString(getActivity(),
				"key_pop_item_id");
		// A missing preference counts as -1, meaning no button is selected. This class only ever
		// stores String.valueOf of an int, so parseInt receives digits.
		idStr = idStr == null ? "-1" : idStr;
		int id = Integer.parseInt(idStr);
		// 0 is a valid popup id (the first value of the first group), so only negative values are
		// skipped.
		if (id >= 0) {
			RadioButton b = (RadioButton) popView.findViewById(id);
			if (b != null) {
				b.setChecked(true);
				b.setTextColor(getResources().getColor(
						R.color.pop_item_selected));
			}
		}
	}

	/**
	 * Replaces the cached home data: it clears the recommend storage, inserts big recommends and
	 * tiles, clears catalogs and conditions, and inserts the catalogs. MSG_INSERT is sent only
	 * when every step succeeded. An exception skips the remaining steps and the message and is
	 * only logged.
	 */
	private void insertDBForRecommendCategory() {
		try {
			// Clearing before inserting keeps repeated fetches from piling up duplicate rows.
			mStore.clearRecommend();
			mStore.insertBatch(mBigRecommend);
			mStore.insertBatch(mProduct);
			mStore.clearCatalogList();
			mStore.clearCatalogConditions();
			mStore.insertBatch(mCatalogList);
			mHandler.sendEmptyMessage(MSG_INSERT);
		} catch (Exception e) {
			Logger.log("prime", "delete exception");
		}
	}

	/**
	 * Frees the views and the static list data when the view is destroyed. It releases the tile
	 * images, the flipper, the list, the home page, the head bar and the selector and nulls them,
	 * clears and nulls every CachedLists list, and cancels DataLoadTask. Afterwards the fields are
	 * null until onCreateView assigns them again. An exception is printed and leaves the later
	 * steps undone.
	 */
	private void recycle() {
		try {
			// Releases tiles in order and stops at the first null entry.
			if (imageViews != null) {
				for (int i = 0; i < imageViews.length; i++) {
					if (imageViews[i] != null) {
						VelteLixUtils.releaseView(imageViews[i]);
						imageViews[i] = null;
					} else {
						break;
					}
				}
			}
			VelteLixUtils.releaseView(mViewFlipper);
			VelteLixUtils.releaseView(mListView);
			VelteLixUtils.releaseView(mStoreHomePage);
			VelteLixUtils.releaseView(mHeadBarItems);
			VelteLixUtils.releaseView(mSelector);
			mListView.removeAllViews();
			mViewFlipper = null;
			mListView = null;
			mStoreHomePage = null;
			mHeadBarItems = null;
			mSelector = null;
			// Lists are emptied before their references are dropped.
			CachedLists.productTags.clear();
			CachedLists.descriptions.clear();
			CachedLists.ids.clear();
			CachedLists.picHeights.clear();
			CachedLists.loves.clear();
			CachedLists.prices.clear();
			CachedLists.titles.clear();
			CachedLists.picUrls.clear();
			CachedLists.picWidths.clear();
			CachedLists.productTags = null;
			CachedLists.descriptions = null;
			CachedLists.ids = null;
			CachedLists.picHeights = null;
			CachedLists.loves = null;
			CachedLists.prices = null;
			CachedLists.titles = null;
			CachedLists.picUrls = null;
			CachedLists.picWidths = null;
			// Cancels the data task only if it exists and is not already cancelled.
			if (mUpdateDataTask != null && !mUpdateDataTask.isCancelled()) {
				mUpdateDataTask.cancel(true);
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a catalog id, condition type and value into the flat popup button id that
	 * addPopItems would give, stores it in key_pop_item_id and returns it. The id is the value
	 * counts of all earlier groups plus the value's index: counts {5, 4}, with the type in group 1
	 * and the value at index 2, give 5 + 2 = 7. conditionName is not read.
	 */
	private int saveIndex(int catalogId, int conditionType,
			int conditionValue, String conditionName) {
		// 1-based position of the catalog, 0 when it is not in the list
		int catalogPosition = 0;
		int typeIndex = -1;
		int valueIndex = -1;
		int saveIndex = 0;
		int type;
		for (int i = 0; i < mCatalogList.count; i++) {
			if (catalogId == mCatalogList.catalogIds[i]) {
				catalogPosition = i + 1;
				break;
			}
		}
		// For a catalog that is not in the list, nothing is stored and 0 is returned.
		if (catalogPosition > 0) {
			// Does not stop at a match, so if a type appears twice the later group wins; the same
			// holds for values below.
			for (int i = 0; i < mCatalogList.conditionCounts[catalogPosition - 1]; i++) {
				if (conditionType == mCatalogList.conditions[catalogPosition - 1].conditionTypes[i]) {
					typeIndex = i;
				}
			}
			// For a type the catalog does not have, saveIndex stays 0 and "0" is stored.
			if (typeIndex >= 0) {
				for (int j = 0; j < mCatalogList.conditions[catalogPosition - 1].valueCounts[typeIndex]; j++) {
					if (conditionValue == mCatalogList.conditions[catalogPosition - 1].valueGroups[typeIndex].values[j]) {
						valueIndex = j;
					}
				}
				int k = 0;
				for (type = 0; type < typeIndex; type++) {
					k += mCatalogList.conditions[catalogPosition - 1].valueCounts[type];
				}
				k += valueIndex;
				saveIndex = k;
			}
			// Written only for a known catalog, so initPopWindow can check that button the next
			// time the popup opens.
			VelteLixUtils.putPrefString(
					getActivity(), "key_pop_item_id",
					String.valueOf(saveIndex));
		}
		return saveIndex;
	}

	/**
	 * Rebuilds the flipper pages from the URLs, skipping null entries. The favorite box is shown
	 * only when the first big recommend is a single goods; its click listener is set in
	 * onCreateView, so setting its state never submits a love.
	 */
	final void setFlipperViewByUrl(String imgUrls[], String love, String title) {
		if (mViewFlipper != null && mViewFlipper.getChildCount() > 0) {
			mViewFlipper.removeAllViews();
		}
		NetImageView imgView = null;
		for (int i = 0; i < imgUrls.length; i++) {
			imgView = new NetImageView(getActivity()
					.getApplicationContext());
			if (imgUrls[i] != null) {
				imgView.setUrl(imgUrls[i], true);
				imgView.setScaleType(ScaleType.FIT_XY);
				mViewFlipper.addView(imgView);
			}
		}
		// Reads page 0 because the flipper starts on its first page; with no big recommends this
		// throws, which onCreateView's catch absorbs.
		if (mBigRecommend.targets[0] == 1) {
			mFavorite.setVisibility(View.VISIBLE);
			mFavorite.setText(love);
		} else {
			mFavorite.setVisibility(View.INVISIBLE);
		}
		mTitle.setText(title);
	}

	/**
	 * Gives tile i the URL at index i, in imageViews order; null URLs leave a tile unchanged. If
	 * fewer than five URLs are given, the tiles up to that point are set and the index exception
	 * is printed. requestFocus is not read.
	 */
	final void setImageForProduct(String[] imgUrls, boolean requestFocus) {
		if (imageViews == null) {
			return;
		}
		try {
			for (int i = 0; i < imageViews.length; i++) {
				if (imgUrls[i] != null) {
					imageViews[i].setUrl(imgUrls[i], true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the head bar after the home button: one tab per catalog name at positions 1..n with
	 * ids SUBITEMS_ID + position, then the favorites tab at n + 1 with FAVORITE_SUBITEMS_ID. Names
	 * {"A", "B"} give ids 100 and 101, then 1000. The tab matching index is checked again. A null
	 * array leaves the head bar untouched.
	 */
	final void setSubItems(String[] items) {
		if (items == null) {
			return;
		}
		if (mHeadBarItems != null) {
			int itemCount = mHeadBarItems.getChildCount();
			// Removing at position 1 itemCount - 1 times strips every child after home, because
			// the remaining children shift left each time.
			for (int i = 1; i < itemCount; i++) {
				mHeadBarItems.removeViewAt(1);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// With index 0 the home page is current, so home is checked.
		if (index == 0) {
			RadioButton homeBtn = (RadioButton) mHeadBarItems
					.findViewById(R.id.store_home);
			homeBtn.setChecked(true);
		}
		// Loop position i is both the tab's head bar position and catalog index i - 1, which the
		// tab click handler relies on when it subtracts SUBITEMS_ID.
		for (int i = 1; i < items.length + 1; i++) {
			RadioButton item = (RadioButton) inflater.inflate(
					R.layout.head_subitem_radiobutton, null);
			item.setLayoutParams(new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.sub_item_width),
					(int) getResources().getDimension(R.dimen.sub_item_height)));
			item.setGravity(Gravity.CENTER);
			item.setText(items[i - 1]);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			item.setTextColor(getResources().getColor(R.color.check_normal));
			item.setId(i + SUBITEMS_ID);
			item.setOnClickListener(this);
			// Keeps the current catalog tab checked across a rebuild.
			if (i == index) {
				item.setChecked(true);
			}
			mHeadBarItems.addView(item, i);
		}
		RadioButton item = (RadioButton) inflater.inflate(
				R.layout.head_subitem_radiobutton, null);
		item.setLayoutParams(new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.sub_item_width),
				(int) getResources().getDimension(R.dimen.sub_item_height)));
		item.setGravity(Gravity.CENTER);
		item.setText(R.string.myfav);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		item.setTextColor(getResources().getColor(R.color.check_normal));
		item.setId(FAVORITE_SUBITEMS_ID);
		item.setOnClickListener(this);
		// index values past the last catalog, such as 901 from a favorites tap, belong to the
		// favorites tab.
		if (index > items.length) {
			item.setChecked(true);
		}
		mHeadBarItems.addView(item, items.length + 1);
	}

	/**
	 * Acts like a tile tap for row index of the recommend rows returned by queryRecommend(true).
	 * It loads those rows from the database, returns silently when there are none or the network
	 * check fails, and then opens the catalog list, the goods detail or a web page according to
	 * the row's target. The parameter hides the field, so the head bar position is set through
	 * this.index.
	 */
	final void showCatalogInfo(final int index) {
		mStore = new CatalogDao(velteLixDB);
		int i;
		MamaRecommendBatch products = new MamaRecommendBatch();
		// A new CatalogDao replaces mStore on every call.
		Cursor cursor = mStore.queryRecommend(true);
		if (cursor != null && cursor.getCount() > 0) {
			products.count = cursor.getCount();
			products.rowIds = new int[products.count];
			products.catalogIds = new int[products.count];
			products.ids = new int[products.count];
			products.titles = new String[products.count];
			products.loves = new int[products.count];
			products.prices = new double[products.count];
			products.picWidths = new int[products.count];
			products.picHeights = new int[products.count];
			products.picUrls = new String[products.count];
			products.picPaths = new String[products.count];
			products.targets = new int[products.count];
			products.urls = new String[products.count];
			products.conditionTypes = new int[products.count];
			products.conditionValues = new int[products.count];
			products.conditionNames = new String[products.count];
			for (i = 0; i < products.count; i++) {
				cursor.moveToPosition(i);
				products.rowIds[i] = cursor.getInt(cursor
						.getColumnIndex("_id"));
				products.targets[i] = cursor.getInt(cursor
						.getColumnIndex("target"));
				if (products.targets[i] == 0) {
					products.catalogIds[i] = cursor.getInt(cursor
							.getColumnIndex("catalog_id"));
					products.conditionTypes[i] = cursor.getInt(cursor
							.getColumnIndex("condition_type"));
					products.conditionValues[i] = cursor.getInt(cursor
							.getColumnIndex("condition_value"));
					products.conditionNames[i] = cursor.getString(cursor
							.getColumnIndex("condition_name"));
				} else if (products.targets[i] == 1) {
					products.ids[i] = cursor.getInt(cursor
							.getColumnIndex("id"));
					products.loves[i] = cursor.getInt(cursor
							.getColumnIndex("love"));
					products.titles[i] = cursor.getString(cursor
							.getColumnIndex("title"));
					products.prices[i] = cursor.getDouble(cursor
							.getColumnIndex("price"));
					products.picWidths[i] = cursor.getInt(cursor
							.getColumnIndex("pic_width"));
					products.picHeights[i] = cursor.getInt(cursor
							.getColumnIndex("pic_height"));
				} else if (products.targets[i] == 2) {
					products.urls[i] = cursor.getString(cursor
							.getColumnIndex("url"));
				}
				products.picUrls[i] = cursor.getString(cursor
						.getColumnIndex("pic_url"));
			}
			cursor.close();
		} else {
			return;
		}
		// Runs after the rows are read, so reading the database still happens offline.
		if (!NetworkUtils.checkNetworkWithToast(getActivity()))
			return;
		// index must be below products.count; no bounds check is made.
		if (products.targets[index] == 0) {
			currentCatalogId = products.catalogIds[index];
			currentConditionValue = products.conditionValues[index];
			currentConditionType = products.conditionTypes[index];
			currentConditionName = products.conditionNames[index];
			saveIndex(currentCatalogId, currentConditionType,
					currentConditionValue, currentConditionName);
			isFav = false;
			getProductList(null);
			mListButton.setEnabled(true);
			// If the catalog is not in the head bar, this.index keeps its old value and that tab
			// is the one recoloured below.
			for (i = 0; i < mCatalogList.count; i++) {
				if (currentCatalogId == mCatalogList.catalogIds[i]) {
					this.index = i + 1;
					mHeadBarItems.check(mHeadBarItems
							.getChildAt(i + 1).getId());
					break;
				}
			}
			RadioButton homeButton = (RadioButton) mHeadBarItems.getChildAt(0);
			homeButton.setTextColor(getResources()
					.getColor(R.color.check_normal));
			RadioButton checkedButton = (RadioButton) mHeadBarItems
					.getChildAt(this.index);
			checkedButton.setTextColor(Color.WHITE);
			lastCheckId = mHeadBarItems.getCheckedRadioButtonId();
		} else if (products.targets[index] == 1) {
			showGoodsDetail(products.ids[index], products.titles[index],
					products.prices[index], products.picUrls[index],
					products.loves[index], "", products.catalogIds[index]);
		} else if (products.targets[index] == 2) {
			Intent startIntent = new Intent(getActivity(),
					WebViewActivity.class);
			startIntent.putExtra("url", products.urls[index]);
			startActivity(startIntent);
		}
	}

	/**
	 * Shows the enabled list icon only in catalog listings; a disabled button receives no clicks,
	 * so initPopWindow cannot run from home or favorites.
	 */
	private void showListBtn(boolean show) {
		if (show) {
			mListButton.setImageResource(R.drawable.list_btn);
			mListButton.setEnabled(true);
		} else {
			mListButton.setImageResource(R.drawable.list);
			mListButton.setEnabled(false);
		}
	}

	/**
	 * Builds the account screen object with IS_ACCOUNT, marks it not inner, and shows its login
	 * dialog right away.
	 */
	final void showLoginDialog() {
		SetBottomFramgment setBottom = SetBottomFramgment.newInstance(
				getActivity(), SetBottomFramgment.IS_ACCOUNT);
		setBottom.isInner = false;
		Dialog setDialog = setBottom.getLoginDialg(getActivity());
		setDialog.show();
	}

	/**
	 * Runs on LoveSubmitThread. Without a logged-in user it only sends message 3. Otherwise it
	 * updates the love on the server and, once the server has taken it, adds or removes the goods
	 * in the local favorites table.
	 */
	final void submitLove(boolean isChecked, CompoundButton button) {
		String user = AccountPrefs.getUser(getActivity());
		if (TextUtils.isEmpty(user)) {
			mHandler.sendEmptyMessage(3);
		} else {
			ParkDatabaseHelper storeDB = ParkDatabaseHelper
					.getInstance(getActivity());
			// Only the big favorite box is handled; any other button does nothing once the user
			// check has passed.
			if (button.getId() == R.id.favorite_big) {
				StoreGoodsLoveParser parser = new StoreGoodsLoveParser();
				String loginKey = AccountPrefs
						.getLoginKey(getActivity()
								.getApplicationContext());
				parser.updateLove(getActivity(),
						mBigRecommend.ids[selectorIndex], loginKey, isChecked);
				// A non-zero result from the server leaves the local favorites table unchanged.
				if (parser.getResult() != 0) {
					return;
				}
				StoreGoodsDao favoriteDao = null;
				if (isChecked) {
					// The local row stores the current order type, an empty string, price 0.0 and
					// an empty string next to the goods' own id, catalog, title, love count,
					// picture URL and size.
					favoriteDao = new StoreGoodsDao(
							mBigRecommend.ids[selectorIndex],
							mBigRecommend.catalogIds[selectorIndex],
							currentOrderType,
							mBigRecommend.titles[selectorIndex], "",
							0.0, mBigRecommend.loves[selectorIndex],
							mBigRecommend.picUrls[selectorIndex], "",
							mBigRecommend.picWidths[selectorIndex],
							mBigRecommend.picHeights[selectorIndex],
							storeDB, loginKey);
					favoriteDao.insertGoods();
				} else {
					StoreGoodsDao goodsDao = new StoreGoodsDao(
							storeDB);
					goodsDao.deleteById(mBigRecommend.ids[selectorIndex]);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Clears bGotoDetail so the next onDestroyView recycles again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		bGotoDetail = false;
		Logger.log("prime", "---onActivityResult---");
	}

	/**
	 * Starts a love submission on a new LoveSubmitThread, but only when the current flipper page
	 * is a single goods (target 1). It does nothing until mBigRecommend exists. It is called
	 * directly from the favorite box's click handling.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mBigRecommend == null) {
			return;
		}
		if (mBigRecommend.targets[selectorIndex] == 1) {
			LoveSubmitThread loveThread = new LoveSubmitThread(this, isChecked, buttonView);
			loveThread.start();
		}

	}

	/**
	 * Reacts to checks on the selector group, and before that resets the condition filter and
	 * isFav on every call. A valid dot id is turned back into the page, and then the favorite box,
	 * love count, title and displayed flipper page are updated to match. A cleared group (-1)
	 * changes nothing else.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int selectorCheckId) {
		currentConditionType = 0;
		currentConditionValue = 0;
		isFav = false;
		switch (group.getId()) {
		case R.id.selector:
			if (selectorCheckId != -1) {
				// Dot ids are page + SELECTOR_ID, so id 3 shows page 2.
				selectorIndex = selectorCheckId - SELECTOR_ID;
				String loginKey = AccountPrefs.getLoginKey(getActivity());
				// The checked state is read from the local table only when a login key exists;
				// otherwise the box keeps its previous state.
				if (!TextUtils.isEmpty(loginKey)) {
					StoreGoodsDao goodsDao = new StoreGoodsDao(
							velteLixDB);
					boolean isFavorite = goodsDao.existsByIdAndLoginKey(
							mBigRecommend.ids[selectorIndex], loginKey);
					mFavorite.setChecked(isFavorite);
				}
				mFavorite.setVisibility(mBigRecommend.targets[selectorIndex] == 1 ? View.VISIBLE : View.INVISIBLE);
				mFavorite.setText(String
						.valueOf(mBigRecommend.loves[selectorIndex]));
				mTitle.setText(mBigRecommend.titles[selectorIndex]);
				mViewFlipper.setDisplayedChild(selectorIndex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Central click dispatcher. Each click first cancels a toast that is still showing, clears
	 * fromHomePage and requests garbage collection. Resource ids select the home-page controls;
	 * buttons created at runtime (tabs and popup items) fall through to default and are told apart
	 * by their parent.
	 */
	@Override
	public void onClick(final View view) {
		if (toast != null) {
			toast.cancel();
		}
		fromHomePage = false;
		System.gc();
		switch (view.getId()) {
		case R.id.top_first_img:
		case R.id.left_first_img:
		case R.id.last_img:
		case R.id.top_second_img:
		case R.id.left_second_img:
			// The tapped tile's index in imageViews selects the mProduct row; the loop stops at
			// that tile.
			for (int i = 0; i < imageViews.length; i++) {
				if (view == imageViews[i]) {
					if (NetworkUtils.checkNetworkWithToast(getActivity())) {
						isFirst = true;
						// Catalog link: set catalog and condition, store the matching popup id,
						// show the list, then select and colour the catalog's tab.
						if (mProduct.targets[i] == 0) {
							currentCatalogId = mProduct.catalogIds[i];
							currentConditionValue = mProduct.conditionValues[i];
							currentConditionType = mProduct.conditionTypes[i];
							currentConditionName = mProduct.conditionNames[i];
							saveIndex(currentCatalogId, currentConditionType,
									currentConditionValue, currentConditionName);
							isFav = false;
							getProductList(view);
							mListButton.setEnabled(true);
							// Catalog j sits at head bar position j + 1.
							for (int j = 0; j < mCatalogList.count; j++) {
								if (currentCatalogId == mCatalogList.catalogIds[j]) {
									index = j + 1;
									mHeadBarItems.check(mHeadBarItems
											.getChildAt(j + 1).getId());
									break;
								}
							}
							RadioButton homeButton = (RadioButton) mHeadBarItems
									.getChildAt(0);
							homeButton.setTextColor(getResources().getColor(
									R.color.check_normal));
							RadioButton checkedButton = (RadioButton) mHeadBarItems
									.getChildAt(index);
							checkedButton.setTextColor(Color.WHITE);
							lastCheckId = mHeadBarItems
									.getCheckedRadioButtonId();
						} else if (mProduct.targets[i] == 1) {
							showGoodsDetail(mProduct.ids[i], mProduct.titles[i],
									mProduct.prices[i], mProduct.picUrls[i],
									mProduct.loves[i], "", mProduct.catalogIds[i]);
						} else if (mProduct.targets[i] == 2) {
							Intent startIntent = new Intent(getActivity(),
									WebViewActivity.class);
							startIntent.putExtra("url", mProduct.urls[i]);
							startActivity(startIntent);
						}
					} else {
						return;
					}
					break;
				}
			}
			break;
		// Lists the current catalog without a filter and forgets the saved popup choice;
		// getProductList also closes the popup.
		case R.id.look_all:
			currentConditionType = 0;
			currentConditionValue = 0;
			VelteLixUtils.putPrefString(
					getActivity(), "key_pop_item_id",
					String.valueOf(-1));
			isFav = false;
			if (NetworkUtils.checkNetworkWithToast(getActivity())) {
				getProductList(view);
			} else {
				return;
			}
			break;
		// Returns to the home page: forgets the popup choice, empties the list, disables the list
		// button and checks home.
		case R.id.store_home:
			VelteLixUtils.putPrefString(
					getActivity(), "key_pop_item_id",
					String.valueOf(-1));
			index = 0;
			isFav = false;
			pos = 0;
			mStoreHomePage.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			showListBtn(false);
			mListButton.setImageResource(R.drawable.list);
			mListButton.setEnabled(false);
			initLayoutForNew();
			mHeadBarItems.check(R.id.store_home);
			break;
		// Opens the condition popup for the current tab; this needs index ≥ 1, which holds because
		// the button is disabled outside catalog listings.
		case R.id.list_img:
			initPopWindow(view, index);
			break;
		case R.id.favorite_big:
			// The click has already toggled the box; nobody signed in, it is unchecked again
			// before the sign-in prompt.
			if (TextUtils.isEmpty(AccountPrefs.getUser(getActivity()))) {
				mFavorite.setChecked(false);
			}
			onCheckedChanged(mFavorite, mFavorite.isChecked());
			break;
		// A tap reaches this branch only when onTouch did not treat the gesture as a swipe
		// (onTouch returns false). The current page's target decides what opens, as for the tiles.
		case R.id.big_recommend_viewflipper:
			if (NetworkUtils.checkNetworkWithToast(getActivity())) {
				if (mBigRecommend.targets[selectorIndex] == 0) {
					currentCatalogId = mBigRecommend.catalogIds[selectorIndex];
					currentConditionType = mBigRecommend.conditionTypes[selectorIndex];
					currentConditionValue = mBigRecommend.conditionValues[selectorIndex];
					currentConditionName = mBigRecommend.conditionNames[selectorIndex];
					saveIndex(currentCatalogId, currentConditionType,
							currentConditionValue, currentConditionName);
					isFav = false;
					getProductList(view);
					mListButton.setEnabled(true);
					for (int i = 0; i < mCatalogList.count; i++) {
						if (currentCatalogId == mCatalogList.catalogIds[i]) {
							index = i + 1;
							mHeadBarItems.check(mHeadBarItems.getChildAt(index)
									.getId());
							changeHeadItem();
							break;
						}
					}
				} else if (mBigRecommend.targets[selectorIndex] == 1) {
					// Accepts batches whose price or description arrays are null, passing 0.0 and
					// "" instead.
					showGoodsDetail(mBigRecommend.ids[selectorIndex],
							mBigRecommend.titles[selectorIndex],
							mBigRecommend.prices != null ? mBigRecommend.prices[selectorIndex]
									: 0.0, mBigRecommend.picUrls[selectorIndex],
							mBigRecommend.loves[selectorIndex],
							mBigRecommend.describles != null ? mBigRecommend.describles[selectorIndex]
									: "", mBigRecommend.catalogIds[selectorIndex]);
				} else if (mBigRecommend.targets[selectorIndex] == 2) {
					Intent startIntent = new Intent(getActivity(),
							WebViewActivity.class);
					startIntent.putExtra("url", mBigRecommend.urls[selectorIndex]);
					startActivity(startIntent);
				}
			} else {
				return;
			}
			break;
		default:
			// Head bar tabs. The tap has already checked the tab, so the group's checked id is the
			// tapped tab.
			if (view.getParent() == mHeadBarItems) {
				isFirst = true;
				currentConditionType = 0;
				currentConditionValue = 0;
				int checkedId = ((RadioGroup) view.getParent())
						.getCheckedRadioButtonId();
				// A catalog tab gives its position (id 101 gives 2); favorites gives 901.
				index = checkedId - SUBITEMS_ID;
				VelteLixUtils.putPrefString(
						getActivity(), "key_pop_item_id",
						String.valueOf(-1));
				lastCheckId = checkedId;
				// The preference, index and lastCheckId are already written when an empty check
				// (-1) returns here.
				if (checkedId == -1) {
					return;
				}
				current_page = 0;
				currentOrderType = 0;
				mStoreHomePage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Favorites: the list is emptied and shown. Without a user, message 3 is sent and
				// no load starts.
				if (view.getId() == FAVORITE_SUBITEMS_ID) {
					mListView.setAdapter(null);
					isFav = true;
					showListBtn(false);
					String user = AccountPrefs.getUser(getActivity());
					if (TextUtils.isEmpty(user)) {
						mHandler.sendEmptyMessage(3);
						return;
					}
				} else {
					isFav = false;
					// Tab id minus SUBITEMS_ID minus 1 is the catalog array index: id 101 gives
					// catalog 1.
					currentCatalogId = mCatalogList.catalogIds[checkedId - SUBITEMS_ID
							- 1];
					showListBtn(true);
				}
				pos = 0;
				mHeadBarItems.check(view.getId());
				initLayoutForNew();
				if (NetworkUtils.checkNetworkWithToast(getActivity())) {
					// This path asks for 12 rows with page 1 even for favorites, while
					// getProductList asks favorites for 6 rows from offset 0; pos still grows by 6
					// in AddItemToContainer.
					AddItemToContainer(currentCatalogId, ++current_page, 12,
							currentOrderType, isFav);
				} else {
					return;
				}
			} else if (view.getParent().getParent() == popupTable) {
				isFirst = true;
				VelteLixUtils.putPrefString(
						getActivity(), "key_pop_item_id",
						String.valueOf(view.getId()));
				isFav = false;
				if (NetworkUtils.checkNetworkWithToast(getActivity())) {
					getProductList(view);
				} else {
					return;
				}
			}
			break;
		}
	}

	/**
	 * Keeps one database helper for the fragment; the DAOs built later all use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		velteLixDB = ParkDatabaseHelper.getInstance(getActivity());
	}

	/**
	 * Finds and wires every view, creates the list's data and adapter, picks the starting screen
	 * and draws the home page from cached rows, and then starts the data task. The favorite box
	 * gets only a click listener, and the flipper gets both touch and click listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState) {
		View v = inflater.inflate(R.layout.store, container, false);
		mListButton = (ImageView) v.findViewById(R.id.list_img);
		mListButton.setOnClickListener(this);
		mStoreHomePage = v.findViewById(R.id.store_home_page);
		mHeadBarItems = (RadioGroup) v.findViewById(R.id.headbar);
		mViewFlipper = (ViewFlipper) v
				.findViewById(R.id.big_recommend_viewflipper);
		mSelector = (RadioGroup) v.findViewById(R.id.selector);
		mTitle = (TextView) v.findViewById(R.id.title);
		mFavorite = (CheckBox) v.findViewById(R.id.favorite_big);
		mFavorite.setOnClickListener(this);
		mLeftFirstImg = (NetImageView) v
				.findViewById(R.id.left_first_img);
		mLeftSecondImg = (NetImageView) v
				.findViewById(R.id.left_second_img);
		mTopFirstImg = (NetImageView) v
				.findViewById(R.id.top_first_img);
		mTopSecondImg = (NetImageView) v
				.findViewById(R.id.top_second_img);
		mLastImg = (NetImageView) v.findViewById(R.id.last_img);
		// The positions in this array are the mProduct row indices used by setImageForProduct and
		// by the tile clicks.
		imageViews = new NetImageView[] { mLeftFirstImg, mLeftSecondImg,
				mTopFirstImg, mLastImg, mTopSecondImg };
		mLeftFirstImg.setOnClickListener(this);
		mLeftSecondImg.setOnClickListener(this);
		mTopFirstImg.setOnClickListener(this);
		mTopSecondImg.setOnClickListener(this);
		mLastImg.setOnClickListener(this);
		mSelector.setOnCheckedChangeListener(this);
		v.findViewById(R.id.store_home)
				.setOnClickListener(this);
		mViewFlipper.setOnTouchListener(this);
		mViewFlipper.setOnClickListener(this);
		mListView = (MultiColumnPullToRefreshListView) v.findViewById(R.id.list);
		mListView.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		mListView.setLastUpdatedDateFormat(new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm"));
		// 设置上次刷新
		mListView.setShowLastUpdatedText(true);
		// 设置刷新事件 默认锁定滚动
		mListView.setLockScrollWhileRefreshing(true);
		// 设置加载监听事件
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		// Creates the static lists and adapter before anything reads them, including after an
		// earlier recycle set them to null.
		initLayoutForNew();
		RadioButton homeButton = (RadioButton) mHeadBarItems.getChildAt(0);

		// The flag is read once and then reset to false, so only the first view created after it
		// was set opens straight on the list.
		fromHomePage = VelteLixUtils.getPrefBoolean(getActivity(), "from_home_page", false);
		VelteLixUtils.putPrefBoolean(getActivity(), "from_home_page", false);
		// The list is shown without a load started here and with the home tab uncoloured.
		if (fromHomePage){
			mStoreHomePage.setVisibility(View.GONE);
			if (mListView.getVisibility() != View.VISIBLE){
				showListBtn(true);
				mListView.setVisibility(View.VISIBLE);
			}
			homeButton.setTextColor(getResources()
					.getColor(R.color.check_normal));
		} else{
			mHeadBarItems.check(mHeadBarItems.getChildAt(0).getId());
			mStoreHomePage.setVisibility(View.VISIBLE);
			showListBtn(false);
			mListView.setVisibility(View.GONE);
			homeButton.setTextColor(Color.WHITE);
		}
		needUpdate = true;
		// Shows the cached data first, then DataLoadTask fetches fresh data. Any exception skips
		// the remaining drawing steps; the task starts either way, so an empty cache gets filled.
		try {
			getDataFromLocalDB();

			// Dots must exist before the check on the last line of this block, which fires
			// onCheckedChanged and sets page 0, the favorite box and the title.
			selectorCount = mBigRecommend.count;
			addSelectorChild(selectorCount);
			setFlipperViewByUrl(mBigRecommend.picUrls,
					String.valueOf(mBigRecommend.loves[0]), mBigRecommend.titles[0]);
			setImageForProduct(mProduct.picUrls, true);
			setSubItems(mCatalogList.names);
			mSelector.check(mSelector.getChildAt(0).getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new data task starts on every view creation, whether or not the cache could be drawn.
		mUpdateDataTask = new DataLoadTask(this);
		mUpdateDataTask.execute();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.log("prime", "---onDestroyView---");
		// showGoodsDetail sets bGotoDetail, so the views are kept while the detail screen is open.
		if (!bGotoDetail) {
			recycle();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * position runs one ahead of the CachedLists index: position 1 opens the first cached goods.
	 * The current catalog goes with it.
	 */
	@Override
	public void onItemClick(ItemListView listView, View itemView, int position, long id) {
		showGoodsDetail((Integer) CachedLists.ids.get(position - 1),
				(String) CachedLists.titles.get(position - 1),
				(Double) CachedLists.prices.get(position - 1),
				(String) CachedLists.picUrls.get(position - 1),
				(Integer) CachedLists.loves.get(position - 1),
				(String) CachedLists.descriptions.get(position - 1),
				currentCatalogId);
	}

	/**
	 * Requests the next page with the same catalog, order, filter and favorites mode; in favorites
	 * mode pos grows by another 6.
	 */
	@Override
	public void onLoadMore() {
		System.gc();
		AddItemToContainer(currentCatalogId, ++current_page, 12,
				currentOrderType, isFav);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Starts the listing over at page 1 with fresh lists and a fresh adapter, keeping the current
	 * filter.
	 */
	@Override
	public void onRefresh() {
		System.gc();
		current_page = 0;
		initLayoutForNew();
		AddItemToContainer(currentCatalogId, ++current_page, 12,
				currentOrderType, isFav);
	}

	/**
	 * Cancels only the most recent list task; earlier ones are no longer referenced.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (task != null) {
			task.cancel(true);
		}
		System.gc();
	}

	/**
	 * Turns horizontal swipes on the flipper into page changes and lets taps through. A move of 30
	 * px or more changes the page and returns true, which consumes the gesture. Anything shorter
	 * returns false, so the flipper's click handler still receives the tap.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == mViewFlipper) {
			StoreGoodsDao goodsDao = new StoreGoodsDao(velteLixDB);
			// isFavorite is keyed by the login key, as submitLove stores the row.
			String loginKey = AccountPrefs.getLoginKey(getActivity());
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				oldX = event.getX();
				break;

			case MotionEvent.ACTION_UP:

				newX = event.getX();

				// Finger moved left by more than 30 px: show the next page.
				if (30 < oldX - newX) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.right_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_out));
					mViewFlipper.showNext();
					selectorIndex++;
					// Wraps forward: with 4 pages, index 3 + 1 = 4 becomes 0. With selectorCount 0
					// no wrap happens.
					if (selectorIndex >= selectorCount && selectorCount != 0) {
						selectorIndex = 0;
					}

					if (mBigRecommend != null
							&& mBigRecommend.targets[selectorIndex] == 1) {
						mFavorite.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(loginKey)) {
							boolean isFavorite = goodsDao.existsByIdAndLoginKey(
									mBigRecommend.ids[selectorIndex], loginKey);
							mFavorite.setChecked(isFavorite);
						}
						mFavorite.setText(String
								.valueOf(mBigRecommend.loves[selectorIndex]));

					} else {
						mFavorite.setVisibility(View.INVISIBLE);
					}

					// Checking the dot also runs onCheckedChanged(RadioGroup), which repeats these
					// updates, sets the flipper to the same page and clears the condition filter
					// and isFav.
					mSelector.check(mSelector.getChildAt(selectorIndex)
							.getId());
					mTitle.setText(mBigRecommend.titles[selectorIndex]);
					return true;
				}

				// Finger moved right by 30 px or more: show the previous page.
				if (newX - oldX >= 30) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.right_out));
					mViewFlipper.showPrevious();
					selectorIndex--;
					// Wraps backward: index 0 - 1 becomes selectorCount - 1, so 3 with 4 pages.
					if (selectorIndex < 0) {
						selectorIndex = (selectorCount - 1);
					}

					if (mBigRecommend != null
							&& mBigRecommend.targets[selectorIndex] == 1) {
						mFavorite.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(loginKey)) {
							boolean isFavorite = goodsDao.existsByIdAndLoginKey(
									mBigRecommend.ids[selectorIndex], loginKey);
							mFavorite.setChecked(isFavorite);
						}
						mFavorite.setText(String
								.valueOf(mBigRecommend.loves[selectorIndex]));

					} else {
						mFavorite.setVisibility(View.INVISIBLE);
					}

					mSelector.check(mSelector.getChildAt(selectorIndex)
							.getId());
					mTitle.setText(mBigRecommend.titles[selectorIndex]);
					return true;
				}
				break;

			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.log("prime", "---onViewCreated---");
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Opens the goods detail screen with the goods fields as extras (dialog_id 3, request code 0).
	 * Its result arrives in onActivityResult.
	 */
	public void showGoodsDetail(int goodId, String titleStr, double price,
			String picUrl, int love, String prompt, int catalog_id) {
		// Set before the screen starts, so that a view teardown caused by leaving keeps the views.
		bGotoDetail = true;
		Intent startIntent = new Intent(getActivity(),
				GoodsDetailDialogFragment.class);
		startIntent.putExtra("dialog_id", 3);
		startIntent.putExtra("good_id", goodId);
		startIntent.putExtra("title", titleStr);
		startIntent.putExtra("recomm_prompt", prompt);
		startIntent.putExtra("price", price);
		startIntent.putExtra("pic_url", picUrl);
		startIntent.putExtra("love", love);
		startIntent.putExtra("catalog_id", catalog_id);
		startActivityForResult(startIntent, 0);
		Logger.log("prime", "---showGoodsDetail---");
	}

	@Deprecated
	public void showDialogForFavorite() {
	}

	/**
	 * Refreshes the local favorites for the logged-in account; it needs both a user and a login
	 * key, and otherwise does nothing.
	 */
	public void updateFavorite() {
		String user = AccountPrefs.getUser(getActivity());
		if (!TextUtils.isEmpty(user)) {
			StoreGoodsDao goodsDao = new StoreGoodsDao(velteLixDB);
			String loginKey = AccountPrefs.getLoginKey(getActivity());
			if (!TextUtils.isEmpty(loginKey)) {
				goodsDao.updateFavorites(loginKey);
			}
		}
	}
}
