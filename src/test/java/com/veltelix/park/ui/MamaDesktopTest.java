/*
 * Drives BaseActivity under Robolectric against the backend that TestSupport starts. It checks
 * which fragment sits in R.id.rightView, which records UserOpDataDao holds locally, and which
 * records reached the backend's datas/op_info. Every test builds the activity through start, which
 * also keeps it in the activity field, and reads the pane through right. setUp sets the backend's
 * newest version to 1.0 and stores the kid nick name bobo, so the park home has a current kid.
 * tearDown removes any SecurityManager a test installed and then drains TestSupport.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** BaseActivity: the left menu and its tabs, the version check, the op log (enter, exit, upload). */
@RunWith(RobolectricTestRunner.class)
public class MamaDesktopTest {
	BaseActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		// A test that wants an update offer raises this to 1.1 after setUp, as
		// pendingLogIsUploadedAtStartAndAnUpdateIsOffered does.
		backend.BackendServer.setNewestVersion("1.0");
		VelteLixUtils.putPrefString(RuntimeEnvironment.getApplication(), "CURRENT_KID_NICK_NAME", "bobo");
	}

	@After
	public void tearDown() throws Exception {
		// This runs even when backConfirmLogsExitUploadsAndExits fails, so its exit-blocking
		// manager never outlives that test.
		System.setSecurityManager(null);
		TestSupport.drain();
	}


	BaseActivity start(Intent intent) {
		// setup() drives the activity through create, start and resume before get() returns it, so
		// the menu and the first fragment already exist.
		return activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
	}

	Fragment right() {
		// Fragment commits run on the main looper, so pending transactions must run before the
		// pane is read.
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.rightView);
	}

	static List<Map<String, String>> uploaded() {
		// Each map is one uploaded op record keyed by field name; in these tests type "1" is the
		// enter record and "2" the exit record.
		return backend.BackendServer.records("datas/op_info");
	}

	@Test
	public void startShowsMenuAndParkLogsEnterAndSwitchesTabs() throws Exception {
		start(null);
		assertNotNull(activity.findViewById(R.id.main_radio));
		assertTrue(right() instanceof MamaParkFragment);
		UserOpDataDao log = new UserOpDataDao(activity);
		log.loadAll();
		// getCount() - 1 indexes the newest loaded row, which opening the park home wrote as an
		// enter record.
		assertEquals("1", log.getTypes()[log.getCount() - 1]);

		activity.findViewById(R.id.store_park_button).performClick();
		assertTrue(right() instanceof StoreFragment);
		activity.findViewById(R.id.settings_button).performClick();
		assertTrue(right() instanceof SetBottomFramgment);
		activity.findViewById(R.id.mama_park_button).performClick();
		assertTrue(right() instanceof MamaParkFragment);
		// change_button starts WelcomeActivity marked with from_kid_park and finishes the desktop,
		// as the three checks below require.
		activity.findViewById(R.id.change_button).performClick();
		Intent welcome = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals("from_kid_park", welcome.getStringExtra("from_kid_park"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pendingLogIsUploadedAtStartAndAnUpdateIsOffered() throws Exception {
		// A false flag marks the local log as not yet uploaded, so startup sends the pending
		// records; waitFor polls until the flag turns true.
		VelteLixUtils.putPrefBoolean(RuntimeEnvironment.getApplication(), "user_op_log_updated", false);
		backend.BackendServer.setNewestVersion("1.1");
		start(null);
		waitFor(() -> VelteLixUtils.getPrefBoolean(activity, "user_op_log_updated", false));
		assertEquals("1", uploaded().get(0).get("type"));
		UserOpDataDao log = new UserOpDataDao(activity);
		log.loadAll();
		// The upload empties the local log, so a count of 0 shows the records were moved, not only
		// sent.
		assertEquals(0, log.getCount());
		// The update dialog appears asynchronously, once the version check sees 1.1 from the
		// backend.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pendingParkPageOpensThatCatalog() {
		// The to_mama_park preference together with the catalog extras makes the desktop open
		// ParkItemFragment for catalog 4 in place of the park home; the preference is then
		// cleared, so a later start does not repeat it.
		VelteLixUtils.putPrefString(RuntimeEnvironment.getApplication(), "to_mama_park", "to_mama_park");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
		intent.putExtra("catalog_id", 4).putExtra("age", 4).putExtra("title", "美术");
		start(intent);
		ParkItemFragment page = (ParkItemFragment) right();
		assertEquals(4, page.getArguments().getInt("park_curr_id"));
		assertEquals("", VelteLixUtils.getPrefString(activity, "to_mama_park"));
		// The desktop finishes on this broadcast action; idling the looper delivers it.
		activity.sendBroadcast(new Intent("com.android.intent.finish.action"));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backConfirmLogsExitUploadsAndExits() throws Exception {
		start(null);
		activity.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Installed only after the confirm dialog exists. checkExit turns System.exit into a
		// SecurityException carrying the status, and the empty checkPermission lets every other
		// check through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String exited = null;
		// The exit runs from a task on the main looper, so the loop idles up to 500 times, 20 ms
		// apart (about 10 s), until idling throws the exception from checkExit.
		for (int i = 0; i < 500 && exited == null; i++) {
			try {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			} catch (SecurityException e) {
				exited = e.getMessage();
			}
		}
		assertEquals("exit 0", exited);
		assertTrue(activity.isFinishing());
		// The newest uploaded record must be the exit record, logged when the confirm was
		// accepted.
		assertEquals("2", uploaded().get(uploaded().size() - 1).get("type"));
	}
}
