package com.veltelix.park.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a page item's image, title and favorite button views.
 */
class CardViewHolder2 {
    
    final CardItemFragment fragment;
    CardViewHolder2(CardItemFragment fragment){
        this.fragment = fragment;
    }
    
    ImageView imageView;
    TextView titleView;
    Button favoriteButton;
}
