/*
 * Holds one authentication record nested as data.auth: the outer object wraps DataBean, which
 * wraps AuthBean with the card and camera fields. Each level is null when its part is missing, so
 * readers must check data and auth before reading any field.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 认证信息 /port/user_auth/info
public class MyAuthenticationBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Has one member, auth, and only adds a level of nesting between the outer object and
     * AuthBean.
     */
    public static class DataBean {
        private AuthBean auth;

        public AuthBean getAuth() {
            return auth;
        }

        public void setAuth(AuthBean auth) {
            this.auth = auth;
        }

        public static class AuthBean {
            /**
             * type and status are plain ints with no named constants here; an absent value reads
             * as 0, which callers cannot tell apart from an explicit 0.
             */
            private int type;
            private int status;
            /**
             * Text fields stay null, not empty, when never set.
             */
            private String card_name;
            private String card_code;
            /**
             * card_true_camera, card_false_camera, cart_person_camera and business_true_camera are
             * independent strings; any of them can be null while the others are set, and nothing
             * here checks their format.
             */
            private String card_true_camera;
            private String card_false_camera;
            private String cart_person_camera;
            private String business_true_camera;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public String getCard_code() {
                return card_code;
            }

            public void setCard_code(String card_code) {
                this.card_code = card_code;
            }

            public String getCard_true_camera() {
                return card_true_camera;
            }

            public void setCard_true_camera(String card_true_camera) {
                this.card_true_camera = card_true_camera;
            }

            public String getCard_false_camera() {
                return card_false_camera;
            }

            public void setCard_false_camera(String card_false_camera) {
                this.card_false_camera = card_false_camera;
            }

            public String getCart_person_camera() {
                return cart_person_camera;
            }

            public void setCart_person_camera(String cart_person_camera) {
                this.cart_person_camera = cart_person_camera;
            }

            public String getBusiness_true_camera() {
                return business_true_camera;
            }

            public void setBusiness_true_camera(String business_true_camera) {
                this.business_true_camera = business_true_camera;
            }
        }
    }
}
