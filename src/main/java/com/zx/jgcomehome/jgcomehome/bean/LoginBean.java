/*
 * Holds a login result: the outer object wraps a DataBean, which wraps a UserInfoBean with a
 * token, a token_id and the user's id, avatar, sex, names, mobile and inviter id. The accessors
 * are plain field reads and writes with no checks. A caller reaches the token through
 * getData().getUserInfo().getToken() and must handle null at each step.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 登录返回
public class LoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public static class UserInfoBean {
            /**
             * The token is held as a plain String in this object. Anything that persists or clears
             * it is outside this class.
             */
            private String token;
            private String token_id;
            /**
             * user_id, user_sex and inviter_id are ints and read 0 when unset. An inviter_id of 0
             * therefore cannot be told from a missing one.
             */
            private int user_id;
            private String user_avatar;
            /**
             * user_sex is a bare int code, and this class does not define what the codes mean.
             * MessageInfoEntity stores the same kind of int.
             */
            private int user_sex;
            private String user_nickname;
            private String user_name;
            private String user_mobile;
            private int inviter_id;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getToken_id() {
                return token_id;
            }

            public void setToken_id(String token_id) {
                this.token_id = token_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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

            public int getInviter_id() {
                return inviter_id;
            }

            public void setInviter_id(int inviter_id) {
                this.inviter_id = inviter_id;
            }
        }
    }
}
