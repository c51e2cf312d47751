/*
 * Checks the downloaded file's MD5 against owner.md5 in the background, then acts on the result on
 * the UI thread. A match, or an existing file with no expected hash, calls addDownloadInfo. A
 * mismatch, a hashing exception or a missing file leads to the same steps: the "error" marker is
 * written, the progress views are hidden, the image is re-enabled, a toast is shown and the file
 * is deleted.
 */
package com.veltelix.park.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.Md5Utils;

class Md5CheckTask extends AsyncTask<Void, Void, Void> {
    final ParkItemView owner;
    /**
     * Set in doInBackground and read in onPostExecute; it stays false when the file does not
     * exist.
     */
    boolean md5Matched = false;

    Md5CheckTask(final ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Logger.log("ItemView",
                "(mParkLesson.getMd5s(), "
                        + owner.position
                        + ")"
                        + "=="
                        + owner.getStringItem(
                        owner.mParkLesson.getMd5s(),
                        owner.position));
        Logger.log("ItemView", "md5==" + owner.md5);

        if (owner.saveFile.exists()) {
            Logger.log("ItemView", "MD5.md5sum(saveFile.getPath())=="
                    + Md5Utils.md5OfFile(owner.saveFile.getPath()));

            Logger.log("ItemView",
                    "saveFile.getPath()==" + owner.saveFile.getPath());
            // Any exception from hashing counts as a mismatch.
            if (null != owner.md5) {
                try {
                    md5Matched = Md5Utils.md5OfFile(owner.saveFile.getPath())
                            .equals(owner.md5);
                } catch (Exception e1) {
                    try {
                        e1.printStackTrace();
                        md5Matched = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        md5Matched = false;
                    }

                }
            } else {
                // With no expected hash, any existing file is accepted.
                md5Matched = true;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        System.gc();
        Logger.log("ItemView", "flag==" + md5Matched);
        if (md5Matched) {
            owner.addDownloadInfo();
        } else {
            owner.saveThreadName("error");
            owner.downloadProgressLayout.setVisibility(View.GONE);
            owner.downloadProgressText.setVisibility(View.GONE);
            owner.showImg.setEnabled(true);
            Toast.makeText(owner.context, R.string.check_error,
                    Toast.LENGTH_SHORT).show();
            owner.saveFile.delete();
        }
    }
}
