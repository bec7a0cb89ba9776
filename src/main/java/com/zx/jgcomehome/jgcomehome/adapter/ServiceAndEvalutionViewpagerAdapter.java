/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of tab titles.
 * FragmentPagerAdapter asks getItem for each page and getPageTitle for its label.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 服务详情页“服务”“评价”两页的适配器. 标题和页面按同一下标对应.
 */
public class ServiceAndEvalutionViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> listFragment;
    private List<String> list;

    public ServiceAndEvalutionViewpagerAdapter(FragmentManager fm, List<String> list, List<Fragment> listFragment) {
        super(fm);
        this.list = list;
        this.listFragment = listFragment;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so the title list needs at least as
        // many entries or getPageTitle throws.
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }
}
