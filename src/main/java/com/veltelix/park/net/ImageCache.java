/*
 * Keeps decoded bitmaps in one shared map keyed by image address. The map is backed by a disk
 * cache folder and by bundled assets. ensureLoaded looks in memory first, then tries assets under
 * "img/" and then the cache folder, putting any decoded bitmap into the map without writing it
 * back to disk. cacheBitmap in write mode and put both compress the bitmap to a file named by
 * sanitizeKey before storing it, so reads and writes use the same file name. Because the map is a
 * WeakHashMap, an entry may be dropped once nothing else refers to its key.
 */
package com.veltelix.park.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.veltelix.park.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

/**
 *  图片缓存类-单例模式
 */
public class ImageCache extends WeakHashMap {

	private ImageCache() {
		
	}
	
	/**
	 * Created eagerly as the single instance returned to every caller.
	 */
	private static ImageCache instance = new ImageCache();
	
	public static ImageCache getInstance() {
		return instance;
	}
	
	/**
	 * Turns a key into a file name by replacing ":", "//", "/", "=", "," and "&" with "_". For
	 * example, "img/x:1.png" becomes "img_x_1.png". A null key gives "".
	 */
	private String sanitizeKey (String name) {
		return name == null ? "" :
				name.replaceAll(":", "_")
				.replaceAll("//", "_")
				.replaceAll("/", "_")
				.replaceAll("=", "_")
				.replaceAll(",", "_")
				.replaceAll("&", "_");
	}
	
	/**
	 * 根据键值加载文件
	 */
	private boolean loadFromFile(File file, String key) {
		byte[] data ;
		InputStream inputStream;
		
		boolean isLoad = false;
		try {
			inputStream = new FileInputStream(file);
			data = readStream(inputStream);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes that do not decode as an image count as not loaded and leave the map
			// unchanged.
			if(bitmap == null) {
				return isLoad;
			}
			// 缓存
			cacheBitmap(key, bitmap, false);
			
			isLoad = true;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return isLoad;
	}

	/**
	 * Copies the stream into memory in 1024-byte reads and then closes it. After an IOException it
	 * returns the bytes read up to that point.
	 */
	public static byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		int len = 0;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			len = 0;
			byte[] data = new byte[1024];
			// Each pass writes the previous read before reading again, so the first pass writes
			// zero bytes and the -1 end marker is never written.
			while (len != -1) {
				byteArrayOutputStream.write(data, 0, len);
				len = inputStream.read(data);
			}
		} catch (IOException ie) {
			ie.printStackTrace();
			Logger.log("NetImageViewCache", "读取图片数据错误！");
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * 获取缓存目录，不存在则创建
	 */
	private String ensureCacheDir() {
		
		String fileDirectoryPath ;

		File fileDir;

		String sdStatus = Environment.getExternalStorageState();
		// Without mounted external storage the prefix is empty, so the path becomes the root path
		// "/veltelix/cache".
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			fileDirectoryPath = "";
		} else { // if
			fileDirectoryPath = Environment.getExternalStorageDirectory().toString();
		}// else

		fileDirectoryPath = fileDirectoryPath + "/veltelix/cache";
		fileDir = new File(fileDirectoryPath);
		// Creates the folder when it is missing, so callers can build file paths inside it
		// straight away.
		if(!fileDir.exists()) { // 目录不存在则创建
			fileDir.mkdirs();
		}
		
		return fileDirectoryPath;
	}

	/**
	 * Assets are tried before the cache folder, so an asset with the same sanitized name takes
	 * precedence over a downloaded file.
	 */
	private boolean loadFromSources(final Context context, String key) {
		
		boolean isLoad = false;
		
		String directoryPath; // 文件夹
		
		String friendlyKey = this.sanitizeKey(key); // 文件名
		directoryPath = ensureCacheDir();
		
		File file = new File(directoryPath, friendlyKey);

		// 判断 assets file
		isLoad = loadFromAssets(context, key);

		// 判断本地文件
		if (!isLoad && file.exists()) {
			
			isLoad = loadFromFile(file, key);
		}

		return isLoad;
	}

	private boolean loadFromAssets(final Context context, String key) {

		boolean isLoad = false;

		byte[] data;
		InputStream inputStream;

		try {
			AssetManager assets = context.getAssets();
			// Looks under "img/" using the same sanitized name as the cache file.
			inputStream = assets.open("img/" + sanitizeKey(key));
			data = readStream(inputStream);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				return isLoad;
			}
			cacheBitmap(key, bitmap, false);

			isLoad = true;

		} catch (FileNotFoundException e) {
			// 资源中没有该图片
		} catch (IOException e) {
			// 读取失败，视为未加载
		} catch (Exception e) {
			// 其他错误，视为未加载
		}

		return isLoad;
	}

	/**
	 * Writes the bitmap to the cache folder under the sanitized key, then stores it in the map and
	 * returns the previous value for that key. The map is updated even when the file cannot be
	 * opened.
	 */
	public Bitmap saveBitmap(String key, Bitmap bitmap) {

		String fileDirectoryPath;
		String friendlyKey; // 文件名
		File file;
		FileOutputStream fileOutputStream = null;

		fileDirectoryPath = ensureCacheDir();
		friendlyKey = sanitizeKey(key); // 文件名
		file = new File(fileDirectoryPath, friendlyKey);

		// write
		try {
			file.createNewFile();

			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (fileOutputStream != null) {
			// The format is chosen from the text after the last "." in the key. "x.PNG" gives PNG,
			// while "x.jpg" gives JPEG at quality 100. A key with no "." is compared as a whole.
			if ("PNG".equalsIgnoreCase(key.substring(key.lastIndexOf(".") + 1, key.length()))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			}

			try {
				fileOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				fileOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Calls super.put so that the overridden put does not write the file a second time.
		return (Bitmap) super.put(key, bitmap);
	}

	/**
	 * With writeMode true the bitmap is persisted to disk first. With false it goes only into
	 * memory, which the loaders use for bitmaps they have just read from disk or assets.
	 */
	public Bitmap cacheBitmap(String key, Bitmap bitmap, boolean writeMode) {
		Bitmap ret = null;

		if (writeMode) {
			ret = saveBitmap(key, bitmap);
		} else {
			ret = (Bitmap) super.put(key, bitmap);
		}

		return ret;
	}

	/**
	 * Returns true when the key is already in memory or has just been loaded from assets or the
	 * cache folder. After true, callers read the bitmap with get.
	 */
	public boolean ensureLoaded(Context context, String key) {
		boolean isLoad = false;

		isLoad = this.containsKey(key);

		if (!isLoad) {
			isLoad = loadFromSources(context, key);
		}

		return isLoad;
	}

	/**
	 * Every plain put also writes to disk. The key must be a String and the value a Bitmap, or the
	 * casts throw ClassCastException.
	 */
	@Override
	public Object put(Object key, Object value) {
		return saveBitmap((String) key, (Bitmap) value);
	}

}
