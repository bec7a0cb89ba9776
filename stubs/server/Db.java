package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * 替身服务端的内存数据: 启动时从 seed.json 读入, 之后由各个接口修改.
 * 每张表是一个 JSONObject 的列表, 每行都有 int 型的 "id".
 */
class Db {
    // 图片路径, 与 App 自己拼的一致 (ChangeInfoActivity)
    static final String IMG = "/port/index/getimage/type/";
    // 图片类型 (上传时的 type)
    static final int T_PIC = 1, T_ORDER = 3, T_STORE = 4, T_AVATAR = 5, T_GOODS = 6, T_AUTH = 7;
    static final String[] TABLES = {"users", "stores", "goods", "techs", "coupons", "user_coupons", "orders", "evaluates",
            "tech_evaluates", "addresses", "messages", "money_logs", "cashes", "reports", "feedbacks", "recharges", "refunds"};

    final JSONObject seed;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, Integer> nextId = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();     // token -> 用户 id
    final Map<String, String> sms = new HashMap<>();         // 手机号 -> 最近一次验证码
    final Map<String, byte[]> files = new HashMap<>();       // 上传的文件名 -> 内容
    final Map<Integer, JSONObject> cats = new HashMap<>(), areas = new HashMap<>();
    final Map<Integer, Integer> catParent = new HashMap<>(), areaParent = new HashMap<>();
    private int serial;

    Db(JSONObject seed) {
        this.seed = seed;
        for (String t : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray a = seed.getJSONArray(t);
            int max = 0;
            if (a != null) {
                for (int i = 0; i < a.size(); i++) {
                    rows.add(a.getJSONObject(i));
                    max = Math.max(max, a.getJSONObject(i).getIntValue("id"));
                }
            }
            tables.put(t, rows);
            nextId.put(t, max + 1);
        }
        index(seed.getJSONArray("categories"), 0, cats, catParent);
        index(seed.getJSONArray("areas"), 0, areas, areaParent);
    }

    /** 先找类路径上的 /server/seed.json, 没有再读工作目录下的 stubs/server/seed.json */
    static Db load() {
        try (InputStream in = Db.class.getResourceAsStream("/server/seed.json")) {
            byte[] bytes;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                bytes = out.toByteArray();
            } else {
                bytes = Files.readAllBytes(Paths.get("stubs/server/seed.json"));
            }
            return new Db(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json 读取失败", e);
        }
    }

    private static void index(JSONArray a, int parent, Map<Integer, JSONObject> m, Map<Integer, Integer> p) {
        if (a == null) return;
        for (int i = 0; i < a.size(); i++) {
            JSONObject o = a.getJSONObject(i);
            m.put(o.getIntValue("id"), o);
            p.put(o.getIntValue("id"), parent);
            index(o.getJSONArray("children"), o.getIntValue("id"), m, p);
        }
    }

    // ---------- 表 ----------

    List<JSONObject> t(String table) {
        return tables.get(table);
    }

    JSONObject row(String table, int id) {
        for (JSONObject r : t(table)) if (r.getIntValue("id") == id) return r;
        return null;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    JSONObject insert(String table, JSONObject r) {
        int id = nextId.get(table);
        nextId.put(table, id + 1);
        r.put("id", id);
        t(table).add(r);
        return r;
    }

    /** 订单号, 流水号 */
    String sn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
    }

    // ---------- 格式 ----------

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** 文件名变成图片路径; 已是路径或网址的原样返回 */
    static String img(int type, String name) {
        if (name == null || name.isEmpty() || name.startsWith("/") || name.startsWith("http")) return name == null ? "" : name;
        return IMG + type + "/filename/" + name;
    }

    static JSONArray imgs(int type, JSONArray names) {
        JSONArray out = new JSONArray();
        if (names != null) for (int i = 0; i < names.size(); i++) out.add(img(type, names.getString(i)));
        return out;
    }

    /** 路径 (可能带着 App 重复拼上的前缀) 还原成文件名 */
    static String bare(String s) {
        int i = s.lastIndexOf("/filename/");
        return i >= 0 ? s.substring(i + "/filename/".length()) : s;
    }

    /** 表单里的 JSON 数组串 (也接受逗号分隔) 变成文件名列表 */
    static JSONArray names(String s) {
        JSONArray out = new JSONArray();
        List<String> raw = new ArrayList<>();
        try {
            for (Object o : JSON.parseArray(s)) raw.add(String.valueOf(o));
        } catch (RuntimeException e) {
            for (String p : s.split(",")) raw.add(p);
        }
        for (String p : raw) if (!p.trim().isEmpty()) out.add(bare(p.trim()));
        return out;
    }

