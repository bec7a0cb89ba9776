/*
 * Shows the orders as six tabs over a ViewPager, one OrderFragment per tab, and opens on the tab
 * chosen by the caller; where back leads depends on the from extra.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.zx.jgcomehome.jgcomehome.MainActivity;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.OrderViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.fragment.OrderFragment;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int type;
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_all);
        // type is a page index with default 1, e.g. 1 opens the second tab, whose fragment was
        // created with newInstance(2).
        type = getIntent().getIntExtra("type", 1);
        from = getIntent().getStringExtra("from");
        findViewById();
        initData();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData(){
        List<String> titles=new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("已付款");
        titles.add("已接单");
        titles.add("已开始");
        titles.add("待评价");
        List<OrderFragment> list=new ArrayList<>();
        // Fragments get arguments 1 to 6, one more than their page index and in the order of
        // titles.
        for (int i=1;i<7;i++){
            list.add(OrderFragment.newInstance(i));
        }
        OrderViewpagerAdapter orderViewpagerAdapter=new OrderViewpagerAdapter(getSupportFragmentManager(),titles,list);
        // Called before setAdapter; setupWithViewPager listens for adapter changes, so the tabs
        // take their titles once the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(orderViewpagerAdapter);
        viewPager.setCurrentItem(type);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            // Coming from payment, back restarts MainActivity as a new task and clears the screens
            // above it; coming from main, it just closes; with any other from value, including
            // none, it does nothing.
            if ("pay".equals(from)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if ("main".equals(from)) {
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same routing and is always consumed, so with any other
        // from value it does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            if ("pay".equals(from)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if ("main".equals(from)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
