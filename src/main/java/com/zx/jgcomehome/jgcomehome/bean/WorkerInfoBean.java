/*
 * Holds one worker's profile under data: a TechInfoBean with contact and avatar, an AuthBean with
 * card name and timelong, and a list of evaluation tag names. It also carries three order counts,
 * an average score and an isEvaluate flag. Everything is stored and returned as given, and no
 * relation between the three counts is enforced here.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 技师信息 /port/user/jishiOtherInfo
public class WorkerInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private TechInfoBean techInfo;
        private AuthBean auth;
        /**
         * Tags are wrapped objects holding only a name, so showing them means mapping each
         * EvaluateTagBean to getName(); the list is null if it was never set.
         */
        private List<EvaluateTagBean> evaluate_tag;
        /**
         * Three separate int counts that each read 0 when absent; nothing here keeps orderNumTrue
         * or orderNumMe within orderNumAll.
         */
        private int orderNumMe;
        private int orderNumAll;
        private int orderNumTrue;
        /**
         * A float average kept as given, for example 4.5; unset reads 0.0, the same as a real
         * zero.
         */
        private float evaluate_avg;
        /**
         * The field is named isEvaluate with accessors isIsEvaluate and setIsEvaluate, so under
         * JavaBeans naming the property is isEvaluate; renaming one side without the other makes
         * the property name and field name differ.
         */
        private boolean isEvaluate;

        public TechInfoBean getTechInfo() {
            return techInfo;
        }

        public void setTechInfo(TechInfoBean techInfo) {
            this.techInfo = techInfo;
        }

        public AuthBean getAuth() {
            return auth;
        }

        public void setAuth(AuthBean auth) {
            this.auth = auth;
        }

        public List<EvaluateTagBean> getEvaluate_tag() {
            return evaluate_tag;
        }

        public void setEvaluate_tag(List<EvaluateTagBean> evaluate_tag) {
            this.evaluate_tag = evaluate_tag;
        }

        public int getOrderNumMe() {
            return orderNumMe;
        }

        public void setOrderNumMe(int orderNumMe) {
            this.orderNumMe = orderNumMe;
        }

        public int getOrderNumAll() {
            return orderNumAll;
        }

        public void setOrderNumAll(int orderNumAll) {
            this.orderNumAll = orderNumAll;
        }

        public int getOrderNumTrue() {
            return orderNumTrue;
        }

        public void setOrderNumTrue(int orderNumTrue) {
            this.orderNumTrue = orderNumTrue;
        }

        public float getEvaluate_avg() {
            return evaluate_avg;
        }

        public void setEvaluate_avg(float evaluate_avg) {
            this.evaluate_avg = evaluate_avg;
        }

        public boolean isIsEvaluate() {
            return isEvaluate;
        }

        public void setIsEvaluate(boolean isEvaluate) {
            this.isEvaluate = isEvaluate;
        }

        /**
         * Shares user_id, user_mobile and user_avatar with ServiceInfoBean's TechBean but adds
         * user_nickname and has no type; card_name lives in AuthBean here.
         */
        public static class TechInfoBean {
            private int user_id;
            private String user_mobile;
            private String user_nickname;
            private String user_avatar;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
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
        }

        public static class AuthBean {
            private String card_name;
            /**
             * An int that reads 0 when unset; this class applies no unit or conversion to it.
             */
            private int timelong;

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public int getTimelong() {
                return timelong;
            }

            public void setTimelong(int timelong) {
                this.timelong = timelong;
            }
        }

        public static class EvaluateTagBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
