/*
 * A Gallery subclass that stores a maximum rotation angle and zoom for callers through plain
 * getters and setters, and recomputes the horizontal center of its content area on each size
 * change. Its scroll and child transformation overrides pass straight through to Gallery.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CoverFlowGallery extends Gallery {

    private int maxRotationAngle;

    private int maxZoom;

    private int centerX;

    protected CoverFlowGallery(Context context) {
        super(context);
    }

    protected int computeHorizontalScrollOffset () {
        return super.computeHorizontalScrollOffset();
    }

    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    protected boolean getChildStaticTransformation (View child,Transformation t) {
        return super.getChildStaticTransformation(child, t);
    }

    private int getCenterOfCoverflow () {
        // Center of the space between the paddings: width 500, left padding 20 and right padding
        // 30 give 20 + 450 / 2 = 245, truncated toward zero.
        return (int) (getPaddingLeft() + ((getWidth() * 1.0f - getPaddingLeft() * 1.0f - getPaddingRight()) * 1.0f / 2.0f));
    }

    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMaxRotationAngle (int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom (int maxZoom) {
        this.maxZoom = maxZoom;
    }

}
