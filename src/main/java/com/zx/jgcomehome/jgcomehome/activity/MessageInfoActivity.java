/*
 * Shows the chat thread for one conversation. It loads the stored messages for the conversation id
 * from the local database, lists them scrolled toward the end, reports the unread ones to the
 * server, and sends new messages. The intent extras "toId" and "name" must be present before
 * onCreate reads them. toId is the database filter, the send target and the key of the
 * conversation-list row. readMessage marks local rows read only after the server answers code 200.
 * sendMessage stores and appends the returned message, and smoothMoveToPosition shares
 * mShouldScroll/mToPosition with a scroll listener to finish long scrolls in two passes.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.MessageInfoAdapter;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntity;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntityDao;
import com.zx.jgcomehome.jgcomehome.bean.MessageListEntity;
import com.zx.jgcomehome.jgcomehome.bean.MessageListEntityDao;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情页
 */

public class MessageInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Conversation id from the intent. It is matched against Group_id in both DAOs and sent as
     * "to_id" when posting.
     */
    private String toId;
    private RecyclerView recyclerView;
    private TextView titleTv;
    private String name;
    private EditText contentEt;
    private MessageInfoAdapter adapter;
    /**
     * Set by smoothMoveToPosition when the target row is below the visible children. The scroll
     * listener consumes this flag and mToPosition once, on the next scroll-state change.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        toId=getIntent().getStringExtra("toId");
        name=getIntent().getStringExtra("name");
        findViewById();
        initData();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.send_iv).setOnClickListener(this);
        recyclerView=findViewById(R.id.recyclerview);
        titleTv=findViewById(R.id.title_tv);
        contentEt=findViewById(R.id.content_et);
    }

    private void initData() {
        // Every stored message whose Group_id equals toId. No ordering clause is set, so the list
        // order is whatever the query returns.
        List<MessageInfoEntity> messageInfoEntityList=MyApp.getDaoInstant().getMessageInfoEntityDao().queryBuilder()
                .where(MessageInfoEntityDao.Properties.Group_id.eq(toId)).build().list();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new MessageInfoAdapter(messageInfoEntityList);
        adapter.setNewData(messageInfoEntityList);
        recyclerView.setAdapter(adapter);
        // Aims at the last index, the newest appended message.
        smoothMoveToPosition(recyclerView, recyclerView.getAdapter().getItemCount() - 1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second pass of a long scroll. The first pass only brought the target onto the
                // screen, so calling again now takes the visible-row branch and aligns it. The
                // flag is cleared first so this runs once per request.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(recyclerView, mToPosition);
                }
            }
        });
        titleTv.setText(name);
        // Collects the ids of unread messages as a comma-joined string. For example, unread ids 5
        // and 9 give "5,9," and the trailing comma is then cut to "5,9".
        String read="";
        for (int i=0;i<messageInfoEntityList.size();i++){
            if (!messageInfoEntityList.get(i).getIs_read()){
                read+=(messageInfoEntityList.get(i).getMessage_id()+",");
            }
        }
        // When nothing is unread, read stays empty and no cut is made. readMessage is still called
        // with an empty ids value.
        if (!"".equals(read)){
            read=read.substring(0,read.length()-1);
        }
        readMessage(read,messageInfoEntityList);
    }

    /**
     * The list passed in is walked again in the callback. Only entries still flagged unread are
     * changed, and each is written back with a DAO update.
     */
    private void readMessage(String ids, final List<MessageInfoEntity> messageInfoEntityList) {
        OkGo.<String>post("https://api.app-server.example/port/message/read").tag(this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("ids",ids)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                for (int i=0;i<messageInfoEntityList.size();i++){
                                    if (!messageInfoEntityList.get(i).getIs_read()){
                                        MessageInfoEntity item=messageInfoEntityList.get(i);
                                        item.setIs_read(true);
                                        MyApp.getDaoInstant().getMessageInfoEntityDao().update(item);
                                    }
                                }
                            }else {
                                // A false "token" field means the session is no longer valid, so
                                // the stored login is cleared and the SMS login screen opens. If
                                // the field is absent, getBoolean throws and the catch only prints
                                // the trace.
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(MessageInfoActivity.this);
                                    startActivity(new Intent(MessageInfoActivity.this, SmsLoginActivity.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure the local read flags stay false, so the next visit
                        // reports the same ids again.
                        Toast.makeText(MessageInfoActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * content is final so the callback can store the text the user typed, rather than a copy from
     * the reply.
     */
    private void sendMessage(final String content) {
        OkGo.<String>post("https://api.app-server.example/port/message/send").tag(this)
                .params("token",ShareprefaceUtils.readToken(this))
                .params("to_id",toId)
                .params("content",content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code")==200){
                                // The message row is built from the reply's "data" object. It is
                                // marked read because it is the user's own outgoing message.
                                JSONObject item=jsonObject.getJSONObject("data");
                                MessageInfoEntity messageInfoEntity=new MessageInfoEntity();
                                messageInfoEntity.setMessage_id(item.getInt("id"));
                                messageInfoEntity.setUser_id(item.getInt("user_id"));
                                messageInfoEntity.setContent(content);
                                messageInfoEntity.setCreate_time(item.getString("create_time"));
                                messageInfoEntity.setUser_name(item.getString("user_name"));
                                messageInfoEntity.setUser_nickname(item.getString("user_nickname"));
                                messageInfoEntity.setUser_avatar(item.getString("user_avatar"));
                                messageInfoEntity.setUser_sex(item.getInt("user_sex"));
                                messageInfoEntity.setIs_me(item.getBoolean("is_me"));
                                messageInfoEntity.setGroup_id(item.getString("group_id"));
                                messageInfoEntity.setIs_read(true);
                                messageInfoEntity.setItemType(1);
                                MyApp.getDaoInstant().getMessageInfoEntityDao().insert(messageInfoEntity);
                                // The input is cleared only after a successful send, so text from
                                // a failed send stays in the box.
                                contentEt.setText("");
                                // 这里不用再去查询数据库添加到适配器了,直接addData即可
                                adapter.addData(messageInfoEntity);
                                adapter.notifyDataSetChanged();
                                // Scrolls to the message just appended, which is now the last
                                // index.
                                smoothMoveToPosition(recyclerView, recyclerView.getAdapter().getItemCount() - 1);
                                // Looks up the conversation-list row for toId. One is created only
                                // when none exists, so the conversation also shows up in the
                                // message list.
                                MessageListEntity messageListEntity=MyApp.getDaoInstant().getMessageListEntityDao().queryBuilder()
                                        .where(MessageListEntityDao.Properties.Group_id.eq(toId)).build().unique();
                                if (messageListEntity==null){
                                    MessageListEntity item1=new MessageListEntity();
                                    // 会话是对方的: 发送回复里的 user_* 是自己, 对方只知道页面的名字, 没有头像
                                    item1.setUser_name(name);
                                    item1.setUser_nickname(name);
                                    item1.setGroup_id(toId);
                                    item1.setUser_avatar("");
                                    item1.setIs_sys(false);
                                    MyApp.getDaoInstant().getMessageListEntityDao().insert(item1);
                                }
                            }else {
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(MessageInfoActivity.this);
                                    startActivity(new Intent(MessageInfoActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // Shown for both success and failure replies. If "message" is missing,
                            // the JSONException skips this toast.
                            Toast.makeText(MessageInfoActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(MessageInfoActivity.this,"网络连接失败,请检查您的网络后重试.",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.back_iv:
                finish();
                break;
            case R.id.send_iv:
                String content=contentEt.getText().toString();
                // Only an exactly empty string is rejected. Whitespace-only text is still sent.
                if ("".equals(content)){
                    Toast.makeText(this,"不能发送空消息",Toast.LENGTH_SHORT).show();
                }else {
                    sendMessage(content);
                }
                break;
        }
    }
    /**
     * firstItem and lastItem are the adapter positions of the first and last attached children. A
     * target above the window is scrolled to directly. A target inside the window is pulled to the
     * top by its child's top offset. A target below the window is scrolled into view and then
     * flagged for a second aligning pass.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Converts the adapter position to a child index. With firstItem 10 and position 13,
            // child 3's top is the scroll distance.
            int movePosition = position - firstItem;
            // Guards getChildAt against an index outside the attached children.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
