/*
 * Shows the merchant's orders in five tabs, one per order status, each backed by its own
 * StoreOrderFragment. The incoming type extra is the tab index to open first, and it defaults to 0
 * for the all-orders tab.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.ServiceAndEvalutionViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.fragment.StoreOrderFragment;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单，每个状态一页；type 为页码（0 全部）
 */
public class StoreOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order);
        int type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("已付款");
        titles.add("已接单");
        titles.add("已开始");
        titles.add("已完成");
        // StoreOrderFragment 的 1 到 5 对应订单状态 ""、20、30、35、40
        List<Fragment> list = new ArrayList<>();
        // Fragment arguments run 1 to 5 while tab positions run 0 to 4, so tab i holds
        // newInstance(i + 1). For example, type 2 opens the 已接单 tab, which was built from argument
        // 3.
        for (int i = 1; i < 6; i++) {
            list.add(StoreOrderFragment.newInstance(i));
        }
        viewPager.setAdapter(new ServiceAndEvalutionViewpagerAdapter(getSupportFragmentManager(), titles, list));
        tabLayout.setupWithViewPager(viewPager);
        // The tab layout is attached before this call, so switching to the page also highlights
        // the matching tab.
        viewPager.setCurrentItem(type);
    }
}
