// 替身: OkGo 3.x (com.lzy.okgo.OkGo) 的最小实现, 只含本项目调用的成员; 底层用 OkHttp 3 发真实请求.
// 设置: JVM 系统属性 "okgo.server" (如 http://127.0.0.1:8080) 设定后, 所有请求 (http/https, 任意主机) 改发到该地址, 保留路径和查询串.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static final OkGo instance = new OkGo();
    /**
     * Uses OkHttp's default timeouts, whereas OkGo builds its client with 60-second connect, read
     * and write timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Handler handler;
    private final Set<Call> pending = new HashSet<>();

    public static OkGo getInstance() {
        return instance;
    }

    // 请求不依赖 Application, 保留给 MyApp 的初始化调用
    public OkGo init(Application app) {
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * 异步发送, 回调在主线程执行. 404 和 >=500 以及网络错误走 onError, 其余状态码把响应体交给 onSuccess.
     */
    public void enqueue(String url, Object tag, Request.Builder builder, final StringCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(escapeQuery(rewrite(url)));
        if (httpUrl == null) {
            deliver(null, callback, new Response<String>(null, new IOException("无效的网址: " + url)), false);
            return;
        }
        Call pendingCall = client.newCall(builder.url(httpUrl).tag(tag).build());
        synchronized (this) {
            pending.add(pendingCall);
        }
        pendingCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, new Response<String>(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    String body = response.body().string();
                    if (code == 404 || code >= 500) {
                        deliver(call, callback, new Response<String>(body, new IOException("HTTP " + code + " " + response.message())), false);
                    } else {
                        deliver(call, callback, new Response<String>(body, null), true);
                    }
                } catch (IOException e) {
                    deliver(call, callback, new Response<String>(null, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    // 设了 okgo.server 时, 把协议和主机换成该地址, 路径和查询串原样保留
    private static String rewrite(String url) {
        String server = System.getProperty("okgo.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String rest = url.substring(end);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return server.replaceAll("/+$", "") + rest;
    }

    // 手拼的查询串未转义; OkHttp 会转义空格、中文、引号等, 但不转义 | { } ^ ` \ , 这里补上, 严格的服务器才能接受
    private static String escapeQuery(String url) {
        int q = url.indexOf('?');
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only characters after the first '?' are escaped, e.g. a=1|2 becomes a=1%7C2, while a
            // | before the '?' is left as it is.
            sb.append(q >= 0 && i > q && "|{}^`\\".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

    /** 取消带这个 tag 的请求 (如界面销毁时): 未完成的中止, 已取消的请求不再回调 */
    public synchronized void cancelTag(Object tag) {
        for (Call call : pending) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private synchronized void deliver(final Call call, final StringCallback callback, final Response<String> response, final boolean success) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (OkGo.this) {
                    pending.remove(call);
                }
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
