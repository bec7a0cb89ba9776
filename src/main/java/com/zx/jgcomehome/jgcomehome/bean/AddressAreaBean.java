/*
 * Holds the area list reply as a flat list under data. Each entry pairs an int area_id with its
 * area_name. The class only stores values and has no logic.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 地区列表 /port/area
public class AddressAreaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int area_id;
        private String area_name;

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
