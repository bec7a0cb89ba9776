/*
 * ScrollView subclass that adds only the two-argument constructor used when inflating from a
 * layout.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/*
*   首页的ScrollView
* */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
