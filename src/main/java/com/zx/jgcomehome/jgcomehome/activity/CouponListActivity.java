/*
 * Hosts three coupon tabs in a ViewPager that is linked to a TabLayout, with one CouponFragment
 * for each status. The "from" extra from the launching intent is passed unchanged to every
 * fragment.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.CouponViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.fragment.CouponFragment;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：可使用、已使用、已过期。from 为 "buy" 时点选可使用的优惠券返回 501（见 CouponFragment）
 */
public class CouponListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        String from = getIntent().getStringExtra("from");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        List<String> titles = new ArrayList<>();
        titles.add("可使用");
        titles.add("已使用");
        titles.add("已过期");
        // type 1 可使用，2 已使用，3 已过期
        List<CouponFragment> list = new ArrayList<>();
        // i runs from 1 to 3, so fragment i gets type i and sits at index i-1, the same position
        // as titles.get(i-1). Reordering either list breaks the match between tab and type.
        for (int i = 1; i < 4; i++) {
            list.add(CouponFragment.newInstance(i, from));
        }
        viewPager.setAdapter(new CouponViewpagerAdapter(getSupportFragmentManager(), titles, list));
        tabLayout.setupWithViewPager(viewPager);
    }
}
