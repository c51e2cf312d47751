/*
 * Uploads the collected user-operation log. In the background it builds XML from activity.datas
 * and posts it with the stored token. Then, on the main thread, it clears the stored log only when
 * the result is 0 and records the outcome in user_op_log_updated.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;

import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.parser.AdLogParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.XmlDataBuilder;
import com.vendor.sdk.user.auth.TokenStore;

class UploadLogTask extends AsyncTask<Void, Void, Integer>
{
  final BaseActivity activity;
  UploadLogTask(BaseActivity activity)
  {
    this.activity=activity;
  }
  @Override
  protected Integer doInBackground(Void... params)
  {
    XmlDataBuilder xmlBuilder = new XmlDataBuilder(activity.datas);
    String typeTime = xmlBuilder.toXmlTypeTime();
    String token = TokenStore.getToken(activity);
    if (token == null)
    {
      // A missing token is sent as a single space.
      token = " ";
    }
    AdLogParser adLogParser = new AdLogParser();
    adLogParser.uploadAdLog(activity, typeTime, token);
    // The result stays -1 if reading it throws, which counts as a failed upload.
    int result = -1;
    try
    {
      result = adLogParser.getResult();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected void onPostExecute(Integer result)
  {
    super.onPostExecute(result);
    if (result == 0)
    {
      UserOpDataDao userOpLog = new UserOpDataDao(activity);
      userOpLog.clear();
      VelteLixUtils.putPrefBoolean(activity, "user_op_log_updated", true);
    } else
    {
      VelteLixUtils.putPrefBoolean(activity, "user_op_log_updated", false);
    }
    // When an exit was requested, the activity exits only after the upload has finished, whatever
    // its result.
    if (activity.bExit)
    {
      activity.exit();
    }
  }
}
