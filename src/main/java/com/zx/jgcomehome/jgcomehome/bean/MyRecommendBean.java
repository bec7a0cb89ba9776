/*
 * Holds an invite code, an invite QR code string and a list of referred users, each with a
 * nickname, user name, mobile and avatar. The single DataBean sits under data and is null when
 * unset. list is null, not empty, when never filled, so callers should check it before iterating
 * or taking its size.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 我的推荐 /port/user
public class MyRecommendBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String invite_code;
        /**
         * A plain string; nothing here decodes it or checks it as an image or link.
         */
        private String invite_qrcode;
        private List<ListBean> list;

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getInvite_qrcode() {
            return invite_qrcode;
        }

        public void setInvite_qrcode(String invite_qrcode) {
            this.invite_qrcode = invite_qrcode;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * All four fields are strings and none is an id; entries differ only by their contents,
         * and duplicates are not merged.
         */
        public static class ListBean {
            private String user_nickname;
            private String user_name;
            private String user_mobile;
            private String user_avatar;

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }
        }
    }
}
