/*
 * Caches a grid cell's network image view so that recycled cells skip findViewById.
 */
package com.veltelix.park.ui;

import com.veltelix.park.net.NetImageView;

class GridViewHolder {
    NetImageView image;

    final KidParkGridAdapter owner;

    GridViewHolder(KidParkGridAdapter owner) {
        this.owner = owner;
    }
}
