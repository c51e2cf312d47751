/*
 * Polls once a second while the watched CardActivity or PlayerActivity is active. The check
 * applies when the screen was opened from kidpark and mode is 0. If the play-time limit is
 * reached, it records kidpark and catalog 0 in preferences, finishes the activity and clears
 * isActive, which ends the loop. Otherwise it clears the stored source.
 */
package com.veltelix.park.ui;

import com.veltelix.park.util.VelteLixUtils;

class KidParkWatchThread extends Thread
{
  final android.app.Activity activity;
  KidParkWatchThread(android.app.Activity activity)
  {
    super();
    this.activity=activity;
  }

  /** The watched card or media player: while it is active, and where it was opened from. */
  private boolean isActive()
  {
    return activity instanceof CardActivity ? ((CardActivity) activity).isActive : ((PlayerActivity) activity).isActive;
  }

  private String source()
  {
    return activity instanceof CardActivity ? ((CardActivity) activity).playerFromSource : ((PlayerActivity) activity).playerFromSource;
  }

  @Override
  public void run()
  {
    try
    {
      while (isActive())
      {
        if ("kidpark".equals(source()) && VelteLixUtils.mode == 0)
        {
          if (VelteLixUtils.hasPlayTimeLimit(activity.getApplicationContext()))
          {
            VelteLixUtils.putPrefString(activity.getApplicationContext(),
                "player_from_source", "kidpark");
            VelteLixUtils
                .putPrefInt(activity.getApplicationContext(), "catalog_id", 0);
            activity.finish();
            if (activity instanceof CardActivity) ((CardActivity) activity).isActive = false;
            else ((PlayerActivity) activity).isActive = false;
          } else
          {
            VelteLixUtils.putPrefString(activity.getApplicationContext(),
                "player_from_source", "");
          }

        }
        // An interrupt during the sleep ends the loop through the catch, as does an activity of
        // any other type failing the cast in isActive.
        Thread.sleep(1000);
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    super.run();
  }
}
