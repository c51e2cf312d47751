/*
 * On a background thread, reads every stored user-operation record and turns each into a string
 * map. It stores the list in activity.datas and then sends message 0 to activity.handler.
 * UploadHandler treats that message as the signal to start an UploadLogTask.
 */
package com.veltelix.park.ui;

import com.veltelix.park.data.UserOpDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DataLoadThread extends Thread
{
  final BaseActivity activity;
  DataLoadThread(BaseActivity activity)
  {
    super();
    this.activity=activity;
  }

  @Override
  public void run()
  {
    UserOpDataDao userOpData = new UserOpDataDao(activity);
    userOpData.loadAll();
    activity.datas = new ArrayList<Map<String, String>>();
    HashMap<String, String> map = null;
    int count = userOpData.getCount();
    int[] catalogIds = userOpData.getCatalogIds();
    int[] lessonIds = userOpData.getLessonIds();
    String[] types = userOpData.getTypes();
    String[] times = userOpData.getTimes();
    for (int i = 0; i < count; i++ )
    {
      map = new HashMap<String, String>();
      // A catalog or lesson id of -1 leaves that key out of the map, while type and time are
      // always put.
      if (catalogIds != null && catalogIds[i] != -1)
      {
        map.put("catalogid", String.valueOf(catalogIds[i]));
      }
      if (lessonIds != null && lessonIds[i] != -1)
      {
        map.put("lessonid", String.valueOf(lessonIds[i]));
      }
      map.put("type", String.valueOf(types[i]));
      map.put("time", String.valueOf(times[i]));
      activity.datas.add(map);
    }
    activity.handler.sendEmptyMessage(0);
  }
}
