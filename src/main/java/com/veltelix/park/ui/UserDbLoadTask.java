/*
 * Copies the bundled database in the background and has WelcomeActivity cache park data from it.
 * It then records the outcome in preferences on the UI thread.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

import com.veltelix.park.data.VeltelixDb;
import com.veltelix.park.util.VelteLixUtils;

class UserDbLoadTask extends AsyncTask<Void, Void, Boolean> {
	final WelcomeActivity activity;
	
	UserDbLoadTask(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Any failure in copying or caching yields false.
	 */
	protected Boolean loadUserDb(Void... params) {
		boolean userDbLoaded;
		try {
			VeltelixDb.copyFromRaw(activity);
			activity.cacheParkData();
			userDbLoaded = true;
		} catch (Exception e) {
			userDbLoaded = false;
			e.printStackTrace();
		}
		return userDbLoaded;
	}
	
	/**
	 * Connections are closed before the file is deleted. user_db_loaded stores the background
	 * result, and user_db_file_deleted stores whether deleteDatabase succeeded.
	 */
	protected void onUserDbLoaded(Boolean userDbLoaded) {
		VeltelixDb.closeAll();
		VelteLixUtils.putPrefBoolean(activity.getApplicationContext(), 
				"user_db_loaded", userDbLoaded);
		VelteLixUtils.putPrefBoolean(activity.getApplicationContext(), 
				"user_db_file_deleted", VeltelixDb.deleteDatabase(activity.getApplicationContext()));
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return loadUserDb(params);
	}
	
	@Override  
	protected void onPostExecute(Boolean userDbLoaded) {
		onUserDbLoaded(userDbLoaded);
	}
}
