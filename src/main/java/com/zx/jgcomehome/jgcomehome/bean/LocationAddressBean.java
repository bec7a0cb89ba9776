/*
 * Carries a resolved location: the outer object wraps a DataBean with province, city and area ids
 * and an address text. Only DataBean implements Serializable, so it can be passed on alone, for
 * example in an Intent extra, while the wrapper cannot.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.io.Serializable;

// 定位地址 /port/area/locationAddress
public class LocationAddressBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * The ids are primitive ints and read 0 when not set, so 0 cannot be told from a real id
         * of 0.
         */
        private int province_id;
        private int city_id;
        private int area_id;
        private String address;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
