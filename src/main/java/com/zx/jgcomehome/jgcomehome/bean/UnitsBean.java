/*
 * Holds a plain list of unit strings under data, which is null when unset and returned as the same
 * list object.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 计费单位 /port/goods/units
public class UnitsBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
