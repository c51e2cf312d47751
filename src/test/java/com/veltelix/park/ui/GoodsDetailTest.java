/*
 * Checks the goods detail screen against the backend started before each test. Each test builds
 * GoodsDetailDialogFragment as an activity from an intent that carries the goods id, then waits
 * for the loaded detail to fill the indicator radio group. It then clicks views and checks the
 * views, the started intents, the fragments and the requests the backend recorded. The tests cover
 * a loaded goods item (gallery, shop page, every share channel), the favorite heart signed out and
 * signed in, and an id the backend has no goods for.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.adapter.ImageGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
	/**
	 * Application context from Robolectric, used to build intents and to read strings and arrays.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test and before any screen is built, because each screen asks for its
		// data as soon as it is set up.
		TestSupport.startWithBackend();
	}

	/**
	 * Builds the detail for one goods id with an empty title and a picture URL derived from the
	 * id: goodId 4 gives ".../pic/goods_4_1_300x330.png". It returns only after the load has added
	 * indicator buttons.
	 */
	GoodsDetailDialogFragment open(int goodId) throws Exception {
		Intent i = new Intent(app, GoodsDetailDialogFragment.class).putExtra("good_id", goodId).putExtra("title", "")
				.putExtra("pic_url", "http://gw.example:80/pic/goods_" + goodId + "_1_300x330.png");
		GoodsDetailDialogFragment d = Robolectric.buildActivity(GoodsDetailDialogFragment.class, i).setup().get();
		// The indicator buttons appear only once the detail has arrived, so their presence marks
		// the end of the load.
		waitFor(() -> ((RadioGroup) d.findViewById(R.id.selector)).getChildCount() > 0);
		return d;
	}

	@Test
	public void detailFillsTheGalleryOpensTheShopPageAndShares() throws Exception {
		GoodsDetailDialogFragment d = open(4);
		// Goods 4 loads with three pictures: three indicator buttons and three gallery pages must
		// agree.
		assertEquals(3, ((RadioGroup) d.findViewById(R.id.selector)).getChildCount());
		assertEquals(3, ((ImageGallery) d.findViewById(R.id.viewflipper)).getAdapter().getCount());
		assertEquals("遥控小汽车", ((TextView) d.findViewById(R.id.title)).getText());
		assertEquals("￥159.0", ((TextView) d.findViewById(R.id.price_title)).getText());

		// The detail button starts a page intent whose url ends in the goods id. Building
		// WebViewActivity with that intent then makes the backend record one product/store_gotobuy
		// call with id "4".
		d.findViewById(R.id.check_detail).performClick();
		Intent page = shadowOf(d).getNextStartedActivity();
		assertEquals("http://gw.example:80/page/goods/4.html", page.getStringExtra("url"));
		Robolectric.buildActivity(WebViewActivity.class, page).setup();
		// The record arrives after the page is set up rather than during it, so the test polls for
		// it.
		waitFor(() -> backend.BackendServer.records("product/store_gotobuy").size() == 1);
		assertEquals("4", backend.BackendServer.records("product/store_gotobuy").get(0).get("id"));

		// Each pass reopens the share list, picks channel which, and expects a "weibo_dialog"
		// fragment whose weibo_name argument is which + 1 (channel 0 gives 1). Pressing send must
		// then remove that fragment.
		String[] channels = app.getResources().getStringArray(R.array.share);
		for (int which = 0; which < channels.length; which++) {
			d.findViewById(R.id.share).performClick();
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(channels.length, choice.getListView().getCount());
			shadowOf(choice).clickOnItem(which);
			// Showing a DialogFragment commits a transaction that is not run at once; without this
			// call findFragmentByTag would not yet see it.
			d.getSupportFragmentManager().executePendingTransactions();
			DialogFragment weibo = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("weibo_dialog");
			assertEquals(which + 1, weibo.getArguments().getInt("weibo_name"));
			weibo.getView().findViewById(R.id.send).performClick();
			d.getSupportFragmentManager().executePendingTransactions();
			assertNull(d.getSupportFragmentManager().findFragmentByTag("weibo_dialog"));
			// Only the third channel, index 2, must show the not-installed toast.
			if (which == 2)
				assertTrue(ShadowToast.showedToast(app.getString(R.string.wx_not_installed)));
		}
		// The shop page intent was already taken off the queue above, so the next started intent
		// is the system chooser that one of the channels opened.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
	}

	@Test
	public void heartAsksToSignInThenIsStoredAndShownAgain() throws Exception {
		// Signed out, the heart opens LoginDialog and must stay unchecked.
		GoodsDetailDialogFragment d = open(9);
		d.findViewById(R.id.favorite).performClick();
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertEquals(false, ((CheckBox) d.findViewById(R.id.favorite)).isChecked());
		// Signs in with StoreFragmentTest's helper. A fresh detail is then opened, because the
		// first one was built while signed out.
		new StoreFragmentTest().loginKey();
		d = open(12);
		d.findViewById(R.id.favorite).performClick();
		// The favorite is written to the store database after the click returns, so the test polls
		// StoreGoodsDao for goods 12.
		waitFor(() -> new com.veltelix.park.data.StoreGoodsDao(
				com.veltelix.park.data.ParkDatabaseHelper.getInstance(app)).existsById(12));
		// A third, newly built detail for goods 12 must show the heart checked, so the state is
		// read back from storage rather than kept in the old view.
		assertTrue(((CheckBox) open(12).findViewById(R.id.favorite)).isChecked());
	}

	@Test
	public void swipesOnAGoodsThatFailedToLoadKeepTheScreen() throws Exception {
		// Only the id is given, with no title or picture extras, and the backend has no goods 99.
		Intent i = new Intent(app, GoodsDetailDialogFragment.class).putExtra("good_id", 99);
		GoodsDetailDialogFragment d = Robolectric.buildActivity(GoodsDetailDialogFragment.class, i).setup().get();
		TestSupport.drain(); // no such goods: no pages, no indicator buttons
		ImageGallery gallery = d.findViewById(R.id.viewflipper);
		// A 40-pixel rightward swipe at y 50 on the empty gallery must leave the screen with zero
		// indicator buttons.
		StoreFragmentTest.touch(gallery, MotionEvent.ACTION_DOWN, 100, 50);
		StoreFragmentTest.touch(gallery, MotionEvent.ACTION_UP, 140, 50);
		assertEquals(0, ((RadioGroup) d.findViewById(R.id.selector)).getChildCount());
	}
}
