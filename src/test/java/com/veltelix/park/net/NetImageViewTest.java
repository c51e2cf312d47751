package com.veltelix.park.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
		assertNull(first.getDrawable());
		for (int i = 0; i < 500 && first.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(first.getDrawable());
		File dir = new File(Environment.getExternalStorageDirectory(), "veltelix/cache");
		assertTrue(new File(dir, "http__gw.example_80_pic_net_image_test_60x33.png").exists());

		NetImageView fromMemory = new NetImageView(c);
		fromMemory.setUrl(url, true);
		assertTrue(fromMemory.getDrawable() != null && ImageCache.getInstance().containsKey(url));

		ImageCache.getInstance().clear();
		NetImageView fromDisk = new NetImageView(c);
		fromDisk.setUrl(url, true);
		assertNotNull(fromDisk.getDrawable());
		assertEquals(33, fromDisk.getPic_height());
	}
}
