package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 替身服务端 (代替 App 的后台) 收到的一次请求: 参数 (查询串 + 表单 + multipart, 同名取最后一个) 与上传的文件 */
class Req {
    /** 接口错误, 回给 App 的是 code 400; token=false 表示登录已失效 */
    static class Err extends RuntimeException {
        final boolean token;

        Err(String message, boolean token) {
            super(message);
            this.token = token;
        }
    }

    final Db db;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Req(Db db) {
        this.db = db;
    }

    String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(s(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    Double lat() {
        return Db.num(s("lat"));
    }

    Double lng() {
        return Db.num(s("lng"));
    }

    /** 当前登录用户; 没有或错误的 token 回 "请先登录" (token:false) */
    JSONObject user() {
        JSONObject u = loginUser();
        if (u.getString("user_mobile") == null || u.getString("user_mobile").isEmpty()) {
            throw new Err("请先绑定手机号", true);
        }
        return u;
    }

    /** 同上, 但第三方登录后还没绑定手机号的用户也可以 */
    JSONObject loginUser() {
        Integer id = db.tokens.get(s("token"));
        JSONObject u = id == null ? null : db.row("users", id);
        if (u == null) throw new Err("请先登录", false);
        return u;
    }

    /** 分页: page 从 1 开始, num 每页条数; 超过末页给空列表 */
    JSONObject page(List<?> all, String key) {
        int page = Math.max(1, i("page", 1)), num = i("num", 10);
        if (num <= 0) num = 10;
        int from = (int) Math.min(all.size(), (long) (page - 1) * num), to = Math.min(all.size(), from + num);
        JSONObject data = new JSONObject(true);
        data.put("hasmore", to < all.size());
        data.put(key, new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        return data;
    }

    /** a=1&b=2 形式 (查询串或 urlencoded 表单) */
    void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // App 手拼的参数里可能有不成对的 %
        }
    }

    /** multipart/form-data: 普通字段进 params, 文件进 files */
    void multipart(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // 跳过 CRLF (或结尾的 --)
            int next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name != null && file != null) {
                files.put(name, data);
                fileNames.put(name, file);
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
