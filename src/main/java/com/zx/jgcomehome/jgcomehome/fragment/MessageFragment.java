/*
 * Shows the message tab: when the fragment is made visible and a login token is stored, it fetches
 * the user's messages from the server, saves any new messages and conversations in the local
 * database, and lists the stored system and user conversations in two RecyclerViews. Without a
 * token it opens the SMS login screen and shows a login prompt instead. Views are bound in
 * onCreateView and onViewCreated, so they must exist before onHiddenChanged or
 * setTvTitleBackgroundColor runs. A single static instance is handed out by getInstance until
 * onDestroy clears it, and requests tagged with this fragment are cancelled in onDestroyView.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.MessageInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.adapter.MessageAdapter;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntity;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntityDao;
import com.zx.jgcomehome.jgcomehome.bean.MessageListEntity;
import com.zx.jgcomehome.jgcomehome.bean.MessageListEntityDao;
import com.zx.jgcomehome.jgcomehome.bean.MyMessageBean;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared instance returned by getInstance; it stays until onDestroy sets it back to null.
     */
    private static MessageFragment messageFragment;
    private RecyclerView systemRecyclerView, userRecyclerView;
    private View div, mFakeStatusBar;
    private LinearLayout loginLL;
    /**
     * Reused by both item click listeners; each click overwrites it with a fresh Intent before
     * starting the activity.
     */
    private Intent intent;
    private MessageAdapter systemAdapter, userAdapter;
    private TextView bottomTv;

    /**
     * Lazily creates the fragment on first call and returns that same object on later calls, so
     * the host always gets one page until it is destroyed.
     */
    public static MessageFragment getInstance() {
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        return messageFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageFragment = null;//宿主销毁后不再复用这个页面, 下次 getInstance 重新建立
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself; findViewById fills the view fields here, before any visibility change can use
        // them.
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        findViewById(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fake status bar is looked up only here, so setTvTitleBackgroundColor may only be
        // called once the view has been created.
        mFakeStatusBar = view.findViewById(R.id.fake_statusbar_view);
    }

    public void setTvTitleBackgroundColor(@ColorInt int color) {
        mFakeStatusBar.setBackgroundColor(color);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show/hide transitions, so this check and the request run
        // each time the tab is shown again, not on the first add.
        if (!hidden) {
            // A token counts as logged in only when it is neither the empty string nor null;
            // readToken is called again for each test.
            if (!"".equals(ShareprefaceUtils.readToken(getActivity())) && ShareprefaceUtils.readToken(getActivity()) != null) {
                loginLL.setVisibility(View.GONE);
                systemRecyclerView.setVisibility(View.VISIBLE);
                userRecyclerView.setVisibility(View.VISIBLE);
                // Every time the tab becomes visible the list is fetched again, and initData then
                // rebuilds both adapters from the database.
                messageHttp();
            } else {
                // Logged out: the login screen opens at once, and the lists are replaced by the
                // login row so the user can tap it later.
                startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                loginLL.setVisibility(View.VISIBLE);
                systemRecyclerView.setVisibility(View.GONE);
                userRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void findViewById(View view) {
        bottomTv = view.findViewById(R.id.bottom_tv);
        loginLL = view.findViewById(R.id.login_ll);
        systemRecyclerView = view.findViewById(R.id.recyclerview_system);
        userRecyclerView = view.findViewById(R.id.recyclerview_user);
        div = view.findViewById(R.id.div);
        // Only the login row gets a click listener; onClick handles just that id.
        loginLL.setOnClickListener(this);
    }


    // Stores messages and conversations not yet in the local database, then shows the stored conversations
    private void initData(MyMessageBean bean) {
        // The outer list holds one entry per conversation and each inner list holds its messages;
        // a message is inserted only when no stored row has the same Message_id (compared as
        // text), so repeated fetches add nothing twice.
        for (int i = 0; i < bean.getData().getSystem().size(); i++) {
            for (int j = 0; j < bean.getData().getSystem().get(i).size(); j++) {
                MessageInfoEntity messageInfoEntity = MyApp.getDaoInstant().getMessageInfoEntityDao().queryBuilder().where(MessageInfoEntityDao.Properties.Message_id.eq("" + bean.getData().getSystem().get(i).get(j).getId())).build().unique();
                if (null == messageInfoEntity) {
                    MessageInfoEntity messageInfoEntity1 = new MessageInfoEntity();
                    messageInfoEntity1.setMessage_id(bean.getData().getSystem().get(i).get(j).getId());
                    messageInfoEntity1.setUser_id(bean.getData().getSystem().get(i).get(j).getUser_id());
                    messageInfoEntity1.setContent(bean.getData().getSystem().get(i).get(j).getContent());
                    messageInfoEntity1.setCreate_time(bean.getData().getSystem().get(i).get(j).getCreate_time());
                    messageInfoEntity1.setUser_name(bean.getData().getSystem().get(i).get(j).getUser_name());
                    messageInfoEntity1.setUser_nickname(bean.getData().getSystem().get(i).get(j).getUser_nickname());
                    messageInfoEntity1.setUser_avatar(bean.getData().getSystem().get(i).get(j).getUser_avatar());
                    messageInfoEntity1.setUser_sex(bean.getData().getSystem().get(i).get(j).getUser_sex());
                    messageInfoEntity1.setIs_me(bean.getData().getSystem().get(i).get(j).isIs_me());
                    messageInfoEntity1.setGroup_id(bean.getData().getSystem().get(i).get(j).getGroup_id());
                    messageInfoEntity1.setIs_read(false);
                    // System messages are always stored with item type 2, the same type used for
                    // messages not sent by the current user in user conversations, and every newly
                    // inserted message starts unread.
                    messageInfoEntity1.setItemType(2);
                    MyApp.getDaoInstant().getMessageInfoEntityDao().insert(messageInfoEntity1);
                }
            }
            // The conversation row is keyed by the first message's group id and is created only
            // once; later fetches do not update its name or avatar.
            MessageListEntity messageListEntity = MyApp.getDaoInstant().getMessageListEntityDao().queryBuilder().where(MessageListEntityDao.Properties.Group_id.eq(bean.getData().getSystem().get(i).get(0).getGroup_id())).build().unique();
            if (null == messageListEntity) {
                MessageListEntity messageListEntity1 = new MessageListEntity();
                messageListEntity1.setUser_name(bean.getData().getSystem().get(i).get(0).getUser_name());
                messageListEntity1.setUser_nickname(bean.getData().getSystem().get(i).get(0).getUser_nickname());
                messageListEntity1.setGroup_id(bean.getData().getSystem().get(i).get(0).getGroup_id());
                messageListEntity1.setUser_avatar(bean.getData().getSystem().get(i).get(0).getUser_avatar());
                // Is_sys true is what places this conversation in systemList below.
                messageListEntity1.setIs_sys(true);
                MyApp.getDaoInstant().getMessageListEntityDao().insert(messageListEntity1);
            }
        }
        for (int i = 0; i < bean.getData().getUser().size(); i++) {
            for (int j = 0; j < bean.getData().getUser().get(i).size(); j++) {
                MessageInfoEntity messageInfoEntity = MyApp.getDaoInstant().getMessageInfoEntityDao().queryBuilder().where(MessageInfoEntityDao.Properties.Message_id.eq("" + bean.getData().getUser().get(i).get(j).getId())).build().unique();
                if (null == messageInfoEntity) {
                    MessageInfoEntity messageInfoEntity1 = new MessageInfoEntity();
                    messageInfoEntity1.setMessage_id(bean.getData().getUser().get(i).get(j).getId());
                    messageInfoEntity1.setUser_id(bean.getData().getUser().get(i).get(j).getUser_id());
                    messageInfoEntity1.setContent(bean.getData().getUser().get(i).get(j).getContent());
                    messageInfoEntity1.setCreate_time(bean.getData().getUser().get(i).get(j).getCreate_time());
                    messageInfoEntity1.setUser_name(bean.getData().getUser().get(i).get(j).getUser_name());
                    messageInfoEntity1.setUser_nickname(bean.getData().getUser().get(i).get(j).getUser_nickname());
                    messageInfoEntity1.setUser_avatar(bean.getData().getUser().get(i).get(j).getUser_avatar());
                    messageInfoEntity1.setUser_sex(bean.getData().getUser().get(i).get(j).getUser_sex());
                    messageInfoEntity1.setIs_me(bean.getData().getUser().get(i).get(j).isIs_me());
                    messageInfoEntity1.setGroup_id(bean.getData().getUser().get(i).get(j).getGroup_id());
                    messageInfoEntity1.setIs_read(false);
                    // Item type 1 marks messages sent by the current user and 2 marks the other
                    // side; for example, a message with is_me true is stored as type 1.
                    messageInfoEntity1.setItemType(bean.getData().getUser().get(i).get(j).isIs_me() ? 1 : 2);
                    MyApp.getDaoInstant().getMessageInfoEntityDao().insert(messageInfoEntity1);
                }
            }
            int other = 0;//会话是对方的: 名字和头像取第一条对方发的消息
            // Finds the first message the other side sent: for [me, me, other] other ends at 2;
            // for [me, me] the bound size - 1 stops it at 1, the last message; for one message it
            // stays 0.
            while (other < bean.getData().getUser().get(i).size() - 1 && bean.getData().getUser().get(i).get(other).isIs_me()) {
                other++;
            }
            MessageListEntity messageListEntity = MyApp.getDaoInstant().getMessageListEntityDao().queryBuilder().where(MessageListEntityDao.Properties.Group_id.eq(bean.getData().getUser().get(i).get(0).getGroup_id())).build().unique();
            if (null == messageListEntity) {
                MessageListEntity messageListEntity1 = new MessageListEntity();
                messageListEntity1.setUser_name(bean.getData().getUser().get(i).get(other).getUser_name());
                messageListEntity1.setUser_nickname(bean.getData().getUser().get(i).get(other).getUser_nickname());
                // The group id still comes from the first message, matching the lookup above,
                // while name and avatar come from the message at index other.
                messageListEntity1.setGroup_id(bean.getData().getUser().get(i).get(0).getGroup_id());
                messageListEntity1.setUser_avatar(bean.getData().getUser().get(i).get(other).getUser_avatar());
                messageListEntity1.setIs_sys(false);
                MyApp.getDaoInstant().getMessageListEntityDao().insert(messageListEntity1);
            }
        }

        // Both lists are read from the database rather than the response, so they also include
        // conversations stored by earlier fetches.
        final List<MessageListEntity> systemList = MyApp.getDaoInstant().getMessageListEntityDao().queryBuilder().where(MessageListEntityDao.Properties.Is_sys.eq(true)).build().list();
        final List<MessageListEntity> userList = MyApp.getDaoInstant().getMessageListEntityDao().queryBuilder().where(MessageListEntityDao.Properties.Is_sys.eq(false)).build().list();

        // The divider is hidden when there are no system conversations; nothing in this code makes
        // it visible again.
        if (systemList.size() == 0) {
            div.setVisibility(View.GONE);
        }

        // New layout managers and adapters are created on every call, replacing those from the
        // previous fetch.
        systemRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        systemAdapter = new MessageAdapter();
        userAdapter = new MessageAdapter();
        systemAdapter.setNewData(systemList);
        userAdapter.setNewData(userList);
        systemRecyclerView.setAdapter(systemAdapter);
        userRecyclerView.setAdapter(userAdapter);
        systemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the final list captured here, which is the same list given to
                // this adapter. The chat screen receives the group id as toId and, as name, the
                // nickname unless it is the empty string, in which case the user name is used.
                intent = new Intent(getActivity(), MessageInfoActivity.class);
                intent.putExtra("toId", systemList.get(position).getGroup_id());
                if ("".equals(systemList.get(position).getUser_nickname())) {
                    intent.putExtra("name", systemList.get(position).getUser_name());
                } else {
                    intent.putExtra("name", systemList.get(position).getUser_nickname());
                }
                startActivity(intent);
            }
        });
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same rule as the system list click above, applied to the user conversation list.
                intent = new Intent(getActivity(), MessageInfoActivity.class);
                intent.putExtra("toId", userList.get(position).getGroup_id());
                if ("".equals(userList.get(position).getUser_nickname())) {
                    intent.putExtra("name", userList.get(position).getUser_name());
                } else {
                    intent.putExtra("name", userList.get(position).getUser_nickname());
                }
                startActivity(intent);
            }
        });
        // With no stored conversations the login row is reused to show a "no messages" text; the
        // text is not reset in the other branch, and tapping the row while a token exists does
        // nothing.
        if (systemList.size() == 0 && userList.size() == 0) {
            bottomTv.setText("暂时没有消息哦");
            loginLL.setVisibility(View.VISIBLE);
            systemRecyclerView.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.GONE);
        } else {
            loginLL.setVisibility(View.GONE);
            systemRecyclerView.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void messageHttp() {
        // GET request with the stored token as a query parameter; tag(this) lets onDestroyView
        // cancel it.
        OkGo.<String>get("https://api.example/port/message?token=" + ShareprefaceUtils.readToken(getActivity()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // code and message are read before the branch; if either key is
                            // missing, a JSONException is thrown and caught below, so no list
                            // update and no toast happen.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Only code 200 updates the list: the same body is parsed a second
                            // time with fastjson into MyMessageBean and then stored and shown.
                            if (code == 200) {
                                MyMessageBean bean = JSON.parseObject(response.body(), MyMessageBean.class);
                                initData(bean);
                            } else if (code == 400) {
                                // Code 400 with token false means the stored login is no longer
                                // accepted: it is cleared and the login screen opened. The server
                                // message is shown for every 400, and other codes are ignored.
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(getActivity());
                                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Called when the request fails; the user only sees a toast, and the lists
                        // keep whatever they showed before.
                        Toast.makeText(getActivity(), "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Only the login row is handled: it opens the login screen when no token is stored and
        // otherwise does nothing.
        switch (view.getId()) {
            case R.id.login_ll:
                if ("".equals(ShareprefaceUtils.readToken(getActivity())) || ShareprefaceUtils.readToken(getActivity()) == null) {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request tagged with this fragment so its callbacks do not run
        // against views that are gone.
        OkGo.getInstance().cancelTag(this);
    }
}
