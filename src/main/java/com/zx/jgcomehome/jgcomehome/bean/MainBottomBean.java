/*
 * Models the bottom of the home page as a list of tabs: each DataBeanX has a title and a list of
 * DataBean cards. A card holds an int id and ten Strings: type, avatar, image, name, cate_name,
 * time, price, desc, end_time and distance. Nothing fills defaults, so any of these can be null
 * for a given card. All methods just read or write one field.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 首页底部标签(type 101)
public class MainBottomBean {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    /**
     * Has the same outer shape as MainBean, a list of DataBeanX each holding a data list, but is a
     * distinct type. One cannot be cast to or passed as the other.
     */
    public static class DataBeanX {
        private String title;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * id defaults to 0 when absent.
             */
            private int id;
            /**
             * The card type is a String, like MainBean's item type rather than its int section
             * type.
             */
            private String type;
            private String avatar;
            private String image;
            private String name;
            private String cate_name;
            private String time;
            /**
             * price, time, end_time and distance are Strings. Sorting them as text puts "100"
             * before "20", so parse them before ordering.
             */
            private String price;
            private String desc;
            private String end_time;
            private String distance;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCate_name() {
                return cate_name;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }
        }
    }
}
