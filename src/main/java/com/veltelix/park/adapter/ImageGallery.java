/*
 * A Gallery that ignores fling gestures and otherwise behaves like the stock widget.
 */
package com.veltelix.park.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ImageGallery extends Gallery {

    public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGallery(Context context) {
        super(context);
    }

    /**
     * Returning false without calling super skips Gallery's fling scrolling, so items move only by
     * dragging or tapping.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

}
