/*
 * Applies download progress and outcome messages to a ParkItemView on the handler's thread. A what
 * of 0 shows the unpacking text, then either finishes the item when the download store already has
 * the lesson or resets it when the saved thread name is "error". A what of 1 turns a byte count
 * into a percentage label and a bar width, and starts the MD5 check once the count reaches
 * maxSize. Values -1 and -2 report failures and hide the progress views.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;

class DownloadStatusHandler extends Handler {
    final ParkItemView owner;

    DownloadStatusHandler(final ParkItemView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
            /*
             * 下载完毕，解压文件
             */
                owner.downloadProgressText.setVisibility(View.VISIBLE);
                owner.downloadProgressLayout.setVisibility(View.VISIBLE);
                owner.downloadProgressText.setText(R.string.jie_ya_ing);
                // While unpacking, the bar is reset to the full image width and height.
                owner.layoutParams = new LinearLayout.LayoutParams(
                        owner.imageWidth, owner.imageHeight);
                owner.downloadBar.setLayoutParams(owner.layoutParams);

                // The thread name read from the owner acts as a phase marker; "md5" switches the
                // label to the file check text.
                if ("md5".equals(owner.readThreadName())) {
                    owner.downloadProgressText.setText(R.string.check_file);
                }

                // When the lesson is already stored, the polling timer and task are cancelled and
                // set to null, which makes DownloadProgressTask stop posting. The marker is
                // cleared, the item becomes playable in state 2, and the shown download count goes
                // up by one.
                if (owner.mDownloadStore.hasLesson(owner.getIntItem(owner.lessonIds,
                        owner.position))) {
                    if (owner.timer != null) {
                        Logger.log("ItemView", "==timer.cancel();==");
                        owner.timer.cancel();
                        owner.timer_task.cancel();
                        owner.timer = null;
                        owner.timer_task = null;
                    }
                    owner.saveThreadName("");
                    owner.downloadProgressLayout.setVisibility(View.GONE);
                    owner.downloadProgressText.setVisibility(View.GONE);
                    owner.showImg.setEnabled(true);
                    owner.state = 2;
                    // The count text must parse as an integer once trimmed; for example, " 7"
                    // becomes " 8". Non-numeric text throws NumberFormatException.
                    owner.downloadCountText.setText(" "
                            + (Integer.valueOf(owner.downloadCountText.getText()
                            .toString().trim()).intValue() + 1));
                }

                // An "error" marker, as written by Md5CheckTask or UnzipTask, sends the item back
                // to state 0 so it can be downloaded again.
                if ("error".equals(owner.readThreadName())) {
                    owner.saveThreadName("");
                    owner.downloadProgressLayout.setVisibility(View.GONE);
                    owner.downloadProgressText.setVisibility(View.GONE);
                    owner.state = 0;
                    owner.showImg.setEnabled(true);
                }
                // Runs for every what 0 message, so the label shows whichever state the branches
                // above left.
                owner.updateStateView(owner.downloadText);
                break;
            case 1: {
                Long size = msg.getData().getLong("size");
                // Float division; for example, 300 of 1200 bytes gives 0.25, a "25%" label and a
                // bar a quarter of imageWidth wide.
                float fraction = (float) size / owner.maxSize;
                boolean withinSize = true;
                // When the size is above maxSize, the download is shown as failed and maxSize is
                // raised to that size. withinSize stays false, so no MD5 check starts from this
                // message.
                if (size > owner.maxSize) {
                    Logger.log("ItemView", "max==" + owner.maxSize);
                    Logger.log("ItemView", "size==" + size);
                    owner.maxSize = size;
                    owner.downloadProgressText.setText("下载失败！");
                    withinSize = false;
                } else {
                    int percent = (int) (fraction * 100);
                    String label = owner.downloadProgressText.getText().toString();
                    // When the label already shows a percentage, the views are rebuilt only if the
                    // new value differs from the label with its trailing "%" removed. For example,
                    // "25%" against 26 updates, and against 25 does nothing.
                    if (null != label && label.contains("%")) {
                        if (percent != Integer
                                .valueOf(!TextUtils.isEmpty(label) ? label
                                        .substring(0, label.length() - 1) : "-1")
                                .intValue()) {
                            owner.downloadProgressText.setText(percent + "%");
                            owner.layoutParams = new LinearLayout.LayoutParams(
                                    (int) (fraction * owner.imageWidth),
                                    owner.imageHeight);
                            owner.downloadBar.setLayoutParams(owner.layoutParams);
                            owner.downloadBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other label, such as the checking or failure text, is replaced
                        // without comparison.
                        owner.downloadProgressText.setText(percent + "%");
                        owner.layoutParams = new LinearLayout.LayoutParams(
                                (int) (fraction * owner.imageWidth),
                                owner.imageHeight);
                        owner.downloadBar.setLayoutParams(owner.layoutParams);
                        owner.downloadBar.setVisibility(View.VISIBLE);
                    }
                }
                // Only an exact match with maxSize starts the MD5 check, which sets the label to
                // the checking text first.
                if ((size.longValue() == owner.maxSize) && withinSize) {
                    Logger.log("ItemView", "max==" + owner.maxSize);
                    Logger.log("ItemView", "size==" + size);
                    Toast.makeText(owner.context, R.string.xia_zai, Toast.LENGTH_SHORT)
                            .show();
                    owner.downloadProgressText.setText(R.string.check_file);
                    owner.checkMd5();
                }

                break;
            }
            // Values -1 and -2 differ only in their toast. Both hide the progress views and
            // re-enable the image without changing state.
            case -1:
                Toast.makeText(owner.context, R.string.xia_zai_no,
                        Toast.LENGTH_SHORT).show();
                owner.downloadProgressLayout.setVisibility(View.GONE);
                owner.downloadProgressText.setVisibility(View.GONE);
                owner.showImg.setEnabled(true);
                break;
            case -2:
                Toast.makeText(owner.context, R.string.download_error_about_net,
                        Toast.LENGTH_SHORT).show();
                owner.downloadProgressLayout.setVisibility(View.GONE);
                owner.downloadProgressText.setVisibility(View.GONE);
                owner.showImg.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
