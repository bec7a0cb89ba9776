/*
 * Callback interface with one method taking a list position.
 */
package com.zx.jgcomehome.jgcomehome.utils;

/*
*   设置默认地址成功后,通知页面把原来默认地址的那一行改回非默认
* */
public interface DeleteAddressCallBack {
    void deleteAddress(int position);
}
