/*
 * Models a paged list of technicians: the outer object holds one DataBean with a hasmore flag and
 * a list of TechListBean rows. Only the row class implements Serializable, so one row can be
 * written with Java serialization, for example into an Android Intent extra. The wrapper and the
 * page object cannot be serialized that way. Every accessor just reads or writes one field.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.io.Serializable;
import java.util.List;

// 技师列表 /port/Class_user/getTech
public class GetWorkerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive, so it is false until set.
         */
        private boolean hasmore;
        /**
         * Null until set and stored by reference, so check it for null before iterating.
         */
        private List<TechListBean> techList;

        public boolean isHasmore() {
            return hasmore;
        }

        public void setHasmore(boolean hasmore) {
            this.hasmore = hasmore;
        }

        public List<TechListBean> getTechList() {
            return techList;
        }

        public void setTechList(List<TechListBean> techList) {
            this.techList = techList;
        }

        /**
         * No serialVersionUID is declared, so serialization derives one from the class shape.
         * Adding or removing a field changes that id, and rows serialized before the change no
         * longer read back.
         */
        public static class TechListBean implements Serializable {
            private String goods_tech_name;
            private String goods_tech_sex;
            private String goods_tech_age;
            private String goods_tech_sage;
            private String goods_tech_edu;
            /**
             * Age and distance are Strings, so sorting by them is lexical unless they are parsed:
             * "10" sorts before "9".
             */
            private String distance;

            public String getGoods_tech_name() {
                return goods_tech_name;
            }

            public void setGoods_tech_name(String goods_tech_name) {
                this.goods_tech_name = goods_tech_name;
            }

            public String getGoods_tech_sex() {
                return goods_tech_sex;
            }

            public void setGoods_tech_sex(String goods_tech_sex) {
                this.goods_tech_sex = goods_tech_sex;
            }

            public String getGoods_tech_age() {
                return goods_tech_age;
            }

            public void setGoods_tech_age(String goods_tech_age) {
                this.goods_tech_age = goods_tech_age;
            }

            public String getGoods_tech_sage() {
                return goods_tech_sage;
            }

            public void setGoods_tech_sage(String goods_tech_sage) {
                this.goods_tech_sage = goods_tech_sage;
            }

            public String getGoods_tech_edu() {
                return goods_tech_edu;
            }

            public void setGoods_tech_edu(String goods_tech_edu) {
                this.goods_tech_edu = goods_tech_edu;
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
