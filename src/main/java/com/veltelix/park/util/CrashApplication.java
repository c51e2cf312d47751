package com.veltelix.park.util;

import android.app.Application;

/**
 * 应用初始化设置catch
 */
public class CrashApplication extends Application {
    @Override
    public void onCreate() {
    	super.onCreate();
    	// Runs once per process, before any activity is created.
    	CrashHandler.install(this);
   	}
}
