/*
 * Feeds a ViewPager with prebuilt BuildingContentFragment pages and uses a parallel list of
 * strings as their tab titles, so title i labels fragment i.
 */
package com.zx.jgcomehome.jgcomehome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zx.jgcomehome.jgcomehome.fragment.BuildingContentFragment;

import java.util.List;

/*
*   architecture商品的viewpagerAdapter
* */
public class BuildingViewpagerAdapter extends FragmentPagerAdapter {

    private List<String> list;
    private List<BuildingContentFragment> listFragment;

    public BuildingViewpagerAdapter(FragmentManager fm, List<String> list, List<BuildingContentFragment> listFragment) {
        super(fm);
        this.list = list;
        this.listFragment = listFragment;
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list, so the titles list must be at least as long
        // or getPageTitle throws.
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
