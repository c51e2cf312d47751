/*
 * Runs the main desktop screen: it places the menu fragment on the left, registers a receiver for
 * a finish broadcast, starts a version check, and logs when the app is entered and left. Each
 * enter or exit event goes both into the in-memory datas list as a type/time map and into the
 * local op-data table. An upload thread, DataLoadThread, starts on launch only when an earlier
 * upload is marked as not done and the network is up. It also starts on exit when the network is
 * up, and bExit tells the two cases apart. onResume reads stored preferences to decide whether the
 * menu fragment's park button should be checked.
 */
package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, 
		RadioGroup.OnCheckedChangeListener {

	ArrayList datas;
	Handler handler = new UploadHandler(this);
	
	private final int ENTER_APP_TYPE = 1;
	private final int EXIT_APP_TYPE = 2;
	private boolean exitFlag = true;
	boolean bExit;

	private static View mRightLayout;
	
	private MainMenuFragment leftFragment;
	
	private FinishReceiver mFinishReceiver;
	
	static int screenHeight;
	
	static int screenWidth;
	
	private Thread mOpInfoThread;

	/**
	 * Finishes the activity, then kills this process and stops the VM, so no code after this call
	 * runs and all static fields are lost.
	 */
	final void exit() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	/**
	 * When the network is up, this method ends the process only if starting the upload thread
	 * throws; when it is down, exit follows at once after the event is stored locally.
	 */
	final void exitApp() {
		Toast.makeText(this, R.string.exiting, Toast.LENGTH_SHORT).show();
		datas = new ArrayList();
		HashMap map = new HashMap();
		map.put("type", String.valueOf(EXIT_APP_TYPE));
		// 24-hour timestamp to the second, in the default locale and time zone.
		String intoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
		map.put("time", intoDate);
		datas.add(map);
		insertOpDataInfo(EXIT_APP_TYPE);
		bExit = true;
		if(NetworkUtils.isNetworkConnected(this)){
			try {
				runThreadForUpOpInfo();
			} catch (Exception e) {
				e.printStackTrace();
				exit();
			} 
		}else{
			exit();
		}
	}
	
	/**
	 * A new DAO is made on each call; -1 for the catalog and lesson ids marks an app-wide event
	 * rather than a lesson, and the type is stored as the text "1" or "2".
	 */
	private void insertOpDataInfo(int type){
		UserOpDataDao userOpDataDao = new UserOpDataDao(this);
		String intoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));	
		userOpDataDao.insert(-1, -1, String.valueOf(type), intoDate);
	}
	
	private void runThreadForUpOpInfo() {
		// A new thread is made on every call, and the field keeps only the latest one.
		mOpInfoThread = new DataLoadThread(this);
		mOpInfoThread.start();
	}
	
	@Override
	public void onBackPressed() {
		// Wrapped so that a failure to recycle the rest fragment cannot stop the exit dialog from
		// showing.
		try {
			KidRestFragment.recycle();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The confirm button is handled by ExitDialogListener with this activity; the null cancel
		// listener just closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.confirm_exit).setPositiveButton(R.string.confirm, new ExitDialogListener(this)).setNegativeButton(R.string.cancel, null).show();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		default:
			break;
		}
	}

	public void onClick(View v) {
		showDialog(2);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktop);
		
		mRightLayout = findViewById(R.id.rightView);
		mFinishReceiver = new FinishReceiver(this);
		// The receiver listens only for this custom action and must stay paired with the
		// unregisterReceiver call in onDestroy.
		IntentFilter intentFilter=new IntentFilter("com.android.intent.finish.action");
		registerReceiver(mFinishReceiver, intentFilter);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		leftFragment = new MainMenuFragment();
		ft.add(R.id.leftView, leftFragment);
		ft.commit();
        // Screen size in pixels from the default display, kept in static fields for other classes
        // in this package.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();   
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();   
        datas = new ArrayList();
        ApkUpdater apkUpdater = new ApkUpdater(this);
        apkUpdater.checkVersion();
        datas = new ArrayList();
		HashMap map = new HashMap();
		map.put("type", String.valueOf(ENTER_APP_TYPE));
		String intoDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));	
		map.put("time", intoDate);
		datas.add(map);	
		insertOpDataInfo(ENTER_APP_TYPE);
		// The default of true means that, with no stored value, nothing is uploaded; only an
		// explicit false starts the thread.
		boolean bIsUpLoaded = VelteLixUtils.getPrefBoolean(this, "user_op_log_updated", true);
		if(!bIsUpLoaded){
			// false marks this as the launch-time upload, as opposed to the one started from
			// exitApp.
			bExit = false;
			if(NetworkUtils.isNetworkConnected(this)){				
				runThreadForUpOpInfo();
			}			
		}
	}

	protected void onDestroy() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this depends on onCreate having completed.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String currentPage = VelteLixUtils.getPrefString(getApplicationContext(), "CURRENT_PAGE");	
		String fromWhichPage = VelteLixUtils.getPrefString(getApplicationContext(), "from_which_page");	
		String toMamaPark = VelteLixUtils.getPrefString(getApplicationContext(), "to_mama_park");	
		// The raw preference value is handed over even when it is null or some other text.
		MainMenuFragment.mFromPage = toMamaPark;
		// Deep link into the park: the catalog, age and title extras, defaulting to -1 and null,
		// go to the menu fragment, and the park button is checked before returning early.
		if(!TextUtils.isEmpty(toMamaPark) && toMamaPark.equals("to_mama_park")){			
			Intent intent = getIntent();
			if(intent != null){
				MainMenuFragment.mCatalogId = intent.getIntExtra("catalog_id", -1);
				MainMenuFragment.mAge = intent.getIntExtra("age", -1);
				MainMenuFragment.mTitle = intent.getStringExtra("title");
				MainMenuFragment.mParkBtn.setChecked(true);
				return;
			}
		}
		// Otherwise the park button is checked when no page is stored, or when the current page is
		// "home" and the previous one was "welcome_page"; "home" reached from any other page
		// leaves it unchanged.
		if(currentPage == null || (currentPage.equals("home") && "welcome_page".equals(fromWhichPage))){
			if(MainMenuFragment.mParkBtn != null){				
				MainMenuFragment.mParkBtn.setChecked(true);
			}
		}
	}
}
