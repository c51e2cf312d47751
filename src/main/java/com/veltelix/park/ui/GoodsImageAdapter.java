/*
 * Supplies a Gallery with one network image view per URL, using each position as both the item and
 * its id.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.veltelix.park.net.NetImageView;

class GoodsImageAdapter extends BaseAdapter {

	private Context context;

	private String[] imageUrls;
	final GoodsDetailDialogFragment fragment;
	public GoodsImageAdapter(GoodsDetailDialogFragment goodsDetailDialogFragment, Context context, String[] imageUrls) {
		super();
		fragment = goodsDetailDialogFragment;
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return this.imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call builds a new view and sets its URL. position
		// must be below imageUrls.length, the count getCount reports.
		NetImageView imageView = new NetImageView(context);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageView.setUrl(imageUrls[position], true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}


}
