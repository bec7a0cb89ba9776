/*
 * Wraps a user-info response three levels deep, from the outer object to DataBean to UserInfoBean,
 * to reach one balance String. It is read with getData().getUserInfo().getAvailable_predeposit(),
 * and any step can return null.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 用户信息 /port/user/info
public class GetUserInfoBean {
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
             * The balance stays a String here, and nothing parses it.
             */
            private String available_predeposit;

            public String getAvailable_predeposit() {
                return available_predeposit;
            }

            public void setAvailable_predeposit(String available_predeposit) {
                this.available_predeposit = available_predeposit;
            }
        }
    }
}
