// 替身: OkGo 3.x 的 com.lzy.okgo.callback.StringCallback, 响应体按文本交付.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
