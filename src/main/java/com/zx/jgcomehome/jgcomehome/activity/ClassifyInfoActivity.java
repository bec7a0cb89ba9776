/*
 * Requests the goods list for the class id passed in the intent, using the longitude and latitude
 * stored in preferences, and builds a tab pager from the subclasses the response returns. A
 * leading "全部" tab comes first, followed by one tab per subclass, and each tab's fragment is
 * created with that subclass id, or an empty id for the first tab. After the pager is attached,
 * the tab for a subclass flagged as checked is selected, and every tab gets a custom view with a
 * title and a logo. titleList and picList are filled in initData before the loop that calls
 * getTabView, which reads them.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.ClassifyViewpagerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.LobbyGoodsListBean;
import com.zx.jgcomehome.jgcomehome.fragment.ClassifyInfoContentFragment;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyInfoActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    /**
     * Index of the tab to open. It stays 0 (the leading tab) unless a subclass is flagged, and if
     * several are flagged the last one wins.
     */
    private int position;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titleList;
    private List<String> picList;
    private List<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_info);
        id = getIntent().getStringExtra("id");
        findViewById();
        listHttp();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }

    private void initData(LobbyGoodsListBean lobbyGoodsListBean) {
        idList = new ArrayList<String>();
        // The empty first entry belongs to the leading tab, so subclass k sits at index k+1 and
        // idList.get(i) matches tab i. For subclass ids 5 and 7 the list is ["", "5", "7"].
        idList.add("");
        for (int i=0;i<lobbyGoodsListBean.getData().getLobby_class().size();i++){
            idList.add(lobbyGoodsListBean.getData().getLobby_class().get(i).getId()+"");
        }
        List<String> titles = new ArrayList<String>();
        List<ClassifyInfoContentFragment> list = new ArrayList<ClassifyInfoContentFragment>();
        // The loop runs size+1 times: pass 0 builds the leading tab, and pass i≥1 uses subclass
        // i-1.
        for (int i=0;i<lobbyGoodsListBean.getData().getLobby_class().size()+1;i++){
            if (i == 0){
                titles.add("全部");
            }else {
                titles.add(lobbyGoodsListBean.getData().getLobby_class().get(i-1).getName());
            }
                list.add(ClassifyInfoContentFragment.newInstance(idList.get(i)));
        }
        ClassifyViewpagerAdapter viewpagerAdapter = new ClassifyViewpagerAdapter(getSupportFragmentManager(),titles,list);
        // setupWithViewPager comes before setAdapter; TabLayout then builds its tabs from the
        // adapter's page titles once the adapter is set. getTabAt in the final loop needs those
        // tabs to exist.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(viewpagerAdapter);
        // The checked subclass at list index i is tab i+1, because of the leading tab.
        for (int i=0;i<lobbyGoodsListBean.getData().getLobby_class().size();i++){
            if (lobbyGoodsListBean.getData().getLobby_class().get(i).isIscheck()){
                position = i+1;
            }
        }
        viewPager.setCurrentItem(position);
        // Same titles as the titles list above, kept in a field so getTabView can read them by tab
        // index.
        titleList = new ArrayList<String>();
        titleList.add("全部");
        for (int i=0;i<lobbyGoodsListBean.getData().getLobby_class().size();i++){
                titleList.add(lobbyGoodsListBean.getData().getLobby_class().get(i).getName());
        }
        // There is no entry for the leading tab, so tab i reads picList.get(i-1).
        picList = new ArrayList<String>();
        for (int i=0;i<lobbyGoodsListBean.getData().getLobby_class().size();i++){
                picList.add(lobbyGoodsListBean.getData().getLobby_class().get(i).getLogo());
        }
        // Runs after the adapter is set, with one tab per entry in titleList, and replaces each
        // default tab view with the custom one.
        for (int i=0;i<titleList.size();i++){
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    /**
     * Inflates item_tab with no parent and sets the title. Tab 0 keeps the layout's own image.
     * Other tabs load the server host plus the relative logo path through Glide, and show
     * load_fail both while loading and on error.
     */
    public View getTabView(int position) {
        Log.e("JGComeHome","titleList: "+titleList.get(position));
        Log.e("JGComeHome","position: "+position);
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView title = (TextView) view.findViewById(R.id.textview);
        title.setText(titleList.get(position));
        ImageView image = (ImageView) view.findViewById(R.id.imageview);
        if (position != 0 ){
            Log.e("JGComeHome","picList: "+"https://port.homeservice.example" + picList.get(position-1));
            GlideApp.with(ClassifyInfoActivity.this)
                    .load("https://port.homeservice.example" + picList.get(position-1))
                    .placeholder(R.mipmap.load_fail)
                    .error(R.mipmap.load_fail)
                    .into(image);
        }
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }


    private void listHttp() {
        // Always asks for page 1 with 15 items, distance 20, sortType 1 and an empty goods_name.
        // lng and lat are read from stored preferences.
        String url = "https://port.homeservice.example/port/lobby/goodsList?" +
                "class_id="+id
                +"&page=1" +
                "&num=15" +
                "&distance=20" +
                "&sortType=1" +
                "&goods_name="  +
                "&lng=" + ShareprefaceUtils.readLng(this) +
                "&lat=" + ShareprefaceUtils.readLat(this);
        Log.e("JGComeHome","url: "+url);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // As in the category screen, only 200 builds the tabs, 400 shows the
                            // server message, and other codes leave the screen empty.
                            if (code == 200){
                                LobbyGoodsListBean lobbyGoodsListBean = JSON.parseObject(response.body(),LobbyGoodsListBean.class);
                                initData(lobbyGoodsListBean);
                            }else  if (code == 400){
                                Toast.makeText(ClassifyInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ClassifyInfoActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
