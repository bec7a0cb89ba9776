/*
 * Models the home page as a list of sections. Each DataBeanX has an int type, a title, a button
 * image, a more_type/more_value pair and its own list of DataBean items, which hold image, title,
 * describe, value, type and store Strings. The top-level data is a List rather than a single
 * object, so the response is read by iterating sections. Accessors only read or write fields.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 首页 /port/index/new_home
public class MainBean {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    /**
     * The section type is an int and reads 0 when unset. MainBottomBean's own note ties type 101
     * to the bottom tabs.
     */
    public static class DataBeanX {
        private int type;
        private String title;
        private String btn_image;
        /**
         * more_type and more_value are separate Strings, and nothing here checks that both are set
         * together.
         */
        private String more_type;
        private String more_value;
        /**
         * The inner list reuses the name data. The item class is therefore DataBean and the
         * section class DataBeanX, which keeps the two apart.
         */
        private List<DataBean> data;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBtn_image() {
            return btn_image;
        }

        public void setBtn_image(String btn_image) {
            this.btn_image = btn_image;
        }

        public String getMore_type() {
            return more_type;
        }

        public void setMore_type(String more_type) {
            this.more_type = more_type;
        }

        public String getMore_value() {
            return more_value;
        }

        public void setMore_value(String more_value) {
            this.more_value = more_value;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private String image;
            private String title;
            private String describe;
            private String value;
            /**
             * The item type is a String, unlike the section's int type, so compare it with equals,
             * not ==.
             */
            private String type;
            private String store;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStore() {
                return store;
            }

            public void setStore(String store) {
                this.store = store;
            }
        }
    }
}
