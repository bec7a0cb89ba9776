/*
 * Models the saved-address reply. data wraps a list of ListBean entries, each a full address with
 * contact name, phone, three region ids, area text, street, house, a default flag and coordinates.
 * Only ListBean is Serializable, so a single address can go into an Intent or Bundle on its own,
 * while the wrapper classes cannot.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.io.Serializable;
import java.util.List;

// 收货地址列表 /port/address
public class AddressListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Nothing here turns a missing list into an empty one, so callers must check for null
         * before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable lets one address move between screens. Any field added later must itself be
         * serializable, or writing the object throws NotSerializableException.
         */
        public static class ListBean implements Serializable {
            private int address_id;
            private String true_name;
            private String mob_phone;
            /**
             * The region ids are plain ints, so an id left unset reads 0 rather than null.
             */
            private int province_id;
            private int city_id;
            private int area_id;
            private String area_info;
            private String address;
            private String house;
            /**
             * The default flag is kept as an int, not a boolean, so callers test its numeric
             * value.
             */
            private int is_default;
            /**
             * Longitude and latitude are strings and must be parsed before any distance math. A
             * null or non-numeric value makes Double.parseDouble throw.
             */
            private String lng;
            private String lat;

            public int getAddress_id() {
                return address_id;
            }

            public void setAddress_id(int address_id) {
                this.address_id = address_id;
            }

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getMob_phone() {
                return mob_phone;
            }

            public void setMob_phone(String mob_phone) {
                this.mob_phone = mob_phone;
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

            public int getArea_id() {
                return area_id;
            }

            public void setArea_id(int area_id) {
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

            public String getHouse() {
                return house;
            }

            public void setHouse(String house) {
                this.house = house;
            }

            public int getIs_default() {
                return is_default;
            }

            public void setIs_default(int is_default) {
                this.is_default = is_default;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }
        }
    }
}
