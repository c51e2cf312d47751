package com.veltelix.park.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that shows a bundled resource or a URL image, loading the URL image through ImageCache
 * or a background download.
 */
public class NetImageView extends ImageView {

	public NetImageView(Context context) {
		super(context);
		this.context = context;
	}

	 public NetImageView(Context context, AttributeSet attrs) {  
		super(context, attrs);
		this.context = context;
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Set only by BitmapDownloadTask after a successful download. It stays null when the image
	 * came from a resource or the cache.
	 */
	Bitmap loadedBitmap; // 图片状态标记， 已加载/未加载
	private Bitmap bitmap;
	/**
	 * Set from the decoded bitmap for resources and cache hits. A finished download does not
	 * update it.
	 */
	int pic_width;
	int pic_height;
	String name;
	double price;
	String pic_url;
	int love;
	String url; // 最后一次要显示的网络图片，旧的下载结果不再显示
	private Context context ;

	/**
	 * 显示本地资源图片
	 * @param localResId
	 * @param mode
	 */
	public void setResource(final int localResId, boolean mode) {
		// Decodes synchronously on the calling thread.
		this.url = null;
		showResource(localResId);
	}

	/**
	 * 显示网络图片
	 * @param url
	 * @param mode
	 */
	public void setUrl(String url, boolean mode) {
		this.url = url;
		showUrl(url);
	}

	private void showResource(int localResId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), localResId);
		
		pic_width = bitmap.getWidth();
		pic_height = bitmap.getHeight();
		
		setImageBitmap(bitmap);
	}

	private void showUrl(String url) {
		
		// ensureLoaded checks memory, then assets, then the disk cache. Only on a miss is a
		// download started, and that download sets the image later in onPostExecute.
		if(!ImageCache.getInstance().ensureLoaded(context, url)) {

			BitmapDownloadTask bitmapDownloadTask = new BitmapDownloadTask(this);
			bitmapDownloadTask.execute(new String[]{url});
			
		} else {
			bitmap = (Bitmap) ImageCache.getInstance().get(url);
			
			pic_width = bitmap.getWidth();
			pic_height = bitmap.getHeight();
			setImageBitmap(bitmap);
		}
		
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and always closes it. After an
	 * IOException it returns no bytes, so a cut-off image is neither shown nor cached.
	 */
	byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = null;

		int len = 0;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			len = 0;
			byte[] data = new byte[1024];
			// len starts at 0, so the first pass writes nothing. The loop ends when read reports
			// -1.
			while (len != -1) {
				// 将流写入字节流内存中
				byteArrayOutputStream.write(data, 0, len);
				len = inputStream.read(data);
			}
		} catch (IOException e1) {
			byteArrayOutputStream.reset();
			e1.printStackTrace();
		}

		// 如果打开流就关闭流
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 得到字节流
		return byteArrayOutputStream.toByteArray();

	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @return the love
	 */
	public int getLove() {
		return love;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the pic_height
	 */
	public int getPic_height() {
		return pic_height;
	}

	/**
	 * @return the pic_url
	 */
	public String getPic_url() {
		return pic_url;
	}

	/**
	 * @return the pic_width
	 */
	public int getPic_width() {
		return pic_width;
	}

	/**
	 * @param love the love to set
	 */
	public void setLove(int love) {
		this.love = love;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param pic_height the pic_height to set
	 */
	public void setPic_height(int pic_height) {
		this.pic_height = pic_height;
	}

	/**
	 * @param pic_url the pic_url to set
	 */
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	/**
	 * @param pic_width the pic_width to set
	 */
	public void setPic_width(int pic_width) {
		this.pic_width = pic_width;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(double price) {
		this.price = price;
	}

}
