/*
 * Drives the message tab of MainActivity and the MessageInfoActivity chat screen against the test
 * server, checking both what lands in the local MessageInfoEntityDao table and what the lists
 * show. openMessages logs a user in, builds MainActivity and waits for the seeded conversations to
 * appear. mainController keeps that activity so closeMain can tear it down after each test. New
 * messages are injected through server posts that use tokens from loginAs. Reloads are forced by
 * switching the home tab away and back.
 */
package com.zx.jgcomehome.jgcomehome;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zx.jgcomehome.jgcomehome.activity.MessageInfoActivity;
import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntityDao;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageJobsTest extends AppTestBase {
    /**
     * Null until openMessages runs; a test that closes the activity itself sets it back to null so
     * closeMain skips it.
     */
    private ActivityController<MainActivity> mainController;

    /** 主页的各页是静态单例: 关掉本测试的主页, 下一个测试才能重新放入它们 (如同 App 里主页被销毁) */
    @After
    public void closeMain() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    private MainActivity openMessages(String phone) {
        // The last loginAs decides whose token the app reads, so a test that needs a second user's
        // token logs that user in before calling here.
        loginAs(phone);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mainController.get();
        // Switching to the message tab starts the conversation load; the await then blocks until a
        // seeded conversation name is on screen.
        activity.findViewById(R.id.message_ll).performClick();
        await("conversations", () -> texts(activity).contains("王师傅"));
        return activity;
    }

    @Test
    public void messageTabStoresEachMessageOnceAndShowsConversations() throws Exception {
        // User 13800000004 logs in first only to obtain a token; openMessages then logs in
        // 13800000003, who becomes the app's current user.
        String other = loginAs("13800000004").getString("token");
        MainActivity activity = openMessages("13800000003");
        assertTrue(texts(activity).contains("系统消息"));
        MessageInfoEntityDao dao = MyApp.getDaoInstant().getMessageInfoEntityDao();
        // The two seeded messages for this user are each stored once.
        assertEquals(2, dao.count());

        // 自己先写的会话, 列表里也是对方
        post("/port/message/send", "token=" + ShareprefaceUtils.readToken(app) + "&to_id=4&content=从另一台手机发的");
        // Sends from the other user to id 3, the current user, while the post above sends from the
        // current user to id 4 as a second device would.
        post("/port/message/send", "token=" + other + "&to_id=3&content=hello");
        // Leaving the message tab and coming back reloads the conversations from the server.
        activity.findViewById(R.id.main_ll).performClick();
        activity.findViewById(R.id.message_ll).performClick();
        await("new conversation", () -> texts(activity).contains("李阿姨"));
        // The 2 stored before plus the 2 just sent gives 4; storing the old messages again on
        // reload would raise the count past 4.
        assertEquals(4, dao.count());
        // 行类型决定消息显示在哪一边: 1 是自己的, 2 是对方的
        assertEquals(1, dao.queryBuilder().where(MessageInfoEntityDao.Properties.Content.eq("从另一台手机发的")).unique().getItemType());
        assertEquals(2, dao.queryBuilder().where(MessageInfoEntityDao.Properties.Content.eq("hello")).unique().getItemType());

        // 再回到消息页, 回答到来之前主页已关掉
        answerLate(() -> {
            activity.findViewById(R.id.main_ll).performClick();
            activity.findViewById(R.id.message_ll).performClick();
            // Idling the main looper lets the tab switch send its request before the home page is
            // destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            // The page is closed inside the block, and mainController is cleared so the @After
            // method does not destroy it a second time.
            closeMain();
            mainController = null;
        });
    }

    @Test
    public void conversationMarksReadSendsAndRefusesEmptyMessage() {
        // Logs in 13800000002 only to keep a token for reading that user's messages later;
        // openMessages makes 13800000003 the current user.
        String other = loginAs("13800000002").getString("token");
        MainActivity main = openMessages("13800000003");
        ((RecyclerView) main.findViewById(R.id.recyclerview_user)).getChildAt(0).performClick();
        // The row click only records the intent; the test builds the chat screen from that intent
        // itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MessageInfoActivity activity = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
        assertTrue(texts(activity).contains("您好, 明天下午两点上门维修空调."));
        MessageInfoEntityDao dao = MyApp.getDaoInstant().getMessageInfoEntityDao();
        // Opening the conversation should mark each message of group 2 as read, so the wait ends
        // when no unread row with that group id remains.
        await("marked read", () -> dao.queryBuilder().where(MessageInfoEntityDao.Properties.Is_read.eq(false),
                MessageInfoEntityDao.Properties.Group_id.eq("2")).count() == 0);

        ((EditText) activity.findViewById(R.id.content_et)).setText("好的, 我在家");
        activity.findViewById(R.id.send_iv).performClick();
        await("sent message shown", () -> texts(activity.findViewById(R.id.recyclerview)).contains("好的, 我在家"));
        // Reading the other user's messages through their token proves the server delivered the
        // sent text.
        assertTrue(get("/port/message?token=" + other).toJSONString().contains("好的, 我在家"));

        // The second click finds no text to send, so it must be refused with a toast.
        activity.findViewById(R.id.send_iv).performClick();
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        // The 2 seeded messages plus the 1 sent gives 3; the refused empty send adds nothing.
        assertEquals(3, dao.count());

        // 第一次给还没有会话的人发消息: 会话列表里是对方, 不是自己
        MessageInfoActivity first = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("toId", "4").putExtra("name", "李阿姨")).setup().get();
        ((EditText) first.findViewById(R.id.content_et)).setText("在吗");
        // This chat is opened with only toId and name extras, for user 4, with whom no
        // conversation exists yet.
        first.findViewById(R.id.send_iv).performClick();
        await("sent", () -> texts(first.findViewById(R.id.recyclerview)).contains("在吗"));
        // Reloading the conversation list must now show the recipient's name instead of the
        // sender's.
        main.findViewById(R.id.main_ll).performClick();
        main.findViewById(R.id.message_ll).performClick();
        await("conversation with her", () -> texts(main).contains("李阿姨"));
    }
}
