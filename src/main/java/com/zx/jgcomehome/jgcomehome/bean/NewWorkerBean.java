/*
 * Holds one page of technician entries: data.techList is the list and data.hasmore is a flag sent
 * with it. Only the TechListBean items implement Serializable, so an item can travel alone through
 * Java serialization while the wrapper classes cannot. Absent ints read as 0, absent booleans as
 * false, and absent strings and lists as null.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.io.Serializable;
import java.util.List;

// 技师列表 /port/Class_user/getTech
public class NewWorkerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Defaults to false when not set, so a missing flag reads the same as an explicit false.
         */
        private boolean hasmore;
        /**
         * Null rather than empty when not set, so check it before taking its size or iterating.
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
         * No serialVersionUID is declared, so the runtime derives one from the class shape;
         * adding, removing or retyping a field changes it, and items serialized earlier no longer
         * deserialize. The List fields are serialized through whatever list objects they hold at
         * that moment, so those objects must be serializable too.
         */
        public static class TechListBean implements Serializable {
            /**
             * goods_id and tech_id are separate ints, and both read 0 when missing.
             */
            private int goods_id;
            private int tech_id;
            /**
             * goods_tech_sex is a String while sex below is an int; they are separate fields and
             * nothing here keeps them in agreement.
             */
            private String goods_tech_name;
            private String goods_tech_sex;
            private String goods_tech_age;
            /**
             * goods_tech_age and goods_tech_sage are separate strings, and neither is parsed here.
             */
            private String goods_tech_sage;
            private String goods_tech_edu;
            private String shop_name;
            private String shop_avatar;
            /**
             * name_zn, units_zn and date_zn are strings taken as given; nothing here derives them
             * from other fields.
             */
            private String name_zn;
            private String units_zn;
            private String date_zn;
            /**
             * A string, not a number, so sorting or comparing by distance needs parsing first.
             */
            private String distance;
            private String desc;
            /**
             * tech_name and tech_avatar sit beside goods_tech_name and shop_avatar; each is stored
             * on its own and they may differ.
             */
            private String tech_name;
            private String tech_avatar;
            private int sex;
            /**
             * count_all and count are independent ints, and nothing here checks that one does not
             * exceed the other.
             */
            private int count_all;
            private int count;
            /**
             * tag and image are lists of strings that stay null when missing, so an empty list and
             * a missing one are different states.
             */
            private List<String> tag;
            private List<String> image;

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getTech_id() {
                return tech_id;
            }

            public void setTech_id(int tech_id) {
                this.tech_id = tech_id;
            }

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

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
            }

            public String getShop_avatar() {
                return shop_avatar;
            }

            public void setShop_avatar(String shop_avatar) {
                this.shop_avatar = shop_avatar;
            }

            public String getName_zn() {
                return name_zn;
            }

            public void setName_zn(String name_zn) {
                this.name_zn = name_zn;
            }

            public String getUnits_zn() {
                return units_zn;
            }

            public void setUnits_zn(String units_zn) {
                this.units_zn = units_zn;
            }

            public String getDate_zn() {
                return date_zn;
            }

            public void setDate_zn(String date_zn) {
                this.date_zn = date_zn;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getTech_name() {
                return tech_name;
            }

            public void setTech_name(String tech_name) {
                this.tech_name = tech_name;
            }

            public String getTech_avatar() {
                return tech_avatar;
            }

            public void setTech_avatar(String tech_avatar) {
                this.tech_avatar = tech_avatar;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getCount_all() {
                return count_all;
            }

            public void setCount_all(int count_all) {
                this.count_all = count_all;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<String> getTag() {
                return tag;
            }

            public void setTag(List<String> tag) {
                this.tag = tag;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }
        }
    }
}
