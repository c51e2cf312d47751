/*
 * Caches one grid cell's image, favorite icon and title views, so CardAdapter skips findViewById
 * when a cell is reused.
 */
package com.veltelix.park.ui;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder
{
  ImageView image;
  ImageView favoriteIcon;
  TextView title;
  final CardAdapter adapter;

  CardViewHolder(CardAdapter adapter)
  {
    this.adapter = adapter;
  }
}
