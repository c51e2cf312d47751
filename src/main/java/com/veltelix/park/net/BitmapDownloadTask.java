package com.veltelix.park.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.veltelix.park.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one image URL off the UI thread, then shows it on the view (unless the view has been
 * asked for another image since) and caches it in memory and on disk.
 */
class BitmapDownloadTask extends AsyncTask {
	
	final NetImageView view;
		
	private String url = "";
	
	BitmapDownloadTask(NetImageView imageView) {
		super();
		this.view = imageView;
	
	}

	protected Bitmap downloadBitmap(String... params) {
		Bitmap loadImg = null;
		byte[] data;

		// Kept so onPostExecute caches the bitmap under the same key that ensureLoaded looked up.
		url = params[0] ;
		
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			Logger.log("prime", "params[0] = " + params[0]);
			URL uri = new URL(params[0]);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			is = conn.getInputStream();

			data = this.view.readStream(is);
			// decodeByteArray gives null for bytes that are not an image. Null is also returned
			// after any IO failure, and then nothing is shown or cached.
			loadImg = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return loadImg;
	}

	protected void applyBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// a view asked since for another image (a reused list row) keeps that one
			if (url.equals(view.url)) {
				view.setImageBitmap(bitmap);
			}
			
			// true also writes the file to the disk cache, so later loads find it without the
			// network.
			ImageCache.getInstance().cacheBitmap(url, bitmap, true); // 这里的url为网络地址
			view.loadedBitmap = bitmap;
			
		}
		super.onPostExecute(bitmap);
	}

	protected void handleProgress(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because execute receives new String[]{url}, and that array is passed
		// through as the varargs array.
		return downloadBitmap((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		handleProgress((Void[]) values);
	}
}
