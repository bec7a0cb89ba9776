/*
 * Feeds a ViewPager a prebuilt list of OrderFragment pages, with titles taken from a parallel list
 * of strings matched by index.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zx.jgcomehome.jgcomehome.fragment.OrderFragment;

import java.util.List;

public class OrderViewpagerAdapter extends FragmentPagerAdapter {

    private List<String> list;
    private List<OrderFragment> listFragment;

    public OrderViewpagerAdapter(FragmentManager fm, List<String> list, List<OrderFragment> listFragment) {
        super(fm);
        this.list=list;
        this.listFragment = listFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, so the title list needs at least as many
        // entries for getPageTitle to stay in range.
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    @Override
    public Fragment getItem(int i) {
        return listFragment.get(i);
    }
}
