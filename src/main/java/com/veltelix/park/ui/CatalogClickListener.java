/*
 * On a catalog tap, pauses the background music and swaps the kid park layout for a
 * KidParkItemFragment for the catalog at this index. The index, and the catalog's id, age and
 * title when it exists, go into the fragment's arguments. The index, the catalog id and the source
 * page marker are also stored in preferences.
 */
package com.veltelix.park.ui;

import android.os.Bundle;
import android.view.View;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

class CatalogClickListener implements View.OnClickListener {
    final KidParkFragment owner;
    /**
     * Position of the catalog this listener was built for; it is passed to getCatalog and stored
     * as catalog_index.
     */
    int index;

    public CatalogClickListener(KidParkFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // 停止播放背景音
        owner.pauseBgMusic();

        // 显示课件列表页
        CatalogInfo catalog = owner.getCatalog(index);
        // mFm is read from the KidParkFragment class, so the transaction uses whatever manager
        // that field holds at tap time.
        android.support.v4.app.FragmentTransaction ft = KidParkFragment.mFm.beginTransaction();

        VelteLixUtils.putPrefString(owner.mContext, "from_which_page", "kid_park_item_page");
        KidParkItemFragment tf = new KidParkItemFragment();

        Bundle bdl = new Bundle();
        bdl.putInt("kid_park_item_id", index);
        // A null catalog still opens the fragment, with only the index in its arguments, and
        // leaves the stored catalog_id untouched.
        if (catalog != null) {
            bdl.putInt("kid_park_catalog_id", catalog.catalogId);
            bdl.putInt("kid_park_age", catalog.age);
            bdl.putString("kid_park_title", catalog.title);

            // 缓存当前目录id
            VelteLixUtils.putPrefInt(owner.mContext, "catalog_id",
                    catalog.catalogId);
        }

        // 缓存当前目录索引
        VelteLixUtils.putPrefInt(owner.mContext, "catalog_index", index);

        tf.setArguments(bdl);
        ft.replace(R.id.kid_park_layout, tf);
        ft.commit();
    }
}
