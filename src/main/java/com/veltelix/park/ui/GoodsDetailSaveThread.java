/*
 * Saves the goods item's favorite state on its own thread: it reads the fragment's checkbox and
 * passes it, with the goods id and login key, to updateFavorite.
 */
package com.veltelix.park.ui;

class GoodsDetailSaveThread extends Thread {
    private final String loginKey;

    GoodsDetailSaveThread(GoodsDetailDialogFragment goodsDetailDialogFragment, String loginKey) {
        this.fragment = goodsDetailDialogFragment;
        this.loginKey = loginKey;
    }

    final GoodsDetailDialogFragment fragment;

    public void run() {
        fragment.updateFavorite(fragment.favoriteBox.isChecked(), fragment.goodId, loginKey);
    }
}
