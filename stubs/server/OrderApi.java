package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * 替身服务端 (代替 App 的后台) 的接口: 订单 (用户与商家两边), 评价, 支付与充值.
 * 状态: 0 已取消/已退款, 10 待付款, 20 已付款, 30 已接单, 35 服务中, 40 服务完成, 50 待评价.
 * 支付与充值是计费服务, 不在替身里重建: 只回支付串, 订单保持未付款 (除非测试置了 StubServer.billingPaid).
 */
class OrderApi extends Api {

    OrderApi(Db db, Map<String, Function<Req, JSONObject>> routes) {
        super(db, routes);
        on("/port/order_user/buy", this::buy);
        on("/port/order_user/insert", this::insert);
        on("/port/order_user", r -> list(r, "user_id"));
        on("/port/order_user/info", r -> ok("获取成功", detail(mine(r, "id"), false)));
        on("/port/order_user/cancel", this::cancel);
        on("/port/order_user/start", r -> move(mine(r, "order_id"), 35, "服务已开始", 30));
        on("/port/order_user/sure", this::sure);
        on("/port/order_user/refundPredeposit", this::refund);
        on("/port/evaluate/userGoods", this::evaluate);
        on("/port/evaluate/userTech", this::evaluateTech);
        on("/port/payment_alipay/getPay", r -> pay(r, false));
        on("/port/payment_wechat/getPay", r -> pay(r, true));
        on("/port/payment_alipay/top_up", r -> topUp(r, false));
        on("/port/payment_wechat/top_up", r -> topUp(r, true));
        on("/port/order_shop", r -> list(r, "shop_user_id"));
        on("/port/order_shop/info", r -> ok("获取成功", detail(shops(r, "id", false), true)));
        on("/port/order_shop/agree", this::agree);
        on("/port/order_shop/refuse", this::refuse);
        on("/port/order_shop/finish", r -> move(shops(r, "order_id", false), 40, "服务已完成", 30, 35));
        on("/port/order_shop/refundPredeposit", this::shopRefund);
    }

    // ---------- 视图 ----------

    private static String statusZn(JSONObject o) {
        int s = o.getIntValue("order_status");
        if (o.getIntValue("refund_state") == 1) return "退款申请中";
        switch (s) {
            case 0: return o.getBooleanValue("refunded") ? "已退款" : "已取消";
            case 10: return "待付款";
            case 20: return "已付款";
            case 30: return "已接单";
            case 35: return "服务中";
            case 40: return "服务完成";
            case 50: return o.getBooleanValue("evaluated") ? "已评价" : "待评价";
            default: return "";
        }
    }

    private static JSONObject item(JSONObject o, boolean shop) {
        int s = o.getIntValue("order_status"), refund = o.getIntValue("refund_state");
        JSONObject button = shop
                ? obj("agree", s == 20, "refuse", refund == 1, "refund", s >= 20 && s <= 40, "finish", s == 30 || s == 35)
                : obj("cancel", s == 10, "payment", s == 10, "refund", s == 20 || (s == 30 || s == 35) && refund == 0,
                "start", s == 30, "sure", s == 35 || s == 40, "evaluate", s == 50 && !o.getBooleanValue("evaluated"));
        return obj("id", o.getIntValue("id"), "order_sn", o.getString("order_sn"), "name", o.getString("name"), "desc", o.getString("desc"),
                "money", o.getString("money"), "image", Db.imgs("help".equals(o.getString("kind")) ? Db.T_ORDER : Db.T_GOODS, o.getJSONArray("image")),
                "createtime", o.getString("createtime"), "maketime", o.getString("maketime"), "order_status", s,
                "order_status_zn", statusZn(o), "site_store", o.getIntValue("site_store"), "goods_id", o.getIntValue("goods_id"),
                "tech_id", o.getIntValue("tech_id"), "button", button);
    }

    private JSONObject detail(JSONObject o, boolean shop) {
        JSONObject order = item(o, shop);
        JSONObject store = db.row("stores", o.getIntValue("site_store"));
        order.putAll(obj("units", o.getString("units"), "is_remote", o.getString("is_remote"), "store_name", store == null ? "" : store.getString("name")));
        JSONObject address = obj("true_name", o.getString("true_name"), "mob_phone", o.getString("mob_phone"),
                "area_info", store == null ? o.getString("area_info") : store.getString("area_info"),
                "address", store == null ? o.getString("address") : store.getString("address"), "house", o.getString("house"));
        JSONObject customer = db.row("users", o.getIntValue("user_id"));
        return obj("order", order, "address", address, "tech", db.tech(o.getIntValue("tech_id")),
                "user", customer == null ? obj() : Db.brief(customer));
    }

