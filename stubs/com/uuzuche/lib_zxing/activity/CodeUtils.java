// 替身：android-zxingLibrary 的 CodeUtils（com.uuzuche.lib_zxing.activity）：扫码结果 Bundle 的键和结果类型。
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}
