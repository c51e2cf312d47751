/*
 * Binds the fragment's kids list to rows showing the name, age text from getAgeText, a default
 * marker and a head picture. getView reuses one SettingItemHolder for every row, so after each
 * call its fields point at the views of the row bound last; other classes call
 * holder.button.performClick on that instance.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.b.a_2;
import com.veltelix.park.R;
import com.veltelix.park.util.KidInfo;

import java.io.FileNotFoundException;

// 宝宝信息列表的adapter
class KidsAdapter extends BaseAdapter {
	/**
	 * Created lazily in getView; stays null until the first row is bound.
	 */
	SettingItemHolder holder;
	final SetBottomFramgment fragment;

	public KidsAdapter(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	/**
	 * Scales bitmap to exactly newWidth by newHeight through a Matrix, without keeping the aspect
	 * ratio. A 400x300 bitmap with 200 and 150 gets factors 0.5 and 0.5.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	@Override
	public int getCount() {
		return this.fragment.kids.size();
	}

	@Override
	public Object getItem(int position) {
		return this.fragment.kids.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when kids are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View list_item;
		if (this.holder == null) {
			this.holder = new SettingItemHolder();
		}
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) this.fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent; convertView is reused when the list supplies one.
			list_item = li.inflate(R.layout.setting_baby_infor_item, null);
		} else {
			list_item = convertView;
		}
		this.holder.layout = (RelativeLayout) list_item.findViewById(R.id.baby_infor_rale);
		this.holder.icon = (ImageView) list_item.findViewById(R.id.baby_head_pic_img);
		this.holder.defaultMark = (ImageView) list_item.findViewById(R.id.baby_curr_default_img);
		this.holder.titleText = (TextView) list_item.findViewById(R.id.bady_name_text);
		this.holder.valueText = (TextView) list_item.findViewById(R.id.bady_birthday_text);
		this.holder.button = (ImageButton) list_item.findViewById(R.id.setting_baby_infor_item_ok_btn);
		KidInfo kid = (KidInfo) this.fragment.kids.get(position);
		this.holder.titleText.setText(kid.getName());
		// The marker is hidden first so a recycled row does not keep it. It is shown only for the
		// kid whose id is the stored default.
		this.holder.defaultMark.setVisibility(View.GONE);
		this.holder.valueText.setText(SetBottomFramgment.getAgeText(kid.getBirthday()));
		if (a_2.i(this.fragment.activity) == kid.getId()) {
			this.holder.defaultMark.setVisibility(View.VISIBLE);
		}
		// "src=img" selects the built-in drawable; any other value is opened as a content URI.
		// getPicUrl must not be null here.
		if (kid.getPicUrl().equals("src=img")) {
			this.holder.icon.setImageResource(R.drawable.mmsz_vbzb02_ipad);
		} else {
			try {
				Bitmap picture = BitmapFactory.decodeStream(this.fragment.activity.getContentResolver().openInputStream(Uri.parse(kid.getPicUrl())));
				// The decoded picture is shown at half size, e.g. 640x480 becomes 320x240, and the
				// full-size bitmap is recycled after the scaled copy is set.
				Bitmap scaled = scaleBitmap(picture, picture.getWidth() / 2, picture.getHeight() / 2);
				this.holder.icon.setImageBitmap(scaled);
				picture.recycle();
			} catch (FileNotFoundException e) {
			}
		}
		return list_item;
	}
}
