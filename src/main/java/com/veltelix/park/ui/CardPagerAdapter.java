/*
 * Serves the fragment's prebuilt pages. instantiateItem adds the view to the pager and returns it
 * as the page key, so isViewFromObject matches by identity. destroyItem only detaches the view,
 * which stays in mListViews. mListViews must be built before this adapter is set.
 */
package com.veltelix.park.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class CardPagerAdapter extends android.support.v4.view.PagerAdapter{

    final CardItemFragment fragment;
    CardPagerAdapter(CardItemFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public int getCount() {
        return fragment.mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) fragment.mListViews.get(position));
        return fragment.mListViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) fragment.mListViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
