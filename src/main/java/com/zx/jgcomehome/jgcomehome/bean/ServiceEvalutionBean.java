/*
 * Holds one page of evaluations: a hasmore flag and a list of ListBean entries. Each entry has two
 * user name fields, an avatar string, the content text and a float score, and values are only
 * stored and returned.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 评价列表
public class ServiceEvalutionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean hasmore;
        private List<ListBean> list;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String user_name;
            /**
             * user_name and user_nickname are stored independently and nothing here picks one over
             * the other, so a display that prefers the nickname must fall back on its own when it
             * is null.
             */
            private String user_nickname;
            private String user_avatar;
            private String content;
            /**
             * A float, so an unset score reads as 0.0, and fractional scores such as 4.5 are kept
             * as given.
             */
            private float scores;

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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public float getScores() {
                return scores;
            }

            public void setScores(float scores) {
                this.scores = scores;
            }
        }
    }
}
