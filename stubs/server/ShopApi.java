package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** 替身服务端 (代替 App 的后台) 的接口: 首页, 大厅与搜索, 分类, 商品, 技师, 店铺, 优惠券, 评价, 举报 */
class ShopApi extends Api {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    ShopApi(Db db, Map<String, Function<Req, JSONObject>> routes) {
        super(db, routes);
        on("/port/index/new_home", this::home);
        on("/port/lobby/searchHot", r -> ok("获取成功", obj("search_default", obj("name", db.seed.getJSONObject("hot").getString("default")),
                "list", db.seed.getJSONObject("hot").getJSONArray("list"))));
        on("/port/lobby", r -> goods(r, classTabs(0)));
        on("/port/lobby/goodsList", r -> goods(r, classTabs(r.i("class_id", 0))));
        on("/port/lobby/goodsSearch", r -> goods(r, null));
        on("/port/lobby/goodsInfo", r -> ok("获取成功", goodsInfo(onSale(r.i("id", 0)), r)));
        on("/port/lobby/goodsEvaluate", r -> evaluates(r, db.where("evaluates", e -> e.getIntValue("goods_id") == r.i("goods_id", 0))));
        on("/port/evaluate/shopTable", r -> {
            int me = r.user().getIntValue("id");
            return evaluates(r, db.where("evaluates", e -> e.getIntValue("shop_user_id") == me));
        });
        on("/port/index/goods", this::shareGoods);
        on("/port/Class_user", r -> ok("获取成功", obj("list", tree(db.seed.getJSONArray("categories")))));
        on("/port/Class_user/rule", this::rule);
        on("/port/Class_user/getTech", this::techs);
        on("/port/user/jishiOtherInfo", this::techInfo);
        on("/port/user/shopInfo", this::shopInfo);
        on("/port/store", this::stores);
        on("/port/store/info", r -> ok("获取成功", obj("store", arr(store(ownStore(r))))));
        on("/port/store/update", this::saveStore);
        on("/port/store/del", this::delStore);
        on("/port/goods", this::myGoods);
        on("/port/goods/info", r -> ok("获取成功", goodsInfo(ownGoods(r), r)));
        on("/port/goods/del", r -> {
            db.t("goods").remove(ownGoods(r));
            return ok("删除成功", null);
        });
        on("/port/goods/update", this::saveGoods);
        on("/port/goods/units", r -> ok("获取成功", db.seed.getJSONArray("units")));
        on("/port/coupons", this::coupons);
        on("/port/user_coupons", this::myCoupons);
        on("/port/user_coupons/info", this::couponInfo);
        on("/port/user_coupons/add", this::claim);
        on("/port/report/type", r -> ok("获取成功", db.seed.getJSONArray("report_types")));
        on("/port/order_shop/type", r -> ok("获取成功", db.seed.getJSONArray("refund_types")));
        on("/port/report/add", this::report);
    }

    // ---------- 首页 ----------

