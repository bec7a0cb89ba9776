/*
 * Carries messages split into two lists, system and user, each a list of conversations in which
 * every conversation is itself a list of MessageBean. Reading one message takes two indexes: for
 * example, getUser().get(0).get(2) is the third message of the first user conversation. Either
 * outer list, or any inner one, is null if never set.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 消息 /port/message, 每个会话是一组消息
public class MyMessageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Has the same element type as user; a message's own fields do not record which of the two
         * lists it came from.
         */
        private List<List<MessageBean>> system;
        private List<List<MessageBean>> user;

        public List<List<MessageBean>> getSystem() {
            return system;
        }

        public void setSystem(List<List<MessageBean>> system) {
            this.system = system;
        }

        public List<List<MessageBean>> getUser() {
            return user;
        }

        public void setUser(List<List<MessageBean>> user) {
            this.user = user;
        }

        /**
         * Shares user_name, user_nickname, user_avatar and group_id, with the same types, with
         * MessageListEntity; that class has no is_me field and adds is_sys.
         */
        public static class MessageBean {
            /**
             * id and user_id are ints, so an absent value reads as 0.
             */
            private int id;
            private int user_id;
            private String content;
            /**
             * Kept as a string, so any ordering or date arithmetic needs parsing by the caller.
             */
            private String create_time;
            private String user_name;
            private String user_nickname;
            private String user_avatar;
            private int user_sex;
            /**
             * Its accessor is isIs_me, not getIs_me, and code that looks up the getter by name
             * needs this form.
             */
            private boolean is_me;
            private String group_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public int getUser_sex() {
                return user_sex;
            }

            public void setUser_sex(int user_sex) {
                this.user_sex = user_sex;
            }

            public boolean isIs_me() {
                return is_me;
            }

            public void setIs_me(boolean is_me) {
                this.is_me = is_me;
            }

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }
        }
    }
}
