package com.zx.jgcomehome.jgcomehome;

import com.zx.jgcomehome.jgcomehome.bean.MessageInfoEntityDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageJobsTest extends AppTestBase {

    @Test
    public void messageTabStoresEachMessageOnceAndShowsConversations() {
        String other = loginAs("13800000004").getString("token");
        loginAs("13800000003");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.message_ll).performClick();
        await("conversations", () -> texts(activity).contains("王师傅"));
        assertTrue(texts(activity).contains("系统消息"));
        MessageInfoEntityDao dao = MyApp.getDaoInstant().getMessageInfoEntityDao();
        assertEquals(2, dao.count());

        post("/port/message/send", "token=" + other + "&to_id=3&content=hello");
        activity.findViewById(R.id.main_ll).performClick();
        activity.findViewById(R.id.message_ll).performClick();
        await("new conversation", () -> texts(activity).contains("李阿姨"));
        assertEquals(3, dao.count());
    }
}
