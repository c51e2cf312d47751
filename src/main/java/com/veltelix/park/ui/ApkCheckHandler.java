/*
 * Applies update-download messages for an ApkUpdater on the handler's thread, driving its dialog,
 * progress bar and percentage text. A what of -1 closes any showing dialog and reports failure. A
 * what of 1 carries the bytes so far under "size". When that value equals owner.fileSize, the
 * dialog closes and the file is unzipped. The APK is then installed if the unzip returned 2 and an
 * APK path is set.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;

class ApkCheckHandler extends Handler {
    final ApkUpdater owner;

    ApkCheckHandler(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.log("ApkCheckVersion", "msg.what: " + msg.what);
        switch (msg.what) {
            case -1:
                if (null != owner.progressDialog && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
                Toast.makeText(owner.context, R.string.xia_zai_no, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                long size = msg.getData().getLong("size");
                // Float division keeps the fraction; for example, 512 of 2048 bytes gives 0.25, so
                // the bar is set to 25 and the text to "25%".
                float result = (float) size / owner.fileSize;
                owner.progressBar.setProgress((int) (result * 100));
                owner.progressText.setText((int) (result * 100) + "%");

                // Completion needs size to equal fileSize exactly.
                if (size == owner.fileSize) {
                    owner.progressText.setText("100%");
                    if (null != owner.progressDialog && owner.progressDialog.isShowing()) {
                        owner.progressDialog.dismiss();
                    }
                    Toast.makeText(owner.context, R.string.xia_zai, Toast.LENGTH_SHORT).show();
                    // Exceptions from unzipping or installing are caught and shown as jie_ya_no2,
                    // kept apart from a non-2 status, which is shown as jie_ya_no.
                    try {
                        int status = owner.unzipDownloadedFile();
                        // Only status 2 counts as unzipped, and installing also needs a non-empty
                        // apkFilePath.
                        if (status == 2) {
                            Toast.makeText(owner.context, R.string.jie_ya, Toast.LENGTH_SHORT).show();
                            if (!TextUtils.isEmpty(owner.apkFilePath)) {
                                owner.installApk();
                            }
                        } else {
                            Toast.makeText(owner.context, R.string.jie_ya_no, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(owner.context, R.string.jie_ya_no2, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
