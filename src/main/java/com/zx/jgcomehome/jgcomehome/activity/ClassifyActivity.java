/*
 * Loads the full category tree from the server once, when the screen is created, and flattens it
 * into parallel nested lists of names, image paths and ids. These lists feed two side-by-side
 * lists: the left one shows the top-level titles, and the right one shows each top-level entry's
 * second- and third-level items as one group. Tapping a title stores its index in the static
 * POSITION, refreshes both adapters and scrolls the right list to the row with the same index.
 * Scrolling the right list writes the first visible row back into POSITION and refreshes the left
 * list, so the two stay in step. Views are bound before the request starts because the success
 * path sets adapters on them.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.ClassifyTitleAdapter;
import com.zx.jgcomehome.jgcomehome.adapter.NewClassifyContentAdapter;
import com.zx.jgcomehome.jgcomehome.bean.AllClassifyBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 分类
 */
public class ClassifyActivity extends BaseActivity implements View.OnClickListener {
    private NewClassifyContentAdapter newAdapter;
    private ClassifyTitleAdapter titleAdapter;
    private ListView titleListView,contentListView;
    /**
     * Public and static, so the value is shared by every instance and outlives the activity. Both
     * the title tap handler and the scroll listener write it, and each write is followed by an
     * adapter refresh.
     */
    public static int POSITION;
    private List<String> listTitle;
    /**
     * listTwo, listTwoId, listTwopic, listcontent, listpic and listid are scratch holders for
     * initData. They get a new list on every loop pass, so each group or cell added to the outer
     * lists is a separate object.
     */
    private List<List<String>> listTwo;
    private List<List<Integer>> listTwoId;
    private List<List<String>> listTwopic;
    private List<String> listcontent;
    private List<String> listpic;
    private List<Integer> listid;
    private boolean flag = false;
    /**
     * The first visible row last seen by the scroll listener. It starts at 0, so scroll events
     * while the list is still at the top cause no refresh.
     */
    private int CURRENTID = 0;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // Passed unchanged to the content adapter; it is null when the extra is absent.
        from = getIntent().getStringExtra("from");
        findViewById();
        initHttp();
    }

    private void findViewById() {
        titleListView = (ListView) findViewById(R.id.left_listview);
        contentListView = (ListView) findViewById(R.id.right_listview);
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
        }

    }

    private void initHttp() {
        // The request is tagged with this activity, so OkGo can find it by that tag.
        OkGo.<String>get("https://port.homeservice.example/port/Class_user")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The body is parsed twice. org.json reads code and message first, and
                            // fastjson maps the body to the bean only on 200. A code other than
                            // 200 or 400 does nothing, and a missing code or message key throws
                            // JSONException, which is only printed.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200){
                                AllClassifyBean allClassifyBean = JSON.parseObject(response.body(),AllClassifyBean.class);
                                initData(allClassifyBean);
                            }else if (code == 400){
                                Toast.makeText(ClassifyActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(ClassifyActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 填充数据
     * @param allClassifyBean
     */
    private void initData(final AllClassifyBean allClassifyBean) {
        //放第一级标题
        List<String> listTitles = new ArrayList<String>();
        // One title per top-level entry, in server order. Index i here matches index i in every
        // outer list built below, and the adapters rely on that alignment.
        for (int i=0;i<allClassifyBean.getData().getList().size();i++){
            listTitles.add(allClassifyBean.getData().getList().get(i).getName());
        }
        //放第二级标题
        List<List<String>> listTwoTitles = new ArrayList<List<String>>();
        for (int i=0;i<allClassifyBean.getData().getList().size();i++){
            listTitle = new ArrayList<String>();
            // A top-level entry whose children are null uses its own name as its single
            // second-level title, so its group still has one row. A non-null empty child list
            // gives an empty group instead.
            if (allClassifyBean.getData().getList().get(i).getClildren() == null){
                    listTitle.add(allClassifyBean.getData().getList().get(i).getName());
            }else {
                for (int j=0;j<allClassifyBean.getData().getList().get(i).getClildren().size();j++){
                    listTitle.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getName());
                }
            }
            listTwoTitles.add(listTitle);
        }
        //放第二级内容
        List<List<List<String>>> listThirdTitles = new ArrayList<List<List<String>>>();
        List<List<List<String>>> listThirdContents = new ArrayList<List<List<String>>>();
        List<List<List<Integer>>> listThirdIds = new ArrayList<List<List<Integer>>>();
        for (int i=0;i<allClassifyBean.getData().getList().size();i++){
            // For a childless top-level entry "A", this branch builds one group with one cell:
            // name "A", A's image and id -1.
            if (allClassifyBean.getData().getList().get(i).getClildren() == null){
                listTwo = new ArrayList<List<String>>();
                listTwopic = new ArrayList<List<String>>();
                listTwoId = new ArrayList<List<Integer>>();
                listcontent = new ArrayList<String>();
                listpic = new ArrayList<String>();
                listid = new ArrayList<Integer>();
                listcontent.add(allClassifyBean.getData().getList().get(i).getName());
                listpic.add(allClassifyBean.getData().getList().get(i).getImage());
                // -1 marks a cell that shows the entry itself rather than a real third-level
                // child; only cells from the inner k loop carry server ids.
                listid.add(-1);
                listTwo.add(listcontent);
                listTwopic.add(listpic);
                listTwoId.add(listid);
            }else {
                listTwo = new ArrayList<List<String>>();
                listTwopic = new ArrayList<List<String>>();
                listTwoId = new ArrayList<List<Integer>>();
                for (int j=0;j<allClassifyBean.getData().getList().get(i).getClildren().size();j++){
                    listcontent = new ArrayList<String>();
                    listpic = new ArrayList<String>();
                    listid = new ArrayList<Integer>();
                    // A second-level child with null children becomes one cell of its own name,
                    // image and -1. Otherwise the cell holds one name, image and id per
                    // third-level child, in server order.
                    if (allClassifyBean.getData().getList().get(i).getClildren().get(j).getClildren() == null){
                        listcontent.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getName());
                        listpic.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getImage());
                        listid.add(-1);
                    }else {
                        for (int k=0;k<allClassifyBean.getData().getList().get(i).getClildren().get(j).getClildren().size();k++){
                            listcontent.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getClildren().get(k).getName());
                            listpic.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getClildren().get(k).getImage());
                            listid.add(allClassifyBean.getData().getList().get(i).getClildren().get(j).getClildren().get(k).getId());
                        }
                    }
                    listTwopic.add(listpic);
                    listTwo.add(listcontent);
                    listTwoId.add(listid);
                }
            }
            // The three appends happen together after either branch, so all three lists grow by
            // exactly one group per top-level entry.
            listThirdTitles.add(listTwo);
            listThirdContents.add(listTwopic);
            listThirdIds.add(listTwoId);
        }
        // The content adapter gets every parallel list plus the "from" extra, while the title
        // adapter gets only the top-level names.
        newAdapter = new NewClassifyContentAdapter(this,listTwoTitles,listThirdTitles,listThirdContents,listThirdIds,listTitles,from);
        titleAdapter = new ClassifyTitleAdapter(this,listTitles);
        titleListView.setAdapter(titleAdapter);
        contentListView.setAdapter(newAdapter);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // POSITION is set before the refreshes, so both adapters redraw with the new
                // index.
                POSITION = i;
                titleAdapter.notifyDataSetChanged();
                newAdapter.notifyDataSetChanged();
                // setSelection jumps to row i at once, then the smooth scroll takes 100 ms to
                // bring row i to the top. The same index i is used for both lists, so the right
                // list is expected to have one row per top-level entry.
                contentListView.setSelection(i);
                contentListView.smoothScrollToPositionFromTop(i, 0, 100);
            }
        });

        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row. Acting only when it changes avoids a refresh on
                // every scroll frame. Moving from row 2 to row 3 sets CURRENTID and POSITION to 3
                // and refreshes the titles, and further events while row 3 stays first do nothing.
                if (i != CURRENTID){
                    CURRENTID = i;
                    if (CURRENTID != POSITION){
                        POSITION = CURRENTID;
                    }
                    titleAdapter.notifyDataSetChanged();
                }

            }
        });
    }
}
