package com.veltelix.park.ui;

class GoodsDetailSaveThread extends Thread {
    private final String value;

    GoodsDetailSaveThread(GoodsDetailDialogFragment goodsDetailDialogFragment, String value) {
        this.fragment = goodsDetailDialogFragment;
        this.value = value;
    }

    final GoodsDetailDialogFragment fragment;

    /**
     * The checkbox state is read when run executes, not when the thread is built.
     */
    public void run() {
        fragment.updateFavorite(fragment.favoriteBox.isChecked(), fragment.goodId, value);
    }
}
