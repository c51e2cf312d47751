package com.veltelix.park.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

/**
 * 宝贝派对的Activity
 * 
 * 
 */
public class KidParkActivity extends FragmentActivity {
	/**
	 * 显示宝贝派对界面
	 */
	private void showKidParkFragment() {
		// Called from onResume, so the home is replaced by a new KidParkFragment each time the
		// activity returns to the front.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		KidParkFragment frag = new KidParkFragment();
		ft.replace(R.id.kid_park_layout, frag);
		ft.commit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kid_park_activity_main);
	}

	protected void onDestroy() {
		super.onDestroy();		
		// The kid park's manager stays while a lesson list replaces the home, so a time-out
		// there still shows the rest page; it goes with the activity.
		if (KidParkFragment.mFm == getSupportFragmentManager()) {
			KidParkFragment.mFm = null;
		}
		// Clears the stored catalog id on close so the next launch starts without one.
		if(VelteLixUtils.mode != 0){
			VelteLixUtils.enabledByDefault = true;
		}
		VelteLixUtils.putPrefInt(this, "catalog_id", 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key-down event, so the activity's default key handling never runs.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showKidParkFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
