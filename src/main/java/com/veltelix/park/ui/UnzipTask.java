/*
 * Unpacks a finished lesson download in the background and applies the outcome to the item view.
 * doInBackground returns the owner's unzip status, with 2 meaning success and 1 used for any
 * exception, and releases the downloader's entity when one exists. On success, onPostExecute bumps
 * the stored download count, saves the lesson and marks the item playable. It also records the
 * file path, raises the count label and deletes the cached zip. Any other status writes the
 * "error" marker and returns the item to state 0.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;

import java.io.File;

class UnzipTask extends AsyncTask<Void, Void, Integer> {
    final ParkItemView owner;

    UnzipTask(final ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Integer result = 0;
        try {
            result = owner.unzipDownloadData();
            if (owner.downloader != null) {
                owner.downloader.releaseEntity();
            }
            // Status 1 is only logged here; onPostExecute treats every status but 2 as failure.
            if (result == 1) {
                Logger.log(
                        "ItemView",
                        owner.getResources().getString(
                                R.string.jie_ya_no));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(
                    "ItemView",
                    owner.getResources().getString(
                            R.string.jie_ya_no2));
            result = 1;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        System.gc();

        // The image is re-enabled before branching, so it is usable whatever the outcome.
        owner.showImg.setEnabled(true);

        if (result == 2) {

            // The stored count is set to the label's number plus one; for example, a label of " 4"
            // stores 5, and the label is later set to " 5".
            owner.mParkLesson.updateDownloadCount(owner.context,
                    owner.catalogId,
                    owner.getIntItem(
                            owner.mParkLesson.getLessonIds(),
                            owner.position), Integer
                            .valueOf(
                                    owner.downloadCountText
                                            .getText()
                                            .toString()
                                            .trim())
                            .intValue() + 1);
            boolean saved = owner.saveDownloadedLesson(
                    owner.mParkLesson,
                    owner.getIntItem(owner.lessonIds,
                            owner.position), true);
            // If saving fails, the progress views are hidden and the method returns early. State,
            // marker, file path, count label and the cached zip are left as they were, although
            // the stored count was already raised.
            if (!saved) {
                owner.downloadProgressLayout
                        .setVisibility(View.GONE);
                owner.downloadProgressText
                        .setVisibility(View.GONE);
                return;
            }
            // An "md5" marker moves on to "ok"; any other marker is kept.
            if (saved && "md5".equals(owner.readThreadName())) {
                owner.saveThreadName("ok");
            }
            Logger.log(
                    "ItemView",
                    owner.getResources()
                            .getString(
                                    R.string.jie_ya));

            owner.state = 2;
            owner.updateStateView(owner.downloadText);

            owner.saveFilePath(owner.saveFile
                    .getPath());

            owner.downloadCountText
                    .setText(" "
                            + (Integer
                            .valueOf(
                                    owner.downloadCountText
                                            .getText()
                                            .toString()
                                            .trim())
                            .intValue() + 1));

            // delete sd card cache file
            if (owner.checkSdCard()) {
                // Deletes the cached zip. For catalogId 3 and lesson 17 the path is
                // <external>/veltelix/lesson_3/android_phone_17_1.0.0.zip.
                String folderPath = Environment
                        .getExternalStorageDirectory()
                        .toString()
                        + "/veltelix/lesson_"
                        + owner.catalogId;
                File zipFile = new File(
                        folderPath,
                        "android_phone"
                                + "_"
                                + owner.getIntItem(
                                owner.lessonIds,
                                owner.position)
                                + "_"
                                + "1.0.0"
                                + ".zip");
                // Deletion is skipped when no zip exists at the built path, and the result of
                // delete is not checked.
                if (zipFile.exists()) {
                    Logger.log("ItemView",
                            "saveFile.getPath()=="
                                    + owner.saveFile
                                    .getPath());
                    Logger.log("ItemView",
                            "删除压缩文件："
                                    + zipFile
                                    .getName());
                    zipFile.delete();
                }
            }
        } else {
            // Any status other than 2, including exceptions mapped to 1, is handled as a failure.
            owner.saveThreadName("error");
            owner.state = 0;
            owner.updateStateView(owner.downloadText);
        }
        // Reached on both outcomes except the early return after a failed save.
        owner.downloadProgressLayout
                .setVisibility(View.GONE);
        owner.downloadProgressText
                .setVisibility(View.GONE);
    }

}