    /** 经纬度; App 没定位时发 "lat"/"lng" 或 -1.0, 这时返回 null */
    static Double num(Object s) {
        try {
            double v = Double.parseDouble(String.valueOf(s));
            return v == -1 || Double.isNaN(v) ? null : v;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 两点间距离 (公里); 任一点未知时为 0 */
    static double km(Double lat1, Double lng1, Object lat2, Object lng2) {
        Double b1 = num(lat2), b2 = num(lng2);
        if (lat1 == null || lng1 == null || b1 == null || b2 == null) return 0;
        double dLat = Math.toRadians(b1 - lat1), dLng = Math.toRadians(b2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(b1)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }

    // ---------- 分类与地区 ----------

    /** cls 是否是 filter 本身或在它下面 */
    boolean inClass(int cls, int filter) {
        for (Integer c = cls; c != null && c != 0; c = catParent.get(c)) if (c == filter) return true;
        return false;
    }

    String catName(int id) {
        JSONObject c = cats.get(id);
        return c == null ? "" : c.getString("name");
    }

    String areaName(int id) {
        JSONObject a = areas.get(id);
        return a == null ? "" : a.getString("name");
    }

    // ---------- 用户 ----------

    JSONObject userByPhone(String phone) {
        for (JSONObject u : t("users")) if (phone.equals(u.getString("user_mobile"))) return u;
        return null;
    }

    JSONObject userBy(String key, String value) {
        for (JSONObject u : t("users")) if (value.equals(u.getString(key))) return u;
        return null;
    }

    JSONObject newUser(String mobile, String name) {
        JSONObject u = new JSONObject();
        u.put("user_mobile", mobile);
        u.put("user_nickname", "");
        u.put("user_sex", 1);
        u.put("user_avatar", "avatar.png");
        u.put("predeposit", 0);
        u.put("inviter_id", 0);
        insert("users", u);
        u.put("user_name", mobile.isEmpty() ? name + u.getIntValue("id") : mobile);
        u.put("invite_code", "JG" + (10000 + u.getIntValue("id")));
        return u;
    }

    /** 新会话 */
    String login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("id"));
        return token;
    }

    static String nameOf(JSONObject u) {
        String n = u.getString("user_nickname");
        return n == null || n.isEmpty() ? u.getString("user_name") : n;
    }

    /** 列表里显示的用户字段 */
    static JSONObject brief(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.getIntValue("id"));
        o.put("user_name", u.getString("user_name"));
        o.put("user_nickname", u.getString("user_nickname"));
        o.put("user_mobile", u.getString("user_mobile"));
        o.put("user_avatar", img(T_AVATAR, u.getString("user_avatar")));
        o.put("user_sex", u.getIntValue("user_sex"));
        return o;
    }

    /** 各登录接口的 data */
    JSONObject loginData(JSONObject u) {
        JSONObject info = brief(u);
        info.put("token", login(u));
        info.put("token_id", "user" + u.getIntValue("id"));
        info.put("inviter_id", u.getIntValue("inviter_id"));
        JSONObject data = new JSONObject();
        data.put("userInfo", info);
        return data;
    }

    /** 余额变动并记一条流水, 返回流水号 */
    String moneyLog(JSONObject u, double amount, String type, String desc) {
        u.put("predeposit", u.getDoubleValue("predeposit") + amount);
        JSONObject log = new JSONObject();
        log.put("log_sn", sn("L"));
        log.put("user_id", u.getIntValue("id"));
        log.put("amount", amount);
        log.put("log_type", type);
        log.put("log_desc", desc);
        log.put("log_add_time", now());
        insert("money_logs", log);
        return log.getString("log_sn");
    }

    // ---------- 商品 ----------

    List<JSONObject> goodsStores(JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = g.getJSONArray("store");
        if (ids != null) for (int i = 0; i < ids.size(); i++) {
            JSONObject s = row("stores", ids.getIntValue(i));
            if (s != null) out.add(s);
        }
        return out;
    }

    /** 商品位置: 第一家门店的, 否则发布时给的 */
    JSONObject goodsPlace(JSONObject g) {
        List<JSONObject> st = goodsStores(g);
        return st.isEmpty() ? g : st.get(0);
    }

    double goodsKm(JSONObject g, Double lat, Double lng) {
        JSONObject p = goodsPlace(g);
        return km(lat, lng, p.get("lat"), p.get("lng"));
    }

    int sales(int goodsId) {
        return where("orders", o -> o.getIntValue("goods_id") == goodsId && o.getIntValue("order_status") >= 20).size();
    }

    /** 大厅, 搜索, 分类商品列表的一项 */
    JSONObject goodsItem(JSONObject g, Double lat, Double lng) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getIntValue("id"));
        o.put("name", g.getString("name"));
        o.put("desc", g.getString("desc"));
        o.put("money", g.getString("money"));
        o.put("units", g.getString("units"));
        o.put("distance", goodsKm(g, lat, lng));
        o.put("image", imgs(T_GOODS, g.getJSONArray("image")));
        o.put("is_visit", g.getIntValue("is_visit"));
        o.put("is_store", g.getIntValue("is_store"));
        o.put("is_remote", g.getIntValue("is_remote"));
        o.put("class_id", g.getIntValue("class_id"));
        o.put("sales", sales(g.getIntValue("id")));
        return o;
    }

    /** 服务者 (技师/商家) 的展示信息: 认证姓名与类型 */
    JSONObject tech(int userId) {
        JSONObject u = row("users", userId);
        JSONObject o = new JSONObject(true);
        JSONObject auth = u == null ? null : u.getJSONObject("auth");
        o.put("user_id", u == null ? 0 : userId);
        o.put("card_name", auth != null ? auth.getString("card_name") : u == null ? "" : nameOf(u));
        o.put("user_mobile", u == null ? "" : u.getString("user_mobile"));
        o.put("user_nickname", u == null ? "" : u.getString("user_nickname"));
        o.put("user_avatar", u == null ? "" : img(T_AVATAR, u.getString("user_avatar")));
        o.put("type", auth == null ? 0 : auth.getIntValue("type"));
        return o;
    }
}
