/*
 * Holds the user's list of stores under data; each StoreBean has an id, name, address text,
 * images, an int status and a boolean check. Getters return stored values and the same list
 * objects, and nothing is derived.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 我的店铺 /port/store
public class StoreListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<StoreBean> store;

        public List<StoreBean> getStore() {
            return store;
        }

        public void setStore(List<StoreBean> store) {
            this.store = store;
        }

        public static class StoreBean {
            /**
             * This entry carries an id, which the StoreInfoBean entries lack.
             */
            private int id;
            private String name;
            private String area_info;
            private String address;
            private List<String> image;
            /**
             * An int code; an unset status reads as 0, which cannot be told apart from a real 0.
             */
            private int status;
            /**
             * A boolean that starts false and can be flipped through setCheck; the change lives
             * only in this object, and nothing here sends it anywhere.
             */
            private boolean check;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getArea_info() {
                return area_info;
            }

            public void setArea_info(String area_info) {
                this.area_info = area_info;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
