/*
 * Callback that receives one checked flag for each listed reason.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import java.util.List;

/*
*   举报/退款原因勾选状态的回调
* */
public interface ReportCallBack {
    void report(List<Boolean> list);
}
