package com.veltelix.park.ui;

import android.view.View;

/**
 * Toggles the page card's favorite, updating the button, the card flag and the stored favorites
 * for the lesson, which are kept by card id.
 */
class FavoriteClickListener implements View.OnClickListener{
    
    final CardGridAdapter adapter;
    FavoriteClickListener(CardGridAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        // Re-read by page position, because the shared cardInfo field may hold another page's
        // card.
        adapter.fragment.cardInfo = (CardItem)adapter.fragment.mCardMap.get(adapter.position);
        if (adapter.fragment.cardInfo.getFavorite() == 0) {
            v.setBackgroundResource(com.veltelix.park.R.drawable.renzhika_daxing1_ipad);
            adapter.fragment.cardInfo.setFavorite(1);
            adapter.fragment.mCardFavorites.addFavorite(adapter.fragment.mLessonId, adapter.fragment.cardInfo.getCardId(), 1);
        } else {
            v.setBackgroundResource(com.veltelix.park.R.drawable.renzhika_daxing2_ipad);
            adapter.fragment.mCardFavorites.removeFavorite(adapter.fragment.mLessonId, adapter.fragment.cardInfo.getCardId());
            adapter.fragment.cardInfo.setFavorite(0);
        }
    }
}
