/*
 * Loads pictures from the backend replacement into NetImageView and checks three sources in turn:
 * the network, the in-process ImageCache, and the file on external storage. The second test checks
 * that a view given two URLs ends up showing the last one, and that readStream returns an empty
 * array when the stream breaks partway.
 */
package com.veltelix.park.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.veltelix.park.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetImageViewTest {
	@Test
	public void pictureIsDownloadedOnceThenComesFromMemoryThenDisk() throws Exception {
		backend.BackendServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context c = RuntimeEnvironment.getApplication();
		String url = "http://gw.example:80/pic/net_image_test_60x33.png";
		NetImageView first = new NetImageView(c);
		first.setUrl(url, true);
		// setUrl returns before the download finishes, so the first view starts out empty.
		assertNull(first.getDrawable());
		// Polls up to 500 times, sleeping 20 ms each time, and idles the main looper so the
		// finished download can reach the view.
		for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(first.getDrawable());
		File dir = new File(Environment.getExternalStorageDirectory(), "veltelix/cache");
		assertTrue(new File(dir, "http__gw.example_80_pic_net_image_test_60x33.png").exists());

		NetImageView fromMemory = new NetImageView(c);
		fromMemory.setUrl(url, true);
		// This needs no looper pumping: a URL already in ImageCache is shown as soon as setUrl is
		// called.
		assertTrue(fromMemory.getDrawable() != null && ImageCache.getInstance().containsKey(url));

		// Emptying the memory cache forces the third view to load the disk file written by the
		// first download.
		ImageCache.getInstance().clear();
		NetImageView fromDisk = new NetImageView(c);
		fromDisk.setUrl(url, true);
		assertNotNull(fromDisk.getDrawable());
		// The height matches the 33 in the file name, which shows the decoded disk copy is the
		// whole picture.
		assertEquals(33, fromDisk.getPic_height());
	}

	@Test
	public void aReusedViewKeepsItsNewPictureAndACutOffDownloadGivesNone() throws Exception {
		TestSupport.startWithBackend();
		Context c = RuntimeEnvironment.getApplication();
		String old = "http://gw.example:80/pic/net_image_old_40x20.png", now = "http://gw.example:80/pic/net_image_now_30x10.png";
		// now is fetched first and waited for, so it is already cached when row asks for it.
		new NetImageView(c).setUrl(now, true);
		TestSupport.waitFor(() -> ImageCache.getInstance().containsKey(now));
		NetImageView row = new NetImageView(c);
		row.setUrl(old, true);
		// The second setUrl arrives while old is still loading. Once old has arrived, the assert
		// shows that its late answer did not replace now's 10-pixel picture.
		row.setUrl(now, true);
		TestSupport.waitFor(() -> ImageCache.getInstance().containsKey(old));
		assertEquals(10, ((BitmapDrawable) row.getDrawable()).getBitmap().getHeight());

		// 600 good bytes are followed by a reset. readStream must drop all of them and return zero
		// bytes, not the 600 it had read.
		InputStream cut = new SequenceInputStream(new ByteArrayInputStream(new byte[600]), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		assertEquals(0, row.readStream(cut).length);
	}
}
