/*
 * Models one page of the user's coupons. hasmore marks whether further pages exist, and
 * coupons_list holds the entries. Each entry carries several text fields ending in _zn, plus
 * content, next to an int id and the numeric shop_id and class_id. The class does no formatting
 * and holds the values as received.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 我的优惠券 /port/user_coupons
public class CouponListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean hasmore;
        private List<CouponsListBean> coupons_list;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<CouponsListBean> getCoupons_list() {
            return coupons_list;
        }

        public void setCoupons_list(List<CouponsListBean> coupons_list) {
            this.coupons_list = coupons_list;
        }

        /**
         * This shares its nested name with GetCouponsBean's CouponsListBean but not its fields.
         * This one has content, shop_id and class_id and lacks distance_zn and num_zn, so the two
         * types cannot be swapped.
         */
        public static class CouponsListBean {
            /**
             * The id is an int, so an entry without one reads 0.
             */
            private int id;
            private String money_zn;
            private String content;
            private String coupons_zn;
            private String shop_zn;
            private String class_zn;
            private String date_zn;
            /**
             * shop_id and class_id are the only numeric references in an entry; shop_zn and
             * class_zn hold only text.
             */
            private int shop_id;
            private int class_id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMoney_zn() {
                return money_zn;
            }

            public void setMoney_zn(String money_zn) {
                this.money_zn = money_zn;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCoupons_zn() {
                return coupons_zn;
            }

            public void setCoupons_zn(String coupons_zn) {
                this.coupons_zn = coupons_zn;
            }

            public String getShop_zn() {
                return shop_zn;
            }

            public void setShop_zn(String shop_zn) {
                this.shop_zn = shop_zn;
            }

            public String getClass_zn() {
                return class_zn;
            }

            public void setClass_zn(String class_zn) {
                this.class_zn = class_zn;
            }

            public String getDate_zn() {
                return date_zn;
            }

            public void setDate_zn(String date_zn) {
                this.date_zn = date_zn;
            }

            public int getShop_id() {
                return shop_id;
            }

            public void setShop_id(int shop_id) {
                this.shop_id = shop_id;
            }

            public int getClass_id() {
                return class_id;
            }

            public void setClass_id(int class_id) {
                this.class_id = class_id;
            }
        }
    }
}
