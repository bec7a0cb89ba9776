/*
 * Holds store details under data as a list of StoreBean entries. Each entry carries name,
 * description, images, region ids, address text, coordinates, two phone numbers and opening hours.
 * Values are stored and returned without checks or conversions, and the getters share the stored
 * list objects. An unset list is null rather than empty, so readers must null-check before taking
 * the first store.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 店铺详情 /port/store/info
public class StoreInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stores arrive as a list, so a reader that shows one entry with get(0) must first check
         * for null and for size 0, or it throws.
         */
        private List<StoreBean> store;

        public List<StoreBean> getStore() {
            return store;
        }

        public void setStore(List<StoreBean> store) {
            this.store = store;
        }

        /**
         * This StoreBean differs from the same-named classes in StoreListBean and ServiceInfoBean:
         * it has no id field, so an entry cannot be matched back by id using this class alone.
         */
        public static class StoreBean {
            private String name;
            private String desc;
            private List<String> image;
            /**
             * province_id and city_id are ints that default to 0 when absent, while area_id is a
             * String, so comparing the three ids needs a conversion for area_id.
             */
            private int province_id;
            private int city_id;
            private String area_id;
            private String area_info;
            private String address;
            /**
             * Coordinates are kept as Strings and must be parsed, with null handled first, before
             * any distance or map use.
             */
            private String lat;
            private String lng;
            /**
             * The two phone numbers are held apart, and nothing here chooses between them when one
             * is null.
             */
            private String mob_phone;
            private String tel_phone;
            /**
             * Opening hours are plain strings with no format enforced, so comparing them to the
             * clock requires parsing.
             */
            private String starttime;
            private String endtime;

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

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public int getProvince_id() {
                return province_id;
            }

            public void setProvince_id(int province_id) {
                this.province_id = province_id;
            }

            public int getCity_id() {
                return city_id;
            }

            public void setCity_id(int city_id) {
                this.city_id = city_id;
            }

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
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

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getMob_phone() {
                return mob_phone;
            }

            public void setMob_phone(String mob_phone) {
                this.mob_phone = mob_phone;
            }

            public String getTel_phone() {
                return tel_phone;
            }

            public void setTel_phone(String tel_phone) {
                this.tel_phone = tel_phone;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }
        }
    }
}
