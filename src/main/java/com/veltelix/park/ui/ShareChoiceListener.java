/*
 * Click listener for a dialog of share choices; it forwards the chosen row to
 * GoodsDetailDialogFragment.showWeiboDialog.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;

class ShareChoiceListener implements DialogInterface.OnClickListener {
    ShareChoiceListener(GoodsDetailDialogFragment goodsDetailDialogFragment) {
        this.fragment = goodsDetailDialogFragment;
    }

    final GoodsDetailDialogFragment fragment;

    public void onClick(DialogInterface dialog, int which) {
        // which is zero-based, so the first choice passes 1.
        fragment.showWeiboDialog(which + 1);
    }
}
