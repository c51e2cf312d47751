/*
 * Drives loading on the handler's thread. A 0 message renders the page just loaded, advances the
 * offset by ten and starts the next PagedLoadThread, chaining pages until one is empty. A 1
 * message dismisses the progress dialog and starts the network refresh.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

class ParkItemHandler extends Handler{
	final ParkItemFragment fragment;
	ParkItemHandler(ParkItemFragment fragment)
	{
		this.fragment=fragment;
	}
    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            fragment.init();
            fragment.position += 10;
            new PagedLoadThread(this).start();
        }
        else
        {
            if (fragment.mProgressDialog != null
                    && fragment.mProgressDialog.isShowing())
            {
                fragment.mProgressDialog.dismiss();
            }
            fragment.mGetNetTask = new LessonNetLoadTask(fragment);
            fragment.mGetNetTask.execute();
        }
    }
};
