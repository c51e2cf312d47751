/*
 * Loads the first database page off the UI thread, then posts 0 to the fragment's handler if rows
 * were found, else 1.
 */
package com.veltelix.park.ui;

class InitialLoadThread extends Thread{
	final ParkItemFragment fragment;
	InitialLoadThread(ParkItemFragment fragment){
		this.fragment=fragment;
	}
    public void run()
    {
        boolean found = fragment.getDataFromDBFromPos(0);
        if (found)
            fragment.handler.sendEmptyMessage(0);
        else
            fragment.handler.sendEmptyMessage(1);
    }
}
