/*
 * Keeps an edit only if the whole resulting text is digits with at most two decimals; otherwise
 * the edit is undone.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/*
*   金额输入框的过滤器: 只能输入数字和小数点, 最多两位小数
* */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("(\\d+(\\.\\d{0,2})?)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the text as it would read after the edit: "12.3" plus a typed "4" gives "12.34",
        // which passes, and one more "5" gives "12.345", which fails.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // The whole pattern is optional, so clearing the field is allowed; ".5" fails because at
        // least one digit must come before the dot.
        if (MONEY.matcher(result).matches()) {
            return null;//保留输入
        }
        // Returning the span being replaced leaves the text as it was.
        return dest.subSequence(dstart, dend);//不符合金额格式, 本次输入不生效
    }
}
