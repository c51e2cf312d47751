/*
 * Handles what 0 when the kid park time runs out. If the "to_mama_park" preference holds that same
 * value, the static timer is cancelled and the flag cleared instead of changing pages. Otherwise
 * the kid park layout is replaced with a KidRestFragment through the static fragment manager.
 */
package com.veltelix.park.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

class FragmentPageHandler extends Handler {
    final KidParkFragment owner;

    FragmentPageHandler(KidParkFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                String page = VelteLixUtils.getPrefString(owner.mContext, "to_mama_park");
                Logger.log("KidParkFragment", "page: " + page);
                // An empty or different preference value falls through to the rest page.
                if (!TextUtils.isEmpty(page) && page.equals("to_mama_park")) {
                    KidParkFragment.cancelTimer();
                    VelteLixUtils.putPrefString(owner.mContext, "to_mama_park", "");
                } else {
                    // Without a fragment manager no transaction can be made, so the message is
                    // dropped after logging the current mode.
                    if (KidParkFragment.mFm == null) {
                        Logger.log("KidParkFragment", "VelteLixUtil.mIsRest: " + VelteLixUtils.mode);
                        return;
                    }
                    android.support.v4.app.FragmentTransaction ft = KidParkFragment.mFm.beginTransaction();
                    ft.replace(R.id.kid_park_layout, new KidRestFragment());
                    // The time can run out while a card or player is in front and the kid
                    // park's state is saved.
                    ft.commitAllowingStateLoss();
                    super.handleMessage(msg);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
