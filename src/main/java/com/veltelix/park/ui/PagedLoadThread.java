/*
 * Loads the page at the fragment's current offset off the UI thread and posts 0 when rows came
 * back or 1 on an empty page, which continues or ends paging.
 */
package com.veltelix.park.ui;

class PagedLoadThread extends Thread{
	final ParkItemHandler itemHandler;
	PagedLoadThread(ParkItemHandler itemHandler)
	{
		this.itemHandler=itemHandler;
	}
    public void run()
    {
        boolean found = itemHandler.fragment.getDataFromDBFromPos(
                itemHandler.fragment.position);
        if (found)
            itemHandler.fragment.handler.sendEmptyMessage(0);
        else
            itemHandler.fragment.handler.sendEmptyMessage(1);
    }
}
