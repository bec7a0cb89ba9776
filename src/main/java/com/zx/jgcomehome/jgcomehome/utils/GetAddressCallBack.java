package com.zx.jgcomehome.jgcomehome.utils;

/*
*   选择地区的回调: 地区文字, 一级(省)id, 二级(市)id, 三级(区)id
* */
public interface GetAddressCallBack {
    void getAddress(String address, int oneInt, int twoInt, int threeInt);
}
