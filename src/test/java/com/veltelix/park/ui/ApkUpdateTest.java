/*
 * Drives ApkUpdater against the backend replacement by setting the newest version it reports, then
 * watches the activity for dialogs, toasts and the install Intent it starts. Each test begins with
 * a fresh app and a plain activity. waitFor pumps the main looper while the check and the download
 * run in the background.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** client/check_version: 1 asks first, 2 downloads at once, 0 does nothing; the unzipped .apk goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
	Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}


	/**
	 * Waits until the updater starts an activity, then takes that Intent off the queue, so a later
	 * call only sees newer ones.
	 */
	Intent install() throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void offeredUpdateDownloadsAfterConfirmAndInstalls() throws Exception {
		backend.BackendServer.setNewestVersion("1.0");
		ApkUpdater none = new ApkUpdater(activity);
		none.checkVersion();
		waitFor(() -> none.updateInfo != null && none.updateInfo.getResult() == 0);
		// Once answer 0 has arrived, the sleep and the idle give any dialog the chance to appear
		// before the test asserts that none did.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // 0: nothing
		backend.BackendServer.setNewestVersion("1.1");
		new ApkUpdater(activity).checkVersion();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Confirming starts the download, and install then waits for the Intent it ends with.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent i = install();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The file name carries the offered version: park_, then 1.1, then .apk, inside the
		// download folder.
		assertTrue(i.getData().getPath().endsWith("/veltelix/download/park_1.1.apk"));
	}

	@Test
	public void aDownloadThatCannotStartClosesTheProgressDialog() throws Exception {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Both network types are set to null, so the device has no connection when the user
		// confirms.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		backend.BackendServer.setNewestVersion("1.1"); // asked first, confirmed with no network
		ApkUpdater asked = new ApkUpdater(activity);
		asked.checkVersion();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The progress dialog must be closed, not left open, when the download cannot start.
		assertFalse(asked.progressDialog.isShowing());
		backend.BackendServer.setNewestVersion("1.2"); // forced, with no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// 1.2 forces the download without asking. With storage removed, it must close its dialog
		// and show the not_found_sd toast.
		assertFalse(forced().progressDialog.isShowing());
		assertEquals(activity.getString(R.string.not_found_sd), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a folder where the file goes
		// A directory created at apk.zip's path means the file cannot be written there, so the
		// forced download fails with xia_zai_no.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "veltelix/download/apk.zip").mkdirs());
		assertFalse(forced().progressDialog.isShowing());
		assertEquals(activity.getString(R.string.xia_zai_no), ShadowToast.getTextOfLatestToast());
	}

	ApkUpdater forced() throws Exception {
		ApkUpdater forced = new ApkUpdater(activity);
		forced.checkVersion();
		// A forced update creates its progress dialog without asking. The idle then runs the
		// pending main-thread work before the caller checks the dialog.
		waitFor(() -> forced.progressDialog != null);
		ShadowLooper.idleMainLooper();
		return forced;
	}

	@Test
	public void forcedUpdateDownloadsAtOnce() throws Exception {
		backend.BackendServer.setNewestVersion("1.2");
		new ApkUpdater(activity).checkVersion();
		// There is no confirmation step here: the install Intent appears on its own.
		assertTrue(install().getData().getPath().endsWith("park_1.2.apk"));
	}
}
