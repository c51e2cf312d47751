/*
 * Groups the package-visible view references of one settings row and has no behavior of its own.
 */
package com.veltelix.park.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingItemHolder {
	ImageView icon;
	TextView  titleText;
	TextView valueText;
	RelativeLayout layout;
	ImageButton button;
	ImageView defaultMark;
}
