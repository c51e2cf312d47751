/*
 * Exercises MamaParkFragment, the park home, in the host from TestSupport.rightPaneHost, against
 * the backend started in setUp. open commits a fresh fragment into R.id.rightView and idles the
 * looper so the fragment is created. shown idles again before reading whatever the pane holds now,
 * because taps on the home replace it with ParkItemFragment. swipe sends a flipper a down and an
 * up event at the same height, so only the horizontal distance decides whether the move counts as
 * a swipe. The tests cover the server data path, the first-run baby dialog and the offline
 * fallback with a single picture.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.Kid;
import com.veltelix.park.data.ParkCatalogDao;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecommendStore;
import com.veltelix.park.util.VelteLixUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The park home (MamaParkFragment): server catalogs and recommends, the flipper, the grid and the baby info dialog. */
@RunWith(RobolectricTestRunner.class)
public class ParkHomeTest {
	FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		// The host provides the R.id.rightView container that open and shown both rely on.
		activity = TestSupport.rightPaneHost();
	}

	@After
	public void drain() throws Exception {
		TestSupport.drain();
	}


	MamaParkFragment open() {
		MamaParkFragment home = new MamaParkFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.rightView, home).commit();
		ShadowLooper.idleMainLooper();
		return home;
	}

	Fragment shown() {
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.rightView);
	}

	void swipe(ViewFlipper f, float from, float to) {
		// Both events share the down time t, and the up comes 50 ms later; y stays at 10, so the
		// flipper sees a purely horizontal move from from to to.
		long t = SystemClock.uptimeMillis();
		f.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		f.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 10, 0));
	}

	@Test
	public void homeShowsTheServersCatalogsAndOpensThem() throws Exception {
		VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME", "bobo");
		// Replaces the host from setUp with a full desktop, so shown reads the desktop's own right
		// pane.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get(); // the desktop opens the park home
		MamaParkFragment home = (MamaParkFragment) shown();
		GridView grid = (GridView) home.getView().findViewById(R.id.mama_park_gridView);
		RadioGroup dots = (RadioGroup) home.getView().findViewById(R.id.mama_park_selector);
		// Five dots mean the five recommends from the server have been drawn; waitFor polls until
		// the fragment has redrawn.
		waitFor(() -> dots.getChildCount() == 5); // redrawn once the server answered
		ParkCatalogDao parks = new ParkCatalogDao();
		parks.loadAll(activity);
		// All twelve catalogs from the server are stored locally, and each one becomes a grid
		// cell.
		assertEquals(12, parks.size());
		assertEquals(12, grid.getAdapter().getCount());
		RecommendStore recommends = new RecommendStore(activity);
		recommends.loadAll();
		assertEquals(5, recommends.getRecommendCount());
		ViewFlipper flipper = (ViewFlipper) home.getView().findViewById(R.id.mama_park_viewFlipper);
		assertEquals(5, flipper.getChildCount());
		// A 100 px left drag (x 200 to 100) advances to child 1 and checks the matching dot. The
		// 20 px drag after it leaves child 1 shown, so the swipe threshold lies above 20 px and at
		// most 100 px.
		swipe(flipper, 200, 100); // left by 100 px: next picture
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(dots.getChildAt(1).getId(), dots.getCheckedRadioButtonId());
		swipe(flipper, 100, 120); // 20 px is no swipe
		assertEquals(1, flipper.getDisplayedChild());

		// A click opens the catalog of the picture currently shown, which is child 1 after the
		// swipe.
		flipper.performClick(); // the second recommend is catalog 12
		ParkItemFragment item = (ParkItemFragment) shown();
		assertEquals(12, item.getArguments().getInt("park_curr_id"));

		// Reopening the home replaces the item page; the new grid is filled asynchronously, so the
		// test waits until its adapter is not empty.
		home = open();
		waitFor(() -> false == ((GridView) shown().getView().findViewById(R.id.mama_park_gridView)).getAdapter().isEmpty());
		GridView grid2 = (GridView) shown().getView().findViewById(R.id.mama_park_gridView);
		// performItemClick with position 0 and id 0 opens a ParkItemFragment, whose arguments
		// carry the catalog id and the title.
		grid2.performItemClick(null, 0, 0); // the first icon is the third catalog: 3
		assertEquals(3, shown().getArguments().getInt("park_curr_id"));
		assertEquals("童谣", shown().getArguments().getString("title"));
	}

	@Test
	public void firstRunAsksForTheBabyAndSavesIt() throws Exception {
		open();
		// The baby dialog is shown after a delay, so the looper clock is advanced by 600 ms
		// instead of only running the tasks that are already due.
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		((EditText) ask.findViewById(R.id.name)).setText("xiaoming");
		((TextView) ask.findViewById(R.id.birthday)).setText("2022-3-4");
		((RadioGroup) ask.findViewById(R.id.sex)).check(R.id.male);
		// finish closes the dialog and stores the name in two places: the current kid preference
		// and a Kid row.
		ask.findViewById(R.id.finish).performClick();
		assertFalse(ask.isShowing());
		assertEquals("xiaoming", VelteLixUtils.getPrefString(activity, "CURRENT_KID_NICK_NAME"));
		assertTrue(new Kid(ParkDatabaseHelper.getInstance(activity)).hasName("xiaoming"));
	}

	@Test
	public void defaultPictureTapOpensNothing() throws Exception {
		// Both mobile and Wi-Fi report DISCONNECTED, so the home sees no network and keeps its
		// fallback content.
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME", "bobo");
		MamaParkFragment home = open();
		ViewFlipper flipper = (ViewFlipper) home.getView().findViewById(R.id.mama_park_viewFlipper);
		// Offline, the flipper holds a single picture and the grid is never given an adapter.
		assertEquals(1, flipper.getChildCount());
		assertNull(((GridView) home.getView().findViewById(R.id.mama_park_gridView)).getAdapter()); // no catalogs: no grid to tap
		// Tapping that picture must leave the park home in the pane, because no catalog lies
		// behind it.
		flipper.performClick();
		assertTrue(shown() instanceof MamaParkFragment);
	}
}
