/*
 * Models one page of claimable coupons: a hasmore flag, a slideshow of image paths and a
 * coupons_list of entries. Every entry field except id is a string, so the class holds text as
 * sent and does no formatting.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 可领取的优惠券 /port/coupons
public class GetCouponsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean hasmore;
        /**
         * Each slide holds only an image path and no other field.
         */
        private List<SlideshowBean> slideshow;
        private List<CouponsListBean> coupons_list;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<SlideshowBean> getSlideshow() {
            return slideshow;
        }

        public void setSlideshow(List<SlideshowBean> slideshow) {
            this.slideshow = slideshow;
        }

        public List<CouponsListBean> getCoupons_list() {
            return coupons_list;
        }

        public void setCoupons_list(List<CouponsListBean> coupons_list) {
            this.coupons_list = coupons_list;
        }

        public static class SlideshowBean {
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        /**
         * This is separate from CouponListBean's entry of the same nested name. This one adds
         * distance_zn and num_zn and has no content, shop_id or class_id.
         */
        public static class CouponsListBean {
            /**
             * id is the only int field in an entry; an unset id reads 0.
             */
            private int id;
            private String money_zn;
            private String coupons_zn;
            /**
             * The distance is text here, unlike the double distance in BuildingListBean, so it
             * cannot be compared numerically without parsing.
             */
            private String distance_zn;
            private String num_zn;
            private String shop_zn;
            private String class_zn;
            private String date_zn;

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

            public String getCoupons_zn() {
                return coupons_zn;
            }

            public void setCoupons_zn(String coupons_zn) {
                this.coupons_zn = coupons_zn;
            }

            public String getDistance_zn() {
                return distance_zn;
            }

            public void setDistance_zn(String distance_zn) {
                this.distance_zn = distance_zn;
            }

            public String getNum_zn() {
                return num_zn;
            }

            public void setNum_zn(String num_zn) {
                this.num_zn = num_zn;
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
        }
    }
}
