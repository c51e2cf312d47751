/*
 * Handler on the looper of the thread that created it. Message 0, sent by DataLoadThread once
 * activity.datas is filled, starts an UploadLogTask; other codes are ignored.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("unused")
class UploadHandler extends Handler
{

  final BaseActivity activity;
  UploadHandler(BaseActivity activity)
  {
    super();
    this.activity=activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 0)
    {
      UploadLogTask uploadLogTask = new UploadLogTask(activity);
      uploadLogTask.execute();
    }
  }
}
