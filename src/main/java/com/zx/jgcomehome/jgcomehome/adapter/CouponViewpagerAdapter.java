/*
 * Supplies a ViewPager with prebuilt CouponFragment pages and their tab titles, matching page i to
 * title i from two parallel lists held by reference.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zx.jgcomehome.jgcomehome.fragment.CouponFragment;

import java.util.List;

/**
 * 描述：优惠券列表
 */

public class CouponViewpagerAdapter extends FragmentPagerAdapter {
    private List<CouponFragment> listFragment ;
    private List<String> list;

    public CouponViewpagerAdapter(FragmentManager fm,List<String> list,List<CouponFragment> listFragment) {
        super(fm);
        this.list=list;
        this.listFragment=listFragment;
    }
    @Override
    public int getCount() {
        // Only the fragments are counted, so the title list must be at least as long, or
        // getPageTitle throws for the extra pages.
        return listFragment.size();
    }
    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
