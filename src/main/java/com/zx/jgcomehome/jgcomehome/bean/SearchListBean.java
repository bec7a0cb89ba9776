/*
 * Holds one page of search results: a hasmore paging flag and a list of ListBean goods, each with
 * price, distance, image list and three int flags. The getters return stored values untouched, and
 * list references are shared rather than copied.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 搜索结果 /port/lobby/goodsSearch
public class SearchListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Reads false when unset as well as on the last page, so a caller that stops paging on
         * false also stops if the flag was absent.
         */
        private boolean hasmore;
        private List<ListBean> list;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String desc;
            /**
             * Price is a String while distance is a double, so sorting by price needs parsing but
             * distance compares directly.
             */
            private String money;
            /**
             * A primitive double, so a missing value reads as 0.0 and cannot be told apart from a
             * true zero.
             */
            private double distance;
            private List<String> image;
            /**
             * These three are ints rather than booleans; an unset one reads as 0, and callers test
             * them by comparing numbers.
             */
            private int is_visit;
            private int is_store;
            private int is_remote;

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

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public int getIs_visit() {
                return is_visit;
            }

            public void setIs_visit(int is_visit) {
                this.is_visit = is_visit;
            }

            public int getIs_store() {
                return is_store;
            }

            public void setIs_store(int is_store) {
                this.is_store = is_store;
            }

            public int getIs_remote() {
                return is_remote;
            }

            public void setIs_remote(int is_remote) {
                this.is_remote = is_remote;
            }
        }
    }
}
