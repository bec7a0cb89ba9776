/*
 * Pages through a fixed list of views supplied by the caller, adding each to the ViewPager as it
 * comes into range and removing it as it leaves.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SelectAddressViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public SelectAddressViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    /**
     * The key returned by instantiateItem is the view itself, so an identity comparison is enough
     * to match page and key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

}
