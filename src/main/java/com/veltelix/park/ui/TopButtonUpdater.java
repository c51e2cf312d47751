/*
 * Runs 800 ms after setAnima. When the strip is being shown it swaps the top button's drawable.
 * Otherwise it restores the other drawable and sets the strip GONE.
 */
package com.veltelix.park.ui;

import android.view.View;

import com.veltelix.park.R;

class TopButtonUpdater implements Runnable{
    
    final CardItemFragment fragment;
    TopButtonUpdater(CardItemFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        if(fragment.isTop){
            fragment.mBtnTop.setBackgroundResource(R.drawable.card_item_fragment_img_down);
        }else{
            fragment.mBtnTop.setBackgroundResource(R.drawable.card_item_fragment_img_top);
            fragment.mHorizontalScrollView.setVisibility(View.GONE);
        }
    }
}
