/*
 * Robolectric test of WebViewActivity opened on a shop goods page with the taobao extra. It
 * checks, in order: the progress dialog, which closes at 100 percent; links the client loads
 * itself; Back, which walks the WebView history; the prompt shown after half a second and its
 * close button; and that a second open shows only the progress dialog.
 */
package com.veltelix.park.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.veltelix.park.R;
import com.veltelix.park.TestSupport;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StoreWebViewTest {
	/**
	 * The same goods-page address the backend returns as "url" for goods 4.
	 */
	static final String PAGE = "http://gw.example:80/page/goods/4.html";

	@Before
	public void setUp() {
		TestSupport.resetStatics();
	}

	private WebViewActivity open() {
		// setup() runs create through resume, so the page load and the progress dialog have
		// already started when open returns.
		Intent i = new Intent().putExtra("url", PAGE).putExtra("taobao", true);
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, i);
		return c.setup().get();
	}

	@Test
	public void shopPageLoadsWalksHistoryAndPromptsOnce() {
		WebViewActivity a = open();
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(progress.isShowing());

		// A link is loaded once, by the client, which then tells WebView it handled it.
		String next = "http://gw.example:80/page/share/4.html";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
		// Two history entries make canGoBack true, so the first Back goes back inside the page and
		// returns true.
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).pushEntryToHistory(next);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// After one goBack the history has no earlier entry, so this Back makes no further goBack
		// call.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		// The prompt is posted with a delay, so the main looper is advanced by half a second
		// before it is looked for.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt.findViewById(R.id.taobaotint));
		prompt.findViewById(R.id.know).performClick();
		assertFalse(prompt.isShowing());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());

		// After reset, the latest dialog of the second open is the progress dialog. The first
		// prompt has been recorded in a way that outlives the finished activity.
		ShadowDialog.reset();
		open();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
	}
}
