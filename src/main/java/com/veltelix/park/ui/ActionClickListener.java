/*
 * Handles taps on a lesson item's action control by branching on the owner's state. State 0 starts
 * a download, unless this position's compatibility entry is 1. In that case it shows a toast and
 * starts an app version check instead. State 1 shows two toasts and resets the item to state 0.
 * State 2 opens the downloaded file once the SD card check passes, unless the platform version
 * gate stops it.
 */
package com.veltelix.park.ui;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

class ActionClickListener implements View.OnClickListener {
    final ParkItemView owner;

    ActionClickListener(ParkItemView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (owner.state) {
            case 0:
                // 检查课件与当前版本是否兼容
                if (null != owner.mParkLesson && owner.mParkLesson.getCompatibilityCount() != 0) {
                    // This runs only when the lesson exists and lists compatibilities; otherwise
                    // the download starts directly. The entry at this item's position decides, and
                    // only the value 1 blocks the download.
                    int compatibility = owner.getIntItem(
                            owner.mParkLesson.getCompatibilities(), owner.position);
                    if (compatibility == 1) {
                        Logger.log("ItemView", "版本不兼容！");
                        Logger.log("ItemView", "compatibility==" + compatibility);
                        Toast.makeText(owner.context, R.string.sersion_not,
                                Toast.LENGTH_SHORT).show();
                        new ApkUpdater(owner.context).checkVersion();
                        // This break leaves the whole switch, so no download starts for an
                        // incompatible lesson.
                        break;
                    }
                }
                // 下载
                // 下载开始
                owner.startDownload();

                break;

            // State 1 runs no purchase step of its own. It shows need_buy and buy_over around a
            // reset to state 0, so the next tap takes the download branch.
            case 1:
                // 购买
                Toast.makeText(owner.context, R.string.need_buy, Toast.LENGTH_SHORT)
                        .show();

                owner.state = 0;
                // 根据状态显示不同的状态TextView
                owner.updateStateView(owner.downloadText);
                Toast.makeText(owner.context, R.string.buy_over, Toast.LENGTH_SHORT)
                        .show();
                break;
            case 2:
                if (owner.checkSdCard()) {
                    // Playback is refused only when the running SDK level is above the stored
                    // first_version_launch value and isSdkAtLeast17 is true. The break then leaves
                    // the switch and skips openFile.
                    if (Build.VERSION.SDK_INT > VelteLixUtils.getPrefInt(
                            owner.context, "first_version_launch")) {
                        if (VelteLixUtils.isSdkAtLeast17()) {
                            Toast.makeText(owner.context, "该Android系统版本无法播放课件，请重新下载。",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    owner.openFile();
                }
                break;
        }
    }
}
