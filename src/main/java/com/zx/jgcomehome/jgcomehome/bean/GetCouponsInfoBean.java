/*
 * Holds one coupon's detail under data, as a single object rather than a list. It has an int id, a
 * shop avatar path, several display strings, and num_apiece as an int next to num_apiece_an as a
 * string.
 */
package com.zx.jgcomehome.jgcomehome.bean;

// 优惠券详情 /port/user_coupons/info
public class GetCouponsInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        /**
         * This is a path like the other image fields here; the adapters in this code put a host in
         * front of such paths before loading them.
         */
        private String shop_avatar;
        private String shop_zn;
        private String class_zn;
        private String money_zn;
        private String coupons_zn;
        /**
         * The int num_apiece is the field to compare or compute with. num_apiece_an is kept as the
         * received string and is not derived from it here.
         */
        private String num_apiece_an;
        private int num_apiece;
        private String num_zn;
        private String date_zn;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShop_avatar() {
            return shop_avatar;
        }

        public void setShop_avatar(String shop_avatar) {
            this.shop_avatar = shop_avatar;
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

        public String getMoney_zn() {
            return money_zn;
        }

        public void setMoney_zn(String money_zn) {
            this.money_zn = money_zn;
        }

        public String getCoupons_zn() {
            return coupons_zn;
        }

        public void setCoupons_zn(String coupons_zn) {
            this.coupons_zn = coupons_zn;
        }

        public String getNum_apiece_an() {
            return num_apiece_an;
        }

        public void setNum_apiece_an(String num_apiece_an) {
            this.num_apiece_an = num_apiece_an;
        }

        public int getNum_apiece() {
            return num_apiece;
        }

        public void setNum_apiece(int num_apiece) {
            this.num_apiece = num_apiece;
        }

        public String getNum_zn() {
            return num_zn;
        }

        public void setNum_zn(String num_zn) {
            this.num_zn = num_zn;
        }

        public String getDate_zn() {
            return date_zn;
        }

        public void setDate_zn(String date_zn) {
            this.date_zn = date_zn;
        }
    }
}