    private JSONObject home(Req r) {
        Double lat = r.lat(), lng = r.lng();
        JSONArray out = new JSONArray();
        JSONArray sections = db.seed.getJSONArray("home");
        for (int i = 0; i < sections.size(); i++) {
            JSONObject s = sections.getJSONObject(i);
            int type = s.getIntValue("type");
            JSONObject sec = obj("type", type, "title", str(s, "title"), "btn_image", Db.img(Db.T_PIC, str(s, "btn_image")),
                    "more_type", str(s, "more_type"), "more_value", str(s, "more_value"));
            JSONArray items = new JSONArray();
            JSONArray seeded = s.getJSONArray("data");
            if (type == 3) { // 热门服务: 销量最高的商品
                List<JSONObject> goods = db.where("goods", g -> g.getIntValue("status") == 1);
                goods.sort(Comparator.comparingInt((JSONObject g) -> -db.sales(g.getIntValue("id"))));
                for (JSONObject g : goods.subList(0, Math.min(6, goods.size()))) {
                    items.add(obj("image", Db.img(Db.T_GOODS, g.getJSONArray("image").getString(0)), "title", g.getString("name"),
                            "type", "goods", "value", "" + g.getIntValue("id"), "describe", "¥" + g.getString("money"), "store", ""));
                }
            } else if (type == 101) { // 底部三个标签: 附近服务, 最新需求, 新品上架
                List<JSONObject> goods = db.where("goods", g -> g.getIntValue("status") == 1);
                goods.sort(Comparator.comparingDouble(g -> db.goodsKm(g, lat, lng)));
                items.add(obj("title", seeded.getJSONObject(0).getString("title"), "data", bottomGoods(goods, lat, lng)));
                JSONArray needs = new JSONArray();
                for (JSONObject o : db.where("orders", o -> "help".equals(o.getString("kind")) && o.getIntValue("shop_user_id") == 0
                        && (o.getIntValue("order_status") == 10 || o.getIntValue("order_status") == 20))) {
                    JSONObject u = db.row("users", o.getIntValue("user_id"));
                    JSONArray image = o.getJSONArray("image");
                    needs.add(0, obj("type", "order", "id", o.getIntValue("id"), "name", o.getString("name"),
                            "cate_name", db.catName(o.getIntValue("class_id")),
                            "image", image == null || image.isEmpty() ? "" : Db.img(Db.T_ORDER, image.getString(0)),
                            "avatar", u == null ? "" : Db.img(Db.T_AVATAR, u.getString("user_avatar")), "price", "¥" + o.getString("money"),
                            "desc", o.getString("desc"), "time", o.getString("createtime"), "end_time", o.getString("maketime"),
                            "distance", Db.km(lat, lng, o.get("lat"), o.get("lng")) + "km"));
                }
                items.add(obj("title", seeded.getJSONObject(1).getString("title"), "data", needs));
                goods.sort(Comparator.comparingInt((JSONObject g) -> -g.getIntValue("id")));
                items.add(obj("title", seeded.getJSONObject(2).getString("title"), "data", bottomGoods(goods, lat, lng)));
            } else {
                if (type == 100) { // 滚动消息: 最新的订单在前
                    List<JSONObject> orders = db.t("orders");
                    for (int k = orders.size() - 1; k >= 0 && k >= orders.size() - 4; k--) {
                        JSONObject u = db.row("users", orders.get(k).getIntValue("user_id"));
                        String phone = u == null || u.getString("user_mobile").length() < 11 ? "用户" : u.getString("user_mobile").substring(0, 3) + "****" + u.getString("user_mobile").substring(7);
                        items.add(obj("title", "最新", "describe", phone + " 预约了 " + orders.get(k).getString("name")));
                    }
                }
                for (int k = 0; seeded != null && k < seeded.size(); k++) items.add(seeded.getJSONObject(k));
                for (int k = 0; k < items.size(); k++) {
                    JSONObject it = items.getJSONObject(k);
                    JSONObject o = obj("image", Db.img(Db.T_PIC, str(it, "image")));
                    for (String key : new String[]{"title", "value", "type", "describe", "store"}) o.put(key, str(it, key));
                    items.set(k, o);
                }
            }
            sec.put("data", items);
            out.add(sec);
        }
        return ok("获取成功", out);
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private JSONArray bottomGoods(List<JSONObject> goods, Double lat, Double lng) {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods.subList(0, Math.min(10, goods.size()))) {
            JSONObject u = db.row("users", g.getIntValue("user_id"));
            out.add(obj("type", "goods", "id", g.getIntValue("id"), "name", g.getString("name"), "cate_name", db.catName(g.getIntValue("class_id")),
                    "image", Db.img(Db.T_GOODS, g.getJSONArray("image").getString(0)),
                    "avatar", u == null ? "" : Db.img(Db.T_AVATAR, u.getString("user_avatar")),
                    "price", "¥" + g.getString("money") + "/" + g.getString("units"), "desc", g.getString("desc"),
                    "time", g.getString("createtime"), "end_time", "", "distance", db.goodsKm(g, lat, lng) + "km"));
        }
        return out;
    }

    // ---------- 分类 ----------

