/*
 * Robolectric tests that open the store tab of BaseActivity against the backend started in setUp
 * and check what it shows: the catalog buttons, the swiping recommendation pages, the catalog list
 * with refresh, paging and filter, the favourites and the heart. openTab replaces the host and
 * store fields each time, so a test that reopens the store reads the new activity from then on.
 * openStore also waits for the fragment's index task to finish. Each test then clicks views or
 * dispatches raw touch events and checks the texts, the started intents, the toasts, popup windows
 * and the rows in the local database.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.adapter.ProductAdapter;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.StoreGoodsDao;
import com.veltelix.park.parser.StoreGoodsLoveParser;
import com.veltelix.park.parser.UserParser;
import com.veltelix.park.util.VelteLixUtils;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {
	/**
	 * The Robolectric application context, used for strings, preferences, the database and system
	 * services.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced on every openTab, together with store.
	 */
	BaseActivity host;
	StoreFragment store;

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		backend.BackendServer.setNewestVersion("1.0");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.drain();
	}


	/** Opens the store tab; the index fetch is drawn when done is true. */
	void openTab() {
		// setup() runs the activity through create, start and resume. The click only commits a
		// fragment transaction. executePendingTransactions runs it at once so that
		// findFragmentById can find the StoreFragment in rightView; without it the lookup would
		// find nothing yet.
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.findViewById(R.id.store_park_button).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		store = (StoreFragment) host.getSupportFragmentManager().findFragmentById(R.id.rightView);
	}

	void openStore() throws Exception {
		openTab();
		// openTab returns before the index fetch ends, so tests that read drawn data wait here for
		// the task to reach FINISHED.
		waitFor(() -> store.mUpdateDataTask.getStatus() == AsyncTask.Status.FINISHED);
	}

	<T extends View> T v(int id) {
		return (T) host.findViewById(id);
	}

	/**
	 * Index 1 is the first catalog ("玩具") and index 5 the favourites button in the fixtures these
	 * tests use.
	 */
	RadioButton head(int i) {
		return (RadioButton) ((RadioGroup) v(R.id.headbar)).getChildAt(i);
	}

	/**
	 * Signs in through UserParser against the test backend and returns the issued key, which the
	 * heart test uses to look up local favourite rows.
	 */
	String loginKey() {
		UserParser p = new UserParser();
		p.login(app, "mama@example.com", "e10adc3949ba59abbe56e057f20f883e");
		com.b.a.a.b.a_2.b(app, p.getLoginKey());
		com.b.a.a.b.a_2.a(app, "mama@example.com", "123456");
		com.b.a.a.b.a_2.b(app, 3);
		return p.getLoginKey();
	}

	void openCatalog(int i, int count) throws Exception {
		// Returns only once the list adapter holds exactly count goods.
		head(i).performClick();
		waitFor(() -> store.mWaterFallAdapter.getCount() == count);
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time are both now, with meta state 0. A swipe therefore takes a DOWN
		// call followed by an UP call. dispatchTouchEvent delivers the event synchronously.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	Intent started() {
		// getNextStartedActivity removes the intent it returns. Each call therefore gives the next
		// started activity, and null once none are left.
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void homeIsFetchedThenDrawnFromTheCacheAndSwipes() throws Exception {
		openStore();
		assertEquals(6, ((RadioGroup) v(R.id.headbar)).getChildCount());
		assertEquals("玩具", head(1).getText());
		assertEquals(app.getString(R.string.myfav), head(5).getText());
		assertEquals("遥控小汽车", ((TextView) v(R.id.title)).getText());
		assertEquals("20", ((CheckBox) v(R.id.favorite_big)).getText());
		ViewFlipper flipper = v(R.id.big_recommend_viewflipper);
		assertEquals(3, flipper.getChildCount());
		// A 50 px drag leftwards (x 200 to 150) moves to page 1 and checks selector button 1. A 40
		// px drag rightwards (100 to 140) moves back to page 0.
		touch(flipper, MotionEvent.ACTION_DOWN, 200, 50);
		touch(flipper, MotionEvent.ACTION_UP, 150, 50);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(((RadioButton) store.mSelector.getChildAt(1)).isChecked());
		assertEquals(View.INVISIBLE, v(R.id.favorite_big).getVisibility());
		touch(flipper, MotionEvent.ACTION_DOWN, 100, 50);
		touch(flipper, MotionEvent.ACTION_UP, 140, 50);
		assertEquals(0, flipper.getDisplayedChild());
		store.mSelector.getChildAt(2).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(View.INVISIBLE, v(R.id.favorite_big).getVisibility()); // a topic page: no heart

		// openTab does not wait for the new fetch, so the names and the three pages checked next
		// come from what the first fetch stored.
		openTab();
		assertEquals("图书", head(2).getText());
		assertEquals(3, ((ViewFlipper) v(R.id.big_recommend_viewflipper)).getChildCount());
	}

	@Test
	public void pagesAndTilesOpenACatalogTheDetailOrAPage() throws Exception {
		openStore();
		// Page 0 is a goods page: a click opens the detail for goods 4. Page 2 opens its topic url
		// instead.
		v(R.id.big_recommend_viewflipper).performClick();
		Intent detail = started();
		assertEquals(GoodsDetailDialogFragment.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("good_id", 0));
		store.mSelector.getChildAt(2).performClick();
		v(R.id.big_recommend_viewflipper).performClick();
		assertEquals("http://gw.example:80/page/topic/3.html", started().getStringExtra("url"));
		// The fifth tile: toys under 50 yuan.
		v(R.id.top_second_img).performClick();
		// The tile opens catalog 1 with a condition. The list then holds 4 goods, the first
		// catalog button is checked and the home page is hidden.
		waitFor(() -> store.mWaterFallAdapter.getCount() == 4);
		assertTrue(head(1).isChecked());
		assertEquals(View.GONE, v(R.id.store_home_page).getVisibility());
	}

	@Test
	public void catalogListRefreshesPagesToTheEndAndOpensDetail() throws Exception {
		openStore();
		openCatalog(1, 8);
		// Lets the list lay out its rows so that getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("￥29.9", ((TextView) store.mListView.getChildAt(2).findViewById(R.id.price)).getText().toString());
		store.mListView.performItemClick(store.mListView.getChildAt(1), 1, 1);
		assertEquals(1, started().getIntExtra("good_id", 0));
		ProductAdapter page1 = store.mWaterFallAdapter;
		// A drag from y 5 down to y 300 pulls the list to refresh. The refresh builds a new
		// adapter, so the identity check tells a finished refresh apart from the old adapter,
		// which already held 8.
		touch(store.mListView, MotionEvent.ACTION_DOWN, 50, 5);
		touch(store.mListView, MotionEvent.ACTION_MOVE, 50, 300);
		touch(store.mListView, MotionEvent.ACTION_UP, 50, 300);
		waitFor(() -> store.mWaterFallAdapter != page1 && store.mWaterFallAdapter.getCount() == 8);
		// Scrolling to the end asks for the next page. Only the list_over toast follows, and the
		// count stays 8.
		store.mListView.setSelection(8);
		waitFor(() -> app.getString(R.string.list_over).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, store.mWaterFallAdapter.getCount());
	}

	@Test
	public void filterReloadsTheListAndRemembersTheChoice() throws Exception {
		openStore();
		openCatalog(1, 8);
		// The popup's radio buttons use the condition value as their view id, so id 1 is the first
		// age range.
		v(R.id.list_img).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(1).performClick(); // 1-3岁
		waitFor(() -> store.mWaterFallAdapter.getCount() == 3);
		v(R.id.list_img).performClick();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Reopening the popup rebuilds it with the last choice checked. look_all then drops the
		// condition and all 8 goods come back.
		assertTrue(((RadioButton) pop.findViewById(1)).isChecked());
		pop.findViewById(R.id.look_all).performClick();
		waitFor(() -> store.mWaterFallAdapter.getCount() == 8);
	}

	@Test
	public void filterOfACatalogWithoutConditionsOffersTheWholeCatalog() throws Exception {
		openStore();
		// The first openStore filled the local tables; catalog 4 now loses its conditions there.
		ParkDatabaseHelper.getInstance(app).getWritableDatabase().execSQL("delete from catalog_list_condition where catalog_id = 4");
		// Both connection types report DISCONNECTED, so the next open cannot fetch and has to use
		// the altered cache.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		openStore(); // offline: drawn from the cache, where 服饰 has no conditions
		head(4).performClick();
		v(R.id.list_img).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With no condition rows the filter table is empty, leaving only the whole catalog.
		assertEquals(0, ((TableLayout) pop.findViewById(R.id.table)).getChildCount());
	}

	@Test
	public void aGoodsChosenOnTheHomePageOpensItsDetail() throws Exception {
		// A home-page goods row with target 1 and id 9. Together with the from_home_page flag,
		// opening the store goes straight to its detail.
		ParkDatabaseHelper.getInstance(app).getWritableDatabase().execSQL("insert into mama_home_product"
				+ " (pic_url, target, id, title, love, price) values ('http://gw.example:80/pic/g9.png', 1, 9, '好饿的毛毛虫', 30, 32.8)");
		VelteLixUtils.putPrefBoolean(app, "from_home_page", true);
		openStore();
		assertEquals(9, started().getIntExtra("good_id", 0));
	}

	@Test
	public void myFavouritesAskToSignInThenListTheCollection() throws Exception {
		openStore();
		// Without a login, the favourites button shows the login dialog instead of a list. After
		// loginKey the same click lists the two favourites the backend keeps for this account.
		head(5).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		loginKey();
		head(5).performClick();
		waitFor(() -> store.mWaterFallAdapter.getCount() == 2);
	}

	@Test
	public void heartAsksToSignInThenIsStoredAndShownAgain() throws Exception {
		openStore();
		// Before login the heart stays unchecked and the login dialog shows instead.
		v(R.id.favorite_big).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertFalse(((CheckBox) v(R.id.favorite_big)).isChecked());
		String key = loginKey();
		openStore();
		CheckBox heart = v(R.id.favorite_big);
		assertFalse(heart.isChecked());
		// Once signed in, the click stores a local row for goods 4 under this key. After
		// reopening, the heart shows as checked with the count raised from 20 to 21.
		heart.performClick();
		StoreGoodsDao goods = new StoreGoodsDao(ParkDatabaseHelper.getInstance(app));
		waitFor(() -> goods.existsByIdAndLoginKey(4, key));
		openStore();
		assertTrue(((CheckBox) v(R.id.favorite_big)).isChecked());
		assertEquals("21", ((CheckBox) v(R.id.favorite_big)).getText());
		new StoreGoodsLoveParser().updateLove(app, 4, key, false); // given up on another device
		openStore();
		ViewFlipper flipper = v(R.id.big_recommend_viewflipper);
		touch(flipper, MotionEvent.ACTION_DOWN, 200, 50); // away and back: the stored heart is checked again,
		touch(flipper, MotionEvent.ACTION_UP, 150, 50); // which submits no love
		touch(flipper, MotionEvent.ACTION_DOWN, 100, 50);
		touch(flipper, MotionEvent.ACTION_UP, 140, 50);
		// Lets pending background work finish before the store is reopened.
		TestSupport.drain();
		openStore();
		// The count shown again follows the backend, back at 20. The click on the still-checked
		// heart then removes the local row.
		assertEquals("20", ((CheckBox) v(R.id.favorite_big)).getText());
		v(R.id.favorite_big).performClick();
		waitFor(() -> !goods.existsByIdAndLoginKey(4, key));
	}
}
