/*
 * Plain holder with no logic, whose three lists are independent of each other. Pairing entries by
 * index (name i with picture i and id i) only works if the code that fills them keeps the same
 * length and order. idList holds boxed Integer, so its entries may be null.
 */
package com.zx.jgcomehome.jgcomehome.bean;

import java.util.List;

// 分类页的一组: 标题和它下面的名称、图片、id
public class NewTypeBean {
    private String title;
    private List<String> nameList;
    private List<String> picList;
    private List<Integer> idList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public List<Integer> getIdList() {
        return idList;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }
}
