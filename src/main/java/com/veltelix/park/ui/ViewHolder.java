/*
 * Caches an item view's ImageView, set once when the view is inflated.
 */
package com.veltelix.park.ui;

import android.widget.ImageView;

class ViewHolder
{
    ImageView image;
    
    
    final MamaParkFragment parent;
    
    ViewHolder(MamaParkFragment fragment)
    {
    	parent=fragment;
    }
}
