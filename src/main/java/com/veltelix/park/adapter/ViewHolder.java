/*
 * Caches a row's image and price views in the row's tag so reused rows skip findViewById.
 */
package com.veltelix.park.adapter;

import android.widget.TextView;

import com.veltelix.park.net.NetImageView;

class ViewHolder {
    
    NetImageView imageView;
    TextView priceView;
    final ProductAdapter adapter;

    ViewHolder(ProductAdapter adapter) {
        this.adapter = adapter;
    }

}
