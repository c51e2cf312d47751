/*
 * View holder bound to its CardItemFragment at construction. The three view fields start null and
 * are assigned from outside the class.
 */
package com.veltelix.park.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a page item's image, title and favorite button views.
 */
class CardPageViewHolder {
    
    final CardItemFragment fragment;
    CardPageViewHolder(CardItemFragment fragment){
        this.fragment = fragment;
    }
    
    ImageView imageView;
    TextView titleView;
    Button favoriteButton;
}
