/*
 * Supplies a ViewPager with prebuilt ClassifyInfoContentFragment pages and their tab titles,
 * taking page i from the fragment list and title i from the string list.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zx.jgcomehome.jgcomehome.fragment.ClassifyInfoContentFragment;

import java.util.List;

public class ClassifyViewpagerAdapter extends FragmentPagerAdapter {
    private List<ClassifyInfoContentFragment> listFragment ;
    private List<String> list;

    public ClassifyViewpagerAdapter(FragmentManager fm, List<String> list, List<ClassifyInfoContentFragment> listFragment) {
        super(fm);
        this.list=list;
        this.listFragment=listFragment;
    }

    @Override
    public int getCount() {
        // The count comes from the fragment list alone, so the title list needs at least as many
        // entries or getPageTitle hits an index error.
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
