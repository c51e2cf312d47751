/*
 * Keeps the fragment in step with the pager. For each selected page it records the index for the
 * audio button and shows the counter, so position 2 of 5 cards reads "3 / 5". It also plays that
 * card's sound unless the map has no card there.
 */
package com.veltelix.park.ui;

import android.support.v4.view.ViewPager;

class CardPageChangeListener implements ViewPager.OnPageChangeListener{

    final CardItemFragment fragment;
    CardPageChangeListener(CardItemFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onPageSelected(int position) {
        fragment.mCurIndex = position;
        fragment.mTextViewIndex.setText((position+1)+" / "+fragment.mTotalImgSize);
        CardItem card = (CardItem)fragment.mCardMap.get(position);
        if (card != null) {         
            String file = card.getSoundPath();
            fragment.playAudio(file);
        }
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    @Override
    public void onPageScrollStateChanged(int state) {}

}
