package com.veltelix.park.ui;

import com.veltelix.park.util.VelteLixUtils;

class KidParkWatchThread extends Thread
{
  final CardActivity activity;
  KidParkWatchThread(CardActivity activity)
  {
    super();
    this.activity=activity;
  }

  /**
   * Polls once a second while the activity is active. In kid-park mode 0, a primary id finishes
   * the activity and ends the loop. Otherwise the source preference is cleared on each pass. An
   * interrupt or any other exception ends polling.
   */
  @Override
  public void run()
  {
    try
    {
      while (activity.isActive)
      {
        if ("kidpark".equals(activity.playerFromSource) && VelteLixUtils.mode == 0)
        {
          if (VelteLixUtils.hasPrimaryId(activity.getApplicationContext()))
          {
            VelteLixUtils.putPrefString(activity.getApplicationContext(),
                "player_from_source", "kidpark");
            VelteLixUtils
                .putPrefInt(activity.getApplicationContext(), "catalog_id", 0);
            activity.finish();
            activity.isActive = false;
          } else
          {
            VelteLixUtils.putPrefString(activity.getApplicationContext(),
                "player_from_source", "");
          }

        }
        Thread.sleep(1000);
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    super.run();
  }
}
