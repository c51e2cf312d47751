/*
 * AsyncTask bound to one ParkItemFragment. doInBackground calls startNetThread, and onPostExecute
 * reads the title and page fields that call left behind to choose the outcome.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

/**
 * Runs the network refresh off the UI thread. It then decides, on the UI thread, whether to go
 * back, keep the current grid, or rebuild it.
 */
public class LessonNetLoadTask extends AsyncTask<Void, Void, Void>
{
    final ParkItemFragment fragment;
    protected LessonNetLoadTask(ParkItemFragment fragment)
    {
    	this.fragment=fragment;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
    	fragment.startNetThread();
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        System.gc();
        // Neither the database nor the server gave titles. When online, this returns to the
        // category list.
        if (fragment.lessonTitle == null
                && fragment.netLessonTitle == null)
        {
            // When both titles are null and there is no connection, nothing changes on screen.
            if (fragment.isNetConn)
            {
            	fragment.backBeforeView();
            }
        }
        else
        {
            // Rebuilds only after a first successful fetch, while the view is still attached. Old
            // rows are removed first because init appends, and the ids start again at 0.
            if (fragment.lessonId == null
                    || fragment.lastPageCount != -1)
                return;
            // Reached only with lessonId set and lastPageCount at -1. For example, a lastPageCount
            // of 2 returns above and keeps the grid as it is.
            if (fragment.mScrollLinear != null)
            {
            	fragment.mScrollLinear.removeAllViews();
            	fragment.oldRowCount = 0;
            	fragment.init();
            }
        }
    }
}
