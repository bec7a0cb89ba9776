// 替身: OkGo 3.x 的 com.lzy.okgo.request.GetRequest, 查询串由调用方拼在网址里.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Request;

public class GetRequest<T> {

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(StringCallback callback) {
        OkGo.getInstance().enqueue(url, tag, new Request.Builder().get(), callback);
    }
}