    /** 分类树; 注意 App 用的拼写是 clildren */
    private static JSONArray tree(JSONArray level) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < level.size(); i++) {
            JSONObject c = level.getJSONObject(i);
            JSONObject o = obj("id", c.getIntValue("id"), "name", c.getString("name"), "image", Db.img(Db.T_PIC, c.getString("image")));
            if (c.getJSONArray("children") != null) o.put("clildren", tree(c.getJSONArray("children")));
            out.add(o);
        }
        return out;
    }

    /** 大厅与分类页的标签: id 有下级时为其下级, 否则为其同级 (选中 id 本身); id=0 时为第一级 */
    private JSONArray classTabs(int id) {
        JSONObject c = db.cats.get(id);
        JSONArray level = c == null ? null : c.getJSONArray("children");
        if (level == null) {
            Integer parent = c == null ? null : db.catParent.get(id);
            level = parent == null || parent == 0 ? db.seed.getJSONArray("categories") : db.cats.get(parent).getJSONArray("children");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < level.size(); i++) {
            JSONObject k = level.getJSONObject(i);
            out.add(obj("id", k.getIntValue("id"), "name", k.getString("name"), "logo", Db.img(Db.T_PIC, k.getString("image")),
                    "ischeck", k.getIntValue("id") == id));
        }
        return out;
    }

    /** rule: 逗号分隔的分类 id; 列出它们的第二级及其下级 */
    private JSONObject rule(Req r) {
        JSONArray list = new JSONArray();
        for (String id : r.s("rule").split(",")) {
            JSONObject c = id.trim().matches("\\d+") ? db.cats.get(Integer.parseInt(id.trim())) : null;
            if (c == null) continue;
            JSONArray kids = c.getJSONArray("children");
            boolean top = kids != null && kids.getJSONObject(0).containsKey("children");
            for (Object o : tree(top ? kids : arr(c))) {
                JSONObject x = (JSONObject) o;
                if (!x.containsKey("clildren")) x.put("clildren", new JSONArray());
                list.add(x);
            }
        }
        need(!list.isEmpty(), "分类不存在");
        return ok("获取成功", obj("list", list));
    }

    // ---------- 商品 ----------

    /** 大厅, 分类商品, 搜索: class_id, shop_id, goods_name, distance (公里), sortType, lat/lng, page/num */
    private JSONObject goods(Req r, JSONArray tabs) {
        Double lat = r.lat(), lng = r.lng();
        int cls = r.i("class_id", 0), shop = r.i("shop_id", 0), sort = r.i("sortType", 1);
        double maxKm = r.d("distance");
        String name = r.s("goods_name");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : db.t("goods")) {
            if (g.getIntValue("status") != 1 || cls != 0 && !db.inClass(g.getIntValue("class_id"), cls)) continue;
            if (shop != 0 && !g.getJSONArray("store").contains(shop)) continue;
            if (!name.isEmpty() && !(g.getString("name").contains(name) || g.getString("desc").contains(name)
                    || db.catName(g.getIntValue("class_id")).contains(name))) continue;
            JSONObject item = db.goodsItem(g, lat, lng);
            if (maxKm > 0 && item.getDoubleValue("distance") > maxKm) continue;
            list.add(item);
        }
        Comparator<JSONObject> by = sort == 2 ? Comparator.comparingInt((JSONObject o) -> -o.getIntValue("sales"))
                : sort == 3 ? Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue("money"))
                : sort == 4 ? Comparator.comparingDouble((JSONObject o) -> -o.getDoubleValue("money"))
                : Comparator.comparingDouble((JSONObject o) -> o.getDoubleValue("distance"));
        list.sort(by);
        JSONObject data = r.page(list, "list");
        if (tabs != null) data.put("lobby_class", tabs);
        return ok("获取成功", data);
    }

    private JSONObject onSale(int id) {
        JSONObject g = db.row("goods", id);
        need(g != null && g.getIntValue("status") == 1, "商品不存在或已下架");
        return g;
    }

    private JSONObject ownGoods(Req r) {
        int me = r.user().getIntValue("id");
        JSONObject g = db.row("goods", r.i("id", 0));
        need(g != null && g.getIntValue("user_id") == me, "商品不存在");
        return g;
    }

    /** 商品详情 (大厅与商家共用): tech 是提供服务的人, goods.store 是可到店的门店 */
    private JSONObject goodsInfo(JSONObject g, Req r) {
        Double lat = r.lat(), lng = r.lng();
        JSONObject goods = db.goodsItem(g, lat, lng), place = db.goodsPlace(g);
        JSONArray stores = new JSONArray();
        for (JSONObject s : db.goodsStores(g)) {
            JSONObject o = store(s);
            o.put("distance", Db.km(lat, lng, s.get("lat"), s.get("lng")));
            stores.add(o);
        }
        Double pLat = Db.num(place.get("lat")), pLng = Db.num(place.get("lng"));
        goods.putAll(obj("store", stores, "class_name", db.catName(g.getIntValue("class_id")),
                "address_zn", place == g ? "" : str(place, "area_info") + str(place, "address"),
                "lat", "" + (pLat == null ? 0 : pLat), "lng", "" + (pLng == null ? 0 : pLng),
                "store_id", g.getJSONArray("store"), "evaluate_num", db.where("evaluates", e -> e.getIntValue("goods_id") == g.getIntValue("id")).size()));
        List<JSONObject> techs = db.where("techs", t -> t.getIntValue("goods_id") == g.getIntValue("id"));
        return obj("goods", goods, "tech", db.tech(techs.isEmpty() ? g.getIntValue("user_id") : techs.get(0).getIntValue("user_id")));
    }

    private JSONObject myGoods(Req r) {
        int me = r.user().getIntValue("id"), status = r.i("status", -1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : db.where("goods", g -> g.getIntValue("user_id") == me && (status < 0 || g.getIntValue("status") == status))) {
            list.add(0, db.goodsItem(g, null, null));
        }
        return ok("获取成功", r.page(list, "list"));
    }

    private void needAuth(JSONObject u) {
        JSONObject a = u.getJSONObject("auth");
        need(a != null && a.getIntValue("status") == 1, "请先完成认证");
    }

    /**
     * 发布或修改商品: token, id (空为新增), class_id, name, desc, money, units, image (JSON 数组串),
     * store (门店 id 的 JSON 数组或逗号串), is_visit, is_store, is_remote (1 是 / 2 否), lat, lng
     */
    private JSONObject saveGoods(Req r) {
        JSONObject u = r.user();
        needAuth(u);
        int me = u.getIntValue("id");
        JSONObject g = r.s("id").isEmpty() || "0".equals(r.s("id")) ? null : ownGoods(r);
        int cls = r.i("class_id", g == null ? 0 : g.getIntValue("class_id"));
        need(db.cats.containsKey(cls), "请选择服务分类");
        need(!r.s("name").isEmpty(), "请输入服务名称");
        need(r.d("money") > 0, "请输入正确的价格");
        JSONArray image = Db.names(r.s("image"));
        need(!image.isEmpty(), "请上传服务图片");
        JSONArray store = new JSONArray();
        for (Object s : Db.names(r.s("store"))) {
            JSONObject st = String.valueOf(s).matches("\\d+") ? db.row("stores", Integer.parseInt(String.valueOf(s))) : null;
            if (st != null && st.getIntValue("user_id") == me) store.add(st.getIntValue("id"));
        }
        int visit = r.i("is_visit", 1), inStore = r.i("is_store", 0), remote = r.i("is_remote", 2);
        need(visit == 1 || inStore == 1 || remote == 1, "请选择服务方式");
        need(inStore != 1 || !store.isEmpty(), "请选择门店");
        if (g == null) g = db.insert("goods", obj("user_id", me, "status", 1, "createtime", Db.now()));
        g.putAll(obj("class_id", cls, "name", r.s("name"), "desc", r.s("desc"), "money", Db.money(r.d("money")), "units", r.s("units"),
                "image", image, "store", store, "is_visit", visit, "is_store", inStore, "is_remote", remote, "lat", r.s("lat"), "lng", r.s("lng")));
        return ok("发布成功", obj("id", g.getIntValue("id")));
    }

    private JSONObject shareGoods(Req r) {
        JSONObject g = onSale(r.i("goods_id", 0)), u = db.userByPhone(r.s("phone"));
        JSONObject share = db.seed.getJSONObject("share");
        return ok("获取成功", obj("title", g.getString("name"), "desc", g.getString("desc"),
                "logo", "https://img.service.example" + Db.img(Db.T_GOODS, g.getJSONArray("image").getString(0)),
                "url", share.getString("url") + "/goods/" + g.getIntValue("id") + (u == null ? "" : "?invite=" + u.getString("invite_code"))));
    }

    // ---------- 评价 ----------

    private static String grade(double scores) {
        return scores >= 4 ? "true" : scores >= 2 ? "none" : "false";
    }

    static JSONObject counts(List<JSONObject> evaluates) {
        JSONObject c = obj("all", evaluates.size(), "true", 0, "none", 0, "false", 0);
        for (JSONObject e : evaluates) {
            String g = grade(e.getDoubleValue("scores"));
            c.put(g, c.getIntValue(g) + 1);
        }
        return c;
    }

    /** 评价列表: type = all | true 好评 | none 中评 | false 差评 */
    private JSONObject evaluates(Req r, List<JSONObject> all) {
        String type = r.s("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : all) {
            if (!type.isEmpty() && !"all".equals(type) && !grade(e.getDoubleValue("scores")).equals(type)) continue;
            JSONObject u = db.row("users", e.getIntValue("user_id"));
            JSONObject o = u == null ? obj("user_name", "", "user_nickname", "已注销用户", "user_avatar", "") : Db.brief(u);
            o.remove("user_mobile");
            JSONObject g = db.row("goods", e.getIntValue("goods_id"));
            o.putAll(obj("id", e.getIntValue("id"), "content", e.getString("content"), "scores", e.getDoubleValue("scores"),
                    "createtime", e.getString("createtime"), "goods_name", g == null ? "" : g.getString("name")));
            list.add(0, o);
        }
        JSONObject data = r.page(list, "list");
        data.put("evaluateCount", counts(all));
        return ok("获取成功", data);
    }

    // ---------- 技师 ----------

    /** 找技师: class_id, lat/lng, sort_distance (米), sort_week (0 周日..6), sort_money_min/max, sort_desc (1 默认按距离, 0 综合), name */
    private JSONObject techs(Req r) {
        Double lat = r.lat(), lng = r.lng();
        int cls = r.i("class_id", 0), maxM = r.i("sort_distance", 0), week = r.i("sort_week", -1);
        double min = r.d("sort_money_min"), max = r.d("sort_money_max");
        String name = r.s("name");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : db.t("techs")) {
            JSONObject store = db.row("stores", t.getIntValue("store_id")), u = db.row("users", t.getIntValue("user_id"));
            double km = store == null ? 0 : Db.km(lat, lng, store.get("lat"), store.get("lng")), money = t.getDoubleValue("money");
            String shop = store == null ? "" : store.getString("name");
            if (u == null || cls != 0 && !db.inClass(t.getIntValue("class_id"), cls) || maxM > 0 && km * 1000 > maxM) continue;
            if (week >= 0 && !t.getJSONArray("week").contains(week) || money < min || money > max) continue;
            if (!name.isEmpty() && !t.getString("name").contains(name) && !shop.contains(name)) continue;
            int tid = u.getIntValue("id");
            StringBuilder days = new StringBuilder();
            for (Object d : t.getJSONArray("week")) days.append(days.length() == 0 ? "" : " ").append(WEEK[(Integer) d]);
            JSONObject o = obj("id", t.getIntValue("id"), "tech_id", tid, "goods_id", t.getIntValue("goods_id"), "shop_name", shop,
                    "shop_avatar", store == null ? "" : Db.img(Db.T_STORE, store.getJSONArray("image").getString(0)),
                    "tech_avatar", Db.img(Db.T_AVATAR, u.getString("user_avatar")), "tech_name", t.getString("name"), "sex", t.getIntValue("sex"),
                    "name_zn", db.catName(t.getIntValue("class_id")), "units_zn", "¥" + t.getString("money") + "/" + t.getString("units"),
                    "date_zn", t.getJSONArray("week").size() == 7 ? "每天" : days.toString(), "distance", km + "km", "km", km,
                    "desc", t.getString("desc"), "money", t.getString("money"),
                    "count_all", db.where("orders", x -> x.getIntValue("tech_id") == tid && x.getIntValue("order_status") >= 20).size(),
                    "count", db.where("tech_evaluates", x -> x.getIntValue("tech_id") == tid && x.getDoubleValue("scores") >= 4).size(),
                    "tag", t.getJSONArray("tags"), "image", Db.imgs(Db.T_PIC, t.getJSONArray("image")),
                    "goods_tech_name", t.getString("name"), "goods_tech_sex", "" + t.getIntValue("sex"), "goods_tech_age", "" + t.getIntValue("age"),
                    "goods_tech_sage", "" + t.getIntValue("sage"), "goods_tech_edu", t.getString("edu"));
            list.add(o);
        }
        if ("0".equals(r.s("sort_desc"))) {
            list.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("count")).thenComparingInt(o -> -o.getIntValue("count_all")));
        } else {
            list.sort(Comparator.comparingDouble(o -> o.getDoubleValue("km")));
        }
        return ok("获取成功", r.page(list, "techList"));
    }

    /** 技师主页: tech_id 用户 id, order_id (可空) 决定能否评价 */
    private JSONObject techInfo(Req r) {
        int me = r.user().getIntValue("id"), tid = r.i("tech_id", 0);
        JSONObject t = db.row("users", tid), auth = t == null ? null : t.getJSONObject("auth");
        need(t != null, "技师不存在");
        List<JSONObject> evs = db.where("tech_evaluates", e -> e.getIntValue("tech_id") == tid);
        JSONArray tags = new JSONArray();
        JSONArray names = db.seed.getJSONArray("tech_tags");
        for (int i = 0; i < names.size(); i++) {
            String n = names.getString(i);
            tags.add(obj("id", i + 1, "name", n, "num", evs.stream().filter(e -> e.getString("content").contains(n)).count()));
        }
        double sum = 0;
        for (JSONObject e : evs) sum += e.getDoubleValue("scores");
        JSONObject order = db.row("orders", r.i("order_id", 0));
        boolean canEvaluate = order != null && order.getIntValue("user_id") == me && order.getIntValue("tech_id") == tid
                && order.getIntValue("order_status") == 50 && !order.getBooleanValue("tech_evaluated");
        JSONObject info = Db.brief(t);
        return ok("获取成功", obj("techInfo", info, "evaluate_tag", tags,
                "auth", obj("card_name", auth == null ? Db.nameOf(t) : auth.getString("card_name"),
                        "timelong", auth == null ? 0 : AccountApi.days(auth.getString("time")), "type", auth == null ? 0 : auth.getIntValue("type")),
                "orderNumMe", db.where("orders", o -> o.getIntValue("tech_id") == tid && o.getIntValue("user_id") == me && o.getIntValue("order_status") >= 20).size(),
                "orderNumAll", db.where("orders", o -> o.getIntValue("tech_id") == tid && o.getIntValue("order_status") >= 20).size(),
                "orderNumTrue", evs.stream().filter(e -> e.getDoubleValue("scores") >= 4).count(),
                "evaluate_avg", evs.isEmpty() ? 0f : (float) (sum / evs.size()), "isEvaluate", canEvaluate));
    }

    // ---------- 店铺 ----------

    private JSONObject shopInfo(Req r) {
        int me = r.user().getIntValue("id");
        List<JSONObject> orders = db.where("orders", o -> o.getIntValue("shop_user_id") == me);
        JSONObject count = obj("STATE_NEW", 0, "STATE_PAY", 0, "STATE_ACCEPT", 0, "STATE_START", 0, "STATE_FINISH", 0, "STATE_REFUND", 0);
        String[] keys = {"STATE_NEW", "STATE_PAY", "STATE_ACCEPT", "STATE_START", "STATE_FINISH"};
        int[] states = {10, 20, 30, 35, 40};
        for (JSONObject o : orders) {
            for (int i = 0; i < states.length; i++) if (o.getIntValue("order_status") == states[i]) count.put(keys[i], count.getIntValue(keys[i]) + 1);
            if (o.getIntValue("refund_state") == 1) count.put("STATE_REFUND", count.getIntValue("STATE_REFUND") + 1);
        }
        return ok("获取成功", obj("evaluateCount", counts(db.where("evaluates", e -> e.getIntValue("shop_user_id") == me)), "orderCount", count,
                "store_num", db.where("stores", s -> s.getIntValue("user_id") == me).size(),
                "goods_num", db.where("goods", g -> g.getIntValue("user_id") == me).size()));
    }

    private static JSONObject store(JSONObject s) {
        JSONObject o = (JSONObject) s.clone();
        o.put("image", Db.imgs(Db.T_STORE, s.getJSONArray("image")));
        o.put("area_id", "" + s.getIntValue("area_id"));
        o.put("check", false);
        return o;
    }

    private JSONObject stores(Req r) {
        int me = r.user().getIntValue("id");
        JSONArray list = new JSONArray();
        for (JSONObject s : db.where("stores", s -> s.getIntValue("user_id") == me)) list.add(store(s));
        return ok("获取成功", obj("store", list));
    }

    private JSONObject ownStore(Req r) {
        int me = r.user().getIntValue("id");
        JSONObject s = db.row("stores", r.i("id", 0));
        need(s != null && s.getIntValue("user_id") == me, "店铺不存在");
        return s;
    }

    /** 开店或修改店铺 (id 为空时新增); 审核后台不在替身里, 直接通过 (status 1) */
    private JSONObject saveStore(Req r) {
        JSONObject u = r.user();
        needAuth(u);
        JSONObject s = r.s("id").isEmpty() ? null : ownStore(r);
        JSONArray image = Db.names(r.s("image"));
        need(!r.s("name").isEmpty(), "请输入店铺名称");
        need(!image.isEmpty(), "请上传店铺图片");
        need(Db.num(r.s("lat")) != null && Db.num(r.s("lng")) != null, "请选择店铺位置");
        if (s == null) s = db.insert("stores", obj("user_id", u.getIntValue("id"), "status", 1));
        for (String k : new String[]{"name", "desc", "address", "area_info", "mob_phone", "tel_phone", "lat", "lng", "starttime", "endtime"}) {
            s.put(k, r.s(k));
        }
        for (String k : new String[]{"province_id", "city_id", "area_id"}) s.put(k, r.i(k, 0));
        s.put("image", image);
        return ok("保存成功", obj("id", s.getIntValue("id")));
    }

    private JSONObject delStore(Req r) {
        JSONObject s = ownStore(r);
        db.t("stores").remove(s);
        for (JSONObject g : db.t("goods")) g.getJSONArray("store").remove((Object) s.getIntValue("id"));
        return ok("删除成功", null);
    }

    // ---------- 优惠券 ----------

    private static boolean expired(JSONObject c) {
        return c.getString("end").compareTo(Db.today()) < 0;
    }

    private JSONObject coupon(JSONObject c, Double lat, Double lng) {
        JSONObject s = db.row("stores", c.getIntValue("store_id"));
        int cond = c.getIntValue("condition");
        return obj("id", c.getIntValue("id"), "money_zn", Db.money(c.getDoubleValue("money")), "content", c.getString("name"),
                "coupons_zn", cond > 0 ? "满" + cond + "元可用" : "无门槛", "num_zn", "剩余" + c.getIntValue("num") + "张",
                "distance_zn", s == null ? "全国通用" : lat == null || lng == null ? "" : Db.km(lat, lng, s.get("lat"), s.get("lng")) + "km",
                "shop_zn", s == null ? "全平台通用" : s.getString("name"), "class_zn", c.getIntValue("class_id") == 0 ? "全品类" : db.catName(c.getIntValue("class_id")),
                "date_zn", c.getString("start") + "至" + c.getString("end"), "shop_id", c.getIntValue("store_id"), "class_id", c.getIntValue("class_id"),
                "shop_avatar", s == null ? Db.img(Db.T_PIC, "logo.png") : Db.img(Db.T_STORE, s.getJSONArray("image").getString(0)));
    }

    /** 可领取的优惠券: type 0 本地 (20 公里内的店铺), 1 全国; name 搜索 */
    private JSONObject coupons(Req r) {
        Double lat = r.lat(), lng = r.lng();
        int type = r.i("type", 0);
        String name = r.s("name");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : db.t("coupons")) {
            if (expired(c) || c.getIntValue("nationwide") != (type == 1 ? 1 : 0)) continue;
            JSONObject o = coupon(c, lat, lng);
            if (!name.isEmpty() && !(o.getString("content") + o.getString("shop_zn") + o.getString("class_zn")).contains(name)) continue;
            JSONObject s = db.row("stores", c.getIntValue("store_id"));
            if (type != 1 && s != null && Db.km(lat, lng, s.get("lat"), s.get("lng")) > 20) continue;
            list.add(o);
        }
        JSONObject data = r.page(list, "coupons_list");
        JSONArray slides = new JSONArray();
        for (Object img : db.seed.getJSONArray("coupon_slides")) slides.add(obj("image", Db.img(Db.T_PIC, (String) img)));
        data.put("slideshow", slides);
        return ok("获取成功", data);
    }

    private JSONObject couponInfo(Req r) {
        int me = r.user().getIntValue("id");
        JSONObject c = db.row("coupons", r.i("id", 0));
        need(c != null, "优惠券不存在");
        JSONObject o = coupon(c, null, null);
        o.putAll(obj("num_apiece", c.getIntValue("num_apiece"), "num_apiece_an", "每人限领" + c.getIntValue("num_apiece") + "张",
                "held", held(me, c.getIntValue("id"))));
        return ok("获取成功", o);
    }

    private int held(int user, int coupon) {
        return db.where("user_coupons", x -> x.getIntValue("user_id") == user && x.getIntValue("coupon_id") == coupon).size();
    }

    /** 领券: id, num; 每人不超过 num_apiece 张, 库存减少 */
    private JSONObject claim(Req r) {
        int me = r.user().getIntValue("id"), n = r.i("num", 1);
        JSONObject c = db.row("coupons", r.i("id", 0));
        need(c != null, "优惠券不存在");
        need(n >= 1, "请选择领取数量");
        need(!expired(c), "优惠券已过期");
        int held = held(me, c.getIntValue("id"));
        need(held + n <= c.getIntValue("num_apiece"), held > 0 ? "您已领取过该优惠券" : "超出每人限领数量");
        need(c.getIntValue("num") >= n, "优惠券已领完");
        c.put("num", c.getIntValue("num") - n);
        for (int i = 0; i < n; i++) {
            db.insert("user_coupons", obj("user_id", me, "coupon_id", c.getIntValue("id"), "status", 0, "order_id", 0, "createtime", Db.now()));
        }
        return ok("领取成功", obj("num", n));
    }

    /** 我的优惠券: type 1 可用, 2 已使用, 3 已过期; class_id, money 可用于筛选下单可用的券; id 为领取记录的 id */
    private JSONObject myCoupons(Req r) {
        int me = r.user().getIntValue("id"), type = r.i("type", 1), cls = r.i("class_id", 0);
        double money = r.d("money");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject uc : db.where("user_coupons", x -> x.getIntValue("user_id") == me)) {
            JSONObject c = db.row("coupons", uc.getIntValue("coupon_id"));
            if (c == null) continue;
            int state = uc.getIntValue("status") == 1 ? 2 : expired(c) ? 3 : 1;
            if (state != type || money < c.getIntValue("condition")) continue;
            if (cls != 0 && c.getIntValue("class_id") != 0 && !db.inClass(cls, c.getIntValue("class_id"))) continue;
            JSONObject o = coupon(c, null, null);
            o.put("id", uc.getIntValue("id"));
            o.put("coupon_id", c.getIntValue("id"));
            list.add(0, o);
        }
        return ok("获取成功", r.page(list, "coupons_list"));
    }

    // ---------- 举报 ----------

    private JSONObject report(Req r) {
        JSONObject u = r.user();
        need(!r.s("type").isEmpty(), "请选择举报类型");
        need(db.row("goods", r.i("goods_id", 0)) != null, "商品不存在");
        db.insert("reports", obj("user_id", u.getIntValue("id"), "type", r.s("type"), "content", r.s("content"),
                "goods_id", r.i("goods_id", 0), "createtime", Db.now()));
        return ok("举报成功", null);
    }
}
