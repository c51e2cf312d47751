/*
 * Dialog click listener that calls the activity's exitApp for any button, since which is ignored.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  ExitDialogListener(BaseActivity activity)
  {
    this.activity=activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.exitApp();
  }
}