    /** 订单列表: order_status 为空是全部; 50 (待评价) 只列还没评价的 */
    private JSONObject list(Req r, String owner) {
        int me = r.user().getIntValue("id");
        String status = r.s("order_status");
        boolean shop = "shop_user_id".equals(owner);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : db.where("orders", o -> o.getIntValue(owner) == me)) {
            int s = o.getIntValue("order_status");
            if (!status.isEmpty() && !(status.equals("" + s) && !(s == 50 && !shop && o.getBooleanValue("evaluated")))) continue;
            JSONObject it = item(o, shop);
            if (shop) it.putAll(detail(o, true).getJSONObject("address"));
            list.add(0, it);
        }
        return ok("获取成功", r.page(list, "data"));
    }

    // ---------- 下单 ----------

    private JSONObject newOrder(Req r, JSONObject u, String kind) {
        JSONObject o = obj("order_sn", db.sn(""), "kind", kind, "user_id", u.getIntValue("id"), "createtime", Db.now(),
                "order_status", 10, "refund_state", 0, "site_store", 0, "is_remote", "");
        for (String k : new String[]{"true_name", "mob_phone", "area_info", "address", "house", "lat", "lng", "maketime", "units"}) o.put(k, r.s(k));
        for (String k : new String[]{"province_id", "area_id", "city_id"}) o.put(k, r.i(k, 0));
        return o;
    }

    private static void needContact(Req r) {
        need(!r.s("true_name").isEmpty() && !r.s("mob_phone").isEmpty(), "请填写联系人和电话");
        need(!r.s("maketime").isEmpty(), "请选择预约时间");
    }

    /** 购买商品: 到店 (site_store), 上门, 远程 (is_remote=1); coupons_id 是"我的优惠券"里的 id */
    private JSONObject buy(Req r) {
        JSONObject u = r.user(), g = db.row("goods", r.i("goods_id", 0));
        need(g != null && g.getIntValue("status") == 1, "商品不存在或已下架");
        needContact(r);
        int store = r.i("site_store", 0);
        boolean remote = "1".equals(r.s("is_remote"));
        if (store != 0) {
            need(g.getIntValue("is_store") == 1 && g.getJSONArray("store").contains(store), "请选择门店");
        } else if (remote) {
            need(g.getIntValue("is_remote") == 1, "该服务不支持远程");
        } else {
            need(g.getIntValue("is_visit") == 1, "该服务不支持上门");
            need(!r.s("address").isEmpty(), "请选择服务地址");
        }
        double price = g.getDoubleValue("money");
        JSONObject uc = null;
        if (!r.s("coupons_id").isEmpty()) {
            uc = db.row("user_coupons", r.i("coupons_id", 0));
            JSONObject c = uc == null ? null : db.row("coupons", uc.getIntValue("coupon_id"));
            need(c != null && uc.getIntValue("user_id") == u.getIntValue("id") && uc.getIntValue("status") == 0
                    && c.getString("end").compareTo(Db.today()) >= 0 && price >= c.getIntValue("condition")
                    && (c.getIntValue("store_id") == 0 || g.getJSONArray("store").contains(c.getIntValue("store_id")))
                    && (c.getIntValue("class_id") == 0 || db.inClass(g.getIntValue("class_id"), c.getIntValue("class_id"))), "优惠券不可用");
            price = Math.max(0.01, price - c.getDoubleValue("money"));
        }
        List<JSONObject> techs = db.where("techs", t -> t.getIntValue("goods_id") == g.getIntValue("id"));
        JSONObject o = newOrder(r, u, "goods");
        o.putAll(obj("goods_id", g.getIntValue("id"), "class_id", g.getIntValue("class_id"), "name", g.getString("name"),
                "desc", g.getString("desc"), "image", arr(g.getJSONArray("image").get(0)), "units", g.getString("units"),
                "shop_user_id", g.getIntValue("user_id"), "tech_id", techs.isEmpty() ? g.getIntValue("user_id") : techs.get(0).getIntValue("user_id"),
                "site_store", store, "is_remote", remote ? "1" : "", "money", Db.money(price), "goods_money", g.getString("money")));
        db.insert("orders", o);
        if (uc != null) {
            uc.put("status", 1);
            uc.put("order_id", o.getIntValue("id"));
            o.put("coupons_id", uc.getIntValue("id"));
        }
        return ok("下单成功", obj("order_id", "" + o.getIntValue("id"), "order_sn", o.getString("order_sn"), "money", o.getString("money")));
    }

    /** 发布需求 (找帮手): 选了技师时 money 可空, 用技师的价格; 没选技师的需求等商家接单 */
    private JSONObject insert(Req r) {
        JSONObject u = r.user();
        need(!r.s("name").isEmpty(), "请输入需求标题");
        need(db.cats.containsKey(r.i("class_id", 0)), "请选择服务分类");
        needContact(r);
        int techId = r.i("tech_id", 0), goodsId = r.i("goods_id", 0);
        List<JSONObject> techs = db.where("techs", t -> t.getIntValue("user_id") == techId && techId != 0);
        JSONObject tech = techs.isEmpty() ? null : techs.get(0), goods = db.row("goods", goodsId);
        double money = r.d("money");
        if (Double.isNaN(money) && tech != null) money = tech.getDoubleValue("money");
        need(money > 0, "请输入正确的价格");
        JSONObject store = tech == null ? null : db.row("stores", tech.getIntValue("store_id"));
        int shop = goods != null ? goods.getIntValue("user_id") : store != null ? store.getIntValue("user_id") : techId;
        JSONObject o = newOrder(r, u, "help");
        o.putAll(obj("name", r.s("name"), "class_id", r.i("class_id", 0), "desc", r.s("desc"), "image", Db.names(r.s("image")),
                "money", Db.money(money), "goods_id", goods == null ? 0 : goodsId, "tech_id", tech == null ? 0 : techId, "shop_user_id", shop));
        for (String k : new String[]{"goods_tech_name", "goods_tech_sex", "goods_tech_age", "goods_tech_sage", "goods_tech_edu"}) o.put(k, r.s(k));
        db.insert("orders", o);
        return ok("发布成功", obj("order_id", "" + o.getIntValue("id"), "order_sn", o.getString("order_sn"), "money", o.getString("money")));
    }

    // ---------- 用户的订单操作 ----------

    private JSONObject mine(Req r, String key) {
        int me = r.user().getIntValue("id");
        JSONObject o = db.row("orders", r.i(key, 0));
        need(o != null && o.getIntValue("user_id") == me, "订单不存在");
        return o;
    }

    /** 状态为 from 之一时改为 to */
    private static JSONObject move(JSONObject o, int to, String message, int... from) {
        boolean ok = false;
        for (int f : from) ok |= o.getIntValue("order_status") == f;
        need(ok, "当前订单状态不能进行此操作");
        o.put("order_status", to);
        return ok(message, obj("order_status", to));
    }

    private JSONObject cancel(Req r) {
        JSONObject o = mine(r, "order_id");
        need(o.getIntValue("order_status") == 10, "只有待付款的订单可以取消");
        o.put("order_status", 0);
        JSONObject uc = db.row("user_coupons", o.getIntValue("coupons_id"));
        if (uc != null) { // 优惠券退回
            uc.put("status", 0);
            uc.put("order_id", 0);
        }
        return ok("订单已取消", null);
    }

    /** 确认完成: 待评价, 货款记入商家余额 */
    private JSONObject sure(Req r) {
        JSONObject o = mine(r, "order_id");
        int s = o.getIntValue("order_status");
        need(s == 35 || s == 40, "服务还没有开始");
        o.put("order_status", 50);
        o.put("refund_state", 0);
        JSONObject shop = db.row("users", o.getIntValue("shop_user_id"));
        if (shop != null) db.moneyLog(shop, o.getDoubleValue("money"), "income", "订单收入 " + o.getString("order_sn"));
        return ok("已确认完成", null);
    }

    /** 钱退回顾客的余额 */
    private void refundToWallet(JSONObject o, String desc) {
        JSONObject u = db.row("users", o.getIntValue("user_id"));
        if (u != null) db.moneyLog(u, o.getDoubleValue("money"), "refund", desc + " " + o.getString("order_sn"));
        o.put("order_status", 0);
        o.put("refund_state", 0);
        o.put("refunded", true);
    }

    /** 用户退款: 商家未接单时直接退回余额; 已接单后是退款申请, 由商家同意 (退款) 或拒绝 */
    private JSONObject refund(Req r) {
        JSONObject o = mine(r, "order_id");
        int s = o.getIntValue("order_status");
        if (s == 20) {
            refundToWallet(o, "订单退款");
            return ok("退款成功, 已退回余额", null);
        }
        need((s == 30 || s == 35) && o.getIntValue("refund_state") == 0, "当前订单不能退款");
        o.put("refund_state", 1);
        return ok("退款申请已提交, 等待商家处理", null);
    }

    private JSONObject evaluate(Req r) {
        JSONObject o = mine(r, "order_id");
        need(o.getIntValue("order_status") == 50 && !o.getBooleanValue("evaluated"), "当前订单不能评价");
        double scores = r.d("scores");
        need(scores >= 0 && scores <= 5, "请选择评分");
        db.insert("evaluates", obj("order_id", o.getIntValue("id"), "goods_id", o.getIntValue("goods_id"), "shop_user_id", o.getIntValue("shop_user_id"),
                "user_id", o.getIntValue("user_id"), "scores", scores, "content", r.s("content"), "createtime", Db.now()));
        o.put("evaluated", true);
        return ok("评价成功", null);
    }

    private JSONObject evaluateTech(Req r) {
        JSONObject o = mine(r, "order_id");
        need(o.getIntValue("tech_id") != 0 && o.getIntValue("tech_id") == r.i("tech_id", -1), "技师不存在");
        need(o.getIntValue("order_status") == 50 && !o.getBooleanValue("tech_evaluated"), "当前订单不能评价技师");
        double scores = r.d("scores");
        need(scores >= 0 && scores <= 5, "请选择评分");
        db.insert("tech_evaluates", obj("order_id", o.getIntValue("id"), "tech_id", o.getIntValue("tech_id"), "user_id", o.getIntValue("user_id"),
                "scores", scores, "content", r.s("content"), "createtime", Db.now()));
        o.put("tech_evaluated", true);
        return ok("评价成功", null);
    }

    // ---------- 计费服务 (不重建) ----------

    /** 给客户端 SDK 的支付参数: 支付宝是一串, 微信是一个对象; 都没有真实签名, SDK 付不成功 */
    private static Object payParams(boolean wechat, String sn, String money, String subject) {
        if (!wechat) {
            return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + money + "&subject=" + subject + "&sign=unsigned";
        }
        return obj("appid", "wx_stub", "partnerid", "stub", "prepayid", "prepay_" + sn, "package", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", "unsigned");
    }

    private JSONObject pay(Req r, boolean wechat) {
        JSONObject o = mine(r, "order_id");
        need(o.getIntValue("order_status") == 10, "订单不是待付款状态");
        if (StubServer.billingPaid) {
            o.put("order_status", 20);
            o.put("payment", wechat ? "wechat" : "alipay");
            o.put("paytime", Db.now());
        }
        return ok("获取成功", obj("signString", payParams(wechat, o.getString("order_sn"), o.getString("money"), o.getString("name"))));
    }

    /** 充值: token, money */
    private JSONObject topUp(Req r, boolean wechat) {
        JSONObject u = r.user();
        double money = r.d("money");
        need(money > 0, "请输入充值金额");
        JSONObject rec = db.insert("recharges", obj("sn", db.sn("R"), "user_id", u.getIntValue("id"), "money", Db.money(money),
                "payment", wechat ? "wechat" : "alipay", "status", 0, "createtime", Db.now()));
        if (StubServer.billingPaid) {
            db.moneyLog(u, money, "recharge", "账户充值");
            rec.put("status", 1);
        }
        return ok("获取成功", obj("signString", payParams(wechat, rec.getString("sn"), rec.getString("money"), "账户充值"),
                "recharge_sn", rec.getString("sn")));
    }

    // ---------- 商家的订单操作 ----------

    /** 商家自己的订单; open 时也可以是还没人接的需求 */
    private JSONObject shops(Req r, String key, boolean open) {
        int me = r.user().getIntValue("id");
        JSONObject o = db.row("orders", r.i(key, 0));
        need(o != null && (o.getIntValue("shop_user_id") == me || open && o.getIntValue("shop_user_id") == 0 && o.getIntValue("user_id") != me), "订单不存在");
        return o;
    }

    private JSONObject agree(Req r) {
        JSONObject o = shops(r, "order_id", true);
        need(o.getIntValue("order_status") == 20, "只有已付款的订单可以接单");
        if (o.getIntValue("shop_user_id") == 0) {
            int me = r.user().getIntValue("id");
            o.put("shop_user_id", me);
            o.put("tech_id", me);
        }
        o.put("order_status", 30);
        return ok("已接单", null);
    }

    private JSONObject refuse(Req r) {
        JSONObject o = shops(r, "order_id", false);
        need(o.getIntValue("refund_state") == 1, "没有待处理的退款申请");
        o.put("refund_state", 2);
        return ok("已拒绝退款", null);
    }

    /** 商家退款: order_id, report_id (原因 id, 逗号分隔), report_content */
    private JSONObject shopRefund(Req r) {
        JSONObject o = shops(r, "order_id", false);
        int s = o.getIntValue("order_status");
        need(s >= 20 && s <= 40, "当前订单不能退款");
        db.insert("refunds", obj("order_id", o.getIntValue("id"), "report_id", r.s("report_id"), "report_content", r.s("report_content"),
                "createtime", Db.now()));
        refundToWallet(o, "商家退款");
        return ok("退款成功", null);
    }
}
