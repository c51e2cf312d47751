/*
 * Measures the video view from the display's pixel size where the parent leaves a dimension
 * unspecified, and otherwise takes the parent's given size, ignoring the video's own aspect.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

public class VelteLixVideoView extends VideoView {
	private Context context;

	public VelteLixVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				getDefaultSize(height, heightMeasureSpec));
	}
}
