/*
 * Runs goods search for a shop. On open it loads hot search terms into a grid and, when a class id
 * is given, immediately lists goods of that class. Pressing the keyboard search action or tapping
 * a hot term hides the grid and title and shows the refreshable result list. searchGoods fetches
 * one page of 15 results; pull-to-refresh restarts at page 1 and replaces the list, while
 * load-more fetches the next page and appends. page, searchName and isHasMore are shared state
 * that each search entry point resets or reads before calling searchGoods.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.SearchAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.SearchGridViewAdapter;
import com.zx.jgcomehome.jgcomehome.bean.SearchBean;
import com.zx.jgcomehome.jgcomehome.bean.SearchListBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.MyGridView;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnRefreshLoadmoreListener{

    private MyGridView myGridView;
    private LinearLayout titleLL;
    private EditText editText;
    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Reused for each result tap; holds the last launched intent.
     */
    private Intent intent;
    /**
     * shopId and classId come from intent extras; a missing extra is null, which string
     * concatenation writes into the query as the text "null".
     */
    private String shopId;
    private String classId;
    private SearchGridViewAdapter adapter;
    /**
     * Next page to request; starts at 1 and advances only after a 200 reply.
     */
    private int page = 1;//页数
    /**
     * The server's hasmore flag from the last successful page; decides whether load-more shows the
     * no-more toast.
     */
    private boolean isHasMore; //是否有更多
    /**
     * Query reused by refresh and load-more, so paging stays on the last submitted search.
     */
    private String searchName = "";
    /**
     * Collects every result item loaded for the current search; cleared whenever a new search
     * starts.
     */
    private List<SearchListBean.DataBean.ListBean> listBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        shopId = getIntent().getStringExtra("shopId");
        classId = getIntent().getStringExtra("classId");
        // This no-argument findViewById() overloads the framework lookup it calls internally,
        // binding all views and listeners.
        findViewById();
        // Hot terms load asynchronously; initData runs only when that reply has code 200.
        searchText();
    }

    private void findViewById() {
        myGridView = (MyGridView) findViewById(R.id.my_gridview);
        titleLL = (LinearLayout) findViewById(R.id.title_ll);
        editText = (EditText) findViewById(R.id.search_et);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; other actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    myGridView.setVisibility(View.GONE);
                    titleLL.setVisibility(View.GONE);
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    // Resets paging so the first request asks for page 1 and the "down" direction
                    // replaces the result list.
                    page = 1;
                    listBeen.clear();
                    searchName = editText.getText().toString();
                    searchGoods(searchName, false, "down");
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter();
        // Shows the empty layout inside the RecyclerView's parent whenever the adapter holds no
        // items.
        searchAdapter.setEmptyView( R.layout.searchempty_layout, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(SearchActivity.this, ServiceAndEvalutionActivity.class);
                // The result id is passed as a string extra named "id".
                intent.putExtra("id", searchAdapter.getItem(position).getId()+"");
                startActivity(intent);
            }
        });

        // True for any classId other than the empty string, including a missing extra (null), so
        // the class listing starts with an empty query.
        if (!"".equals(classId)){
            myGridView.setVisibility(View.GONE);
            titleLL.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
            editText.setText("");
            page = 1;
            listBeen.clear();
            searchGoods("", false, "down");
        }
    }

    private void initData(SearchBean.DataBean data) {
        // The hint shows the server's default term name; pressing search on an empty box still
        // searches with empty text.
        editText.setHint(data.getSearch_default().getName());
        final List<SearchBean.DataBean.ListBean> list = data.getList();
        adapter = new SearchGridViewAdapter(this, list);
        myGridView.setAdapter(adapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box shows the term's name while the search uses its value, which may differ
                // from the name.
                editText.setText(list.get(position).getName());
                myGridView.setVisibility(View.GONE);
                titleLL.setVisibility(View.GONE);
                smartRefreshLayout.setVisibility(View.VISIBLE);
                page = 1;
                listBeen.clear();
                searchName = list.get(position).getValue();
                searchGoods(searchName, false, "down");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private void searchText() {
        // The hot-terms request carries no token.
        String url = "https://port.shop-server.example/port/lobby/searchHot";
        OkGo.<String>get(url)
                .tag(SearchActivity.this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200){
                                SearchBean searchBean = JSON.parseObject(response.body(), SearchBean.class);
                                initData(searchBean.getData());
                            }else if (code == 400){
                                Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(SearchActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void searchGoods(String searchName, final boolean last, final String direction) {
        // Page size is fixed at 15; location comes from the stored lng/lat, and page is read at
        // call time, so callers must set it before calling.
        String url  = "https://port.shop-server.example/port/lobby/goodsSearch?class_id=&page=" + page + "&num=15&distance=20&sortType=1&goods_name=" +
                searchName + "&lng=" + ShareprefaceUtils.readLng(SearchActivity.this) + "&lat=" + ShareprefaceUtils.readLat(SearchActivity.this)+
                "&shop_id=" + shopId + "&class_id=" + classId;
        OkGo.<String>get(url)
                .tag(SearchActivity.this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200){
                                SearchListBean searchBean = JSON.parseObject(response.body(), SearchListBean.class);
                                isHasMore = searchBean.getData().isHasmore();
                                // last is true only for a load-more made after the server reported
                                // no more pages; the toast shows and the returned items are still
                                // added.
                                if (last)
                                    Toast.makeText(SearchActivity.this, "没有更多商品了", Toast.LENGTH_SHORT).show();
                                // "down" replaces the adapter contents and "up" appends the new
                                // page; the same items are also added to listBeen.
                                if (direction.equals("down"))
                                    searchAdapter.setNewData(searchBean.getData().getList());
                                else if (direction.equals("up"))
                                    searchAdapter.addData(searchBean.getData().getList());
                                listBeen.addAll(searchBean.getData().getList());
                                // Advances only on success, so a failed load-more requests the
                                // same page again next time.
                                page ++;
                            }else if (code == 400){
                                Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Stops the matching spinner after every reply, including error codes and
                        // bad JSON, so the refresh layout never stays busy.
                        if ("down".equals(direction)){
                            smartRefreshLayout.finishRefresh();
                        }else if (direction.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if ("down".equals(direction)){
                            smartRefreshLayout.finishRefresh();
                        }else if (direction.equals("up")){
                            smartRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(SearchActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts the current query from page 1 and clears collected items.
        page = 1;
        listBeen.clear();
        searchGoods(searchName, false, "down");
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more always sends a request; after a page reported hasmore false, it passes
        // last=true so the reply shows "no more goods". Example: page 3 returns hasmore false,
        // page becomes 4, and the next load-more requests page 4 with last=true.
        if (isHasMore){
            searchGoods(searchName, false, "up");
        }else{
            searchGoods(searchName, true, "up");
        }
    }
}
