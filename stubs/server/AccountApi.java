/*
 * Registers the account, profile, address, message, wallet, upload and document endpoints on the
 * shared routes map. Handlers read a Req, reject bad input through need() and answer with ok().
 * User, address, message and cash records are JSON objects in Db tables, and handlers change them
 * in place. db.tokens maps a login token to a user id, and bindMobile rewrites it when it merges a
 * third-party account into the phone owner's. SMS codes wait in db.sms, openids and identity
 * papers are taken as sent, and a withdrawal is only recorded through db.moneyLog and the cashes
 * table.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/** 替身服务端 (代替 App 的后台) 的接口: 登录注册, 个人信息, 认证, 地址, 站内信, 钱包, 上传, 文档 */
class AccountApi extends Api {
    private final Random random = new Random();

    AccountApi(Db db, Map<String, Function<Req, JSONObject>> routes) {
        super(db, routes);
        on("/port/mobile/sendSms", this::sendSms);
        on("/port/mobile/userSms", this::userSms);
        on("/port/login/user", this::login);
        on("/port/login/qq", r -> social(r, "qq_openid", r.s("openid"), "QQ用户"));
        on("/port/login/wechat", r -> social(r, "wx_openid", r.s("code"), "微信用户"));
        on("/port/login/userAvatar", this::userAvatar);
        on("/port/login/out", this::logout);
        on("/port/user/bindMobile", this::bindMobile);
        on("/port/user", this::recommend);
        on("/port/user/update", this::update);
        on("/port/user/info", r -> ok("获取成功", obj("userInfo", wallet(r.user()))));
        on("/port/user/set", this::setInviter);
        on("/port/user/setPass", this::setPass);
        on("/port/user/feelback", this::feedback);
        on("/port/user_auth/info", this::authInfo);
        on("/port/user_auth/update", this::authUpdate);
        on("/port/address", this::addresses);
        on("/port/address/add", r -> saveAddress(r, false));
        on("/port/address/edit", r -> saveAddress(r, true));
        on("/port/address/del", this::delAddress);
        on("/port/address/setDefault", this::setDefault);
        on("/port/area", this::area);
        on("/port/area/locationAddress", this::locate);
        on("/port/message", this::messages);
        on("/port/message/read", this::read);
        on("/port/message/send", this::send);
        on("/port/money", this::money);
        on("/port/money/cash", this::cash);
        on("/port/money/cash_info", this::cashInfo);
        on("/port/upload", this::upload);
        on("/port/index/version", r -> ok("获取成功", db.seed.getJSONObject("version")));
        on("/port/index/share", this::share);
        on("/port/index/makeMoney", r -> ok("获取成功", db.seed.getJSONObject("documents").getJSONObject("make_money")));
        on("/port/document/user_register", r -> ok("获取成功", db.seed.getJSONObject("documents").getJSONObject("user_register")));
    }

    // ---------- 短信与登录 ----------

    private static void needPhone(String phone) {
        need(phone.matches("1\\d{10}"), "请输入正确的手机号");
    }

    /** 短信网关不重建: 验证码打印出来, 并留给测试读取 */
    private JSONObject sendSms(Req r) {
        String phone = r.s("phone");
        needPhone(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        db.sms.put(phone, code);
        System.out.println("[短信] " + phone + " 验证码: " + code);
        JSONObject u = db.userByPhone(phone);
        return ok("验证码已发送", obj("is_inviter", u != null && u.getIntValue("inviter_id") != 0));
    }

    private void checkCode(String phone, String captcha) {
        String code = db.sms.get(phone);
        need(code != null && code.equals(captcha), "验证码错误");
        db.sms.remove(phone);
    }

    /** 验证码登录 / 注册 (带 password) / 找回密码 (带 password, 无 type) */
    private JSONObject userSms(Req r) {
        String phone = r.s("phone"), password = r.s("password");
        needPhone(phone);
        checkCode(phone, r.s("captcha"));
        JSONObject u = db.userByPhone(phone);
        if (u == null) {
            need(!r.s("type").isEmpty(), "该手机号未注册");
            u = db.newUser(phone, "");
        }
        if (!password.isEmpty()) u.put("password", password);
        return ok(password.isEmpty() ? "登录成功" : r.s("type").isEmpty() ? "密码已重置" : "注册成功", db.loginData(u));
    }

    private JSONObject login(Req r) {
        JSONObject u = db.userByPhone(r.s("username"));
        need(u != null, "该手机号未注册");
        need(!r.s("password").isEmpty() && r.s("password").equals(u.getString("password")), "密码错误");
        return ok("登录成功", db.loginData(u));
    }

    /**
     * QQ / 微信登录. 登录服务不重建: QQ 的 openid 直接可信, 微信的授权 code 就当作 openid.
     * 已有此 openid 的用户直接登录; 否则绑到当前登录的用户上, 再否则新建一个 (之后须绑定手机号).
     */
    private JSONObject social(Req r, String key, String openid, String name) {
        need(!openid.isEmpty(), "授权失败");
        JSONObject u = db.userBy(key, openid);
        if (u == null) {
            Integer current = db.tokens.get(r.s("token"));
            u = current == null ? null : db.row("users", current);
            if (u == null || u.containsKey(key)) u = db.newUser("", name);
            u.put(key, openid);
        }
        return ok("登录成功", db.loginData(u));
    }

    private JSONObject userAvatar(Req r) {
        JSONObject u = db.userByPhone(r.s("username"));
        need(u != null, "该手机号未注册");
        return ok("获取成功", obj("user_avatar", Db.img(Db.T_AVATAR, u.getString("user_avatar"))));
    }

    private JSONObject logout(Req r) {
        r.loginUser();
        db.tokens.remove(r.s("token"));
        return ok("已退出登录", null);
    }

    /** 第三方登录后绑定手机号; 号码已属于别的账号时, 把第三方登录并到那个账号上 */
    private JSONObject bindMobile(Req r) {
        JSONObject u = r.loginUser();
        String phone = r.s("phone"), invite = r.s("mobile");
        needPhone(phone);
        JSONObject inviter = invite.isEmpty() ? null : inviter(invite);
        checkCode(phone, r.s("captcha"));
        JSONObject owner = db.userByPhone(phone);
        if (owner != null && owner != u) {
            for (String key : new String[]{"qq_openid", "wx_openid"}) if (u.containsKey(key)) owner.put(key, u.get(key));
            db.t("users").remove(u);
            int from = u.getIntValue("id"), to = owner.getIntValue("id");
            db.tokens.replaceAll((t, id) -> id == from ? to : id);
            u = owner;
        } else {
            u.put("user_mobile", phone);
            u.put("user_name", phone);
        }
        if (inviter != null && inviter != u && u.getIntValue("inviter_id") == 0) u.put("inviter_id", inviter.getIntValue("id"));
        return ok("绑定成功", obj("userInfo", Db.brief(u)));
    }

    // ---------- 个人信息 ----------

    /** 按推荐码或手机号找推荐人 */
    private JSONObject inviter(String code) {
        JSONObject inv = db.userBy("invite_code", code);
        if (inv == null) inv = db.userByPhone(code);
        need(inv != null, "推荐人不存在");
        return inv;
    }

    private JSONObject recommend(Req r) {
        JSONObject u = r.user();
        JSONArray list = new JSONArray();
        for (JSONObject x : db.where("users", x -> x.getIntValue("inviter_id") == u.getIntValue("id"))) list.add(Db.brief(x));
        return ok("获取成功", obj("invite_code", u.getString("invite_code"),
                "invite_qrcode", qrcode(u), "list", list));
    }

    /** 用户的邀请二维码, 内容是首页扫码解析的 JSON (value 是 /port/user/set 认的推荐码); 生成一次, 存为图片文件 */
    private String qrcode(JSONObject u) {
        String name = "qrcode_" + u.getIntValue("id") + ".png";
        if (!db.files.containsKey(name)) {
            db.files.put(name, StubServer.qrcode(obj("type", "user", "value", u.getString("invite_code")).toJSONString()));
        }
        return "https://img.service.example" + Db.img(Db.T_PIC, name);
    }

    private JSONObject update(Req r) {
        JSONObject u = r.user();
        if (r.params.containsKey("user_nickname")) u.put("user_nickname", r.s("user_nickname"));
        int sex = r.i("user_sex", 0);
        if (sex == 1 || sex == 2) u.put("user_sex", sex);
        String avatar = Db.bare(r.s("user_avatar"));
        if (!avatar.isEmpty()) u.put("user_avatar", avatar);
        return ok("修改成功", Db.brief(u));
    }

    private static JSONObject wallet(JSONObject u) {
        JSONObject o = Db.brief(u);
        o.put("available_predeposit", Db.money(u.getDoubleValue("predeposit")));
        return o;
    }

    /** 扫码设置推荐人: mobile 是推荐人的手机号或推荐码 */
    private JSONObject setInviter(Req r) {
        JSONObject u = r.user(), inv = inviter(r.s("mobile"));
        need(inv != u, "不能设置自己为推荐人");
        need(u.getIntValue("inviter_id") == 0, "您已设置过推荐人");
        u.put("inviter_id", inv.getIntValue("id"));
        return ok("设置成功", null);
    }

    /** 修改密码: token, old_password (已有密码时必须正确), password */
    private JSONObject setPass(Req r) {
        JSONObject u = r.user();
        need(!r.s("password").isEmpty(), "请输入新密码");
        String old = u.getString("password");
        need(old == null || old.equals(r.s("old_password")), "原密码错误");
        u.put("password", r.s("password"));
        return ok("密码修改成功", null);
    }

    /** 反馈: token, content, contact (可选) */
    private JSONObject feedback(Req r) {
        JSONObject u = r.user();
        need(!r.s("content").isEmpty(), "请输入反馈内容");
        db.insert("feedbacks", obj("user_id", u.getIntValue("id"), "content", r.s("content"), "contact", r.s("contact"), "createtime", Db.now()));
        return ok("提交成功, 感谢您的反馈", null);
    }

    // ---------- 认证 ----------

    private JSONObject authInfo(Req r) {
        JSONObject a = r.loginUser().getJSONObject("auth");
        need(a != null, "未认证");
        JSONObject o = obj("type", a.getIntValue("type"), "status", a.getIntValue("status"),
                "status_zn", a.getIntValue("status") == 1 ? "已认证" : "审核中",
                "card_name", a.getString("card_name"), "card_code", a.getString("card_code"));
        for (String k : new String[]{"card_true_camera", "card_false_camera", "cart_person_camera", "business_true_camera"}) {
            o.put(k, Db.img(Db.T_AUTH, a.getString(k)));
        }
        return ok("获取成功", obj("auth", o));
    }

    /** 提交认证; 审核后台不在此替身里, 提交即通过 (status 1) */
    private JSONObject authUpdate(Req r) {
        JSONObject u = r.user();
        int type = r.i("type", 0);
        need(type == 1 || type == 2, "请选择认证类型");
        need(!r.s("card_name").isEmpty() && !r.s("card_code").isEmpty(), "请填写姓名和证件号码");
        need(!r.s("card_true_camera").isEmpty() && !r.s("cart_person_camera").isEmpty(), "请上传证件照片");
        need(type == 1 || !r.s("business_true_camera").isEmpty(), "请上传营业执照");
        JSONObject a = obj("type", type, "status", 1, "card_name", r.s("card_name"), "card_code", r.s("card_code"), "time", Db.now());
        for (String k : new String[]{"card_true_camera", "card_false_camera", "cart_person_camera", "business_true_camera"}) {
            a.put(k, Db.bare(r.s(k)));
        }
        u.put("auth", a);
        return ok("认证成功", null);
    }

    // ---------- 地址 ----------

    private JSONObject addresses(Req r) {
        int me = r.user().getIntValue("id");
        JSONArray list = new JSONArray();
        for (JSONObject a : db.where("addresses", a -> a.getIntValue("user_id") == me)) {
            JSONObject o = (JSONObject) a.clone();
            o.put("address_id", o.remove("id"));
            if (a.getIntValue("is_default") == 1) list.add(0, o); else list.add(o);
        }
        return ok("获取成功", obj("list", list));
    }

    private JSONObject ownAddress(Req r) {
        int me = r.user().getIntValue("id");
        JSONObject a = db.row("addresses", r.i("address_id", 0));
        need(a != null && a.getIntValue("user_id") == me, "地址不存在");
        return a;
    }

    /** 默认地址只有一个 */
    private void makeDefault(JSONObject a) {
        for (JSONObject x : db.where("addresses", x -> x.getIntValue("user_id") == a.getIntValue("user_id"))) x.put("is_default", 0);
        a.put("is_default", 1);
    }

    private JSONObject saveAddress(Req r, boolean edit) {
        JSONObject u = r.user(), a = edit ? ownAddress(r) : obj("user_id", u.getIntValue("id"), "is_default", 0);
        need(!r.s("true_name").isEmpty() && !r.s("mob_phone").isEmpty(), "请填写联系人和电话");
        need(!r.s("address").isEmpty(), "请填写详细地址");
        for (String k : new String[]{"true_name", "mob_phone", "area_info", "address", "house", "lat", "lng"}) a.put(k, r.s(k));
        for (String k : new String[]{"province_id", "area_id", "city_id"}) a.put(k, r.i(k, 0));
        if (!edit) db.insert("addresses", a);
        boolean hasDefault = !db.where("addresses", x -> x.getIntValue("user_id") == u.getIntValue("id") && x.getIntValue("is_default") == 1).isEmpty();
        if (r.i("is_default", 0) == 1 || !hasDefault) makeDefault(a);
        return ok(edit ? "修改成功" : "添加成功", obj("address_id", a.getIntValue("id")));
    }

    private JSONObject delAddress(Req r) {
        JSONObject a = ownAddress(r);
        db.t("addresses").remove(a);
        List<JSONObject> rest = db.where("addresses", x -> x.getIntValue("user_id") == a.getIntValue("user_id"));
        if (a.getIntValue("is_default") == 1 && !rest.isEmpty()) makeDefault(rest.get(0));
        return ok("删除成功", null);
    }

    private JSONObject setDefault(Req r) {
        makeDefault(ownAddress(r));
        return ok("设置成功", null);
    }

    /** 地区: pid=0 (或不传) 为省, 否则为 pid 的下一级 */
    private JSONObject area(Req r) {
        int pid = r.i("pid", 0);
        JSONArray level = pid == 0 ? db.seed.getJSONArray("areas") : db.areas.containsKey(pid) ? db.areas.get(pid).getJSONArray("children") : null;
        need(level != null, "地区不存在");
        JSONArray list = new JSONArray();
        for (int i = 0; i < level.size(); i++) {
            JSONObject a = level.getJSONObject(i);
            list.add(obj("area_id", a.getIntValue("id"), "area_name", a.getString("name"), "pid", pid,
                    "has_children", a.getJSONArray("children") != null));
        }
        return ok("获取成功", list);
    }

    /** 坐标 -> 最近的区县 (province_id 省, area_id 市, city_id 区县, 与 App 的命名一致) */
    private JSONObject locate(Req r) {
        Double lat = r.lat(), lng = r.lng();
        need(lat != null && lng != null, "定位失败");
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JSONObject a : db.areas.values()) {
            if (!a.containsKey("lat")) continue;
            double km = Db.km(lat, lng, a.get("lat"), a.get("lng"));
            if (km < bestKm) {
                bestKm = km;
                best = a;
            }
        }
        need(best != null, "定位失败");
        int district = best.getIntValue("id"), city = db.areaParent.get(district), province = db.areaParent.get(city);
        String info = db.areaName(province) + " " + db.areaName(city) + " " + db.areaName(district);
        return ok("获取成功", obj("province_id", province, "area_id", city, "city_id", district,
                "area_info", info, "address", info.replace(" ", ""), "lat", lat, "lng", lng));
    }

    // ---------- 站内信 ----------

    /** 一条消息; user_* 是发送者, group_id 是对方的用户 id (系统消息为 "0") */
    private JSONObject message(JSONObject m, int me, int peer) {
        JSONObject from = m.getIntValue("from") == 0 ? null : db.row("users", m.getIntValue("from"));
        JSONObject o = obj("id", m.getIntValue("id"), "user_id", m.getIntValue("from"), "content", m.getString("content"),
                "create_time", m.getString("create_time"), "is_me", m.getIntValue("from") == me, "group_id", "" + peer);
        if (from != null) {
            JSONObject b = Db.brief(from);
            b.remove("user_id");
            b.remove("user_mobile");
            o.putAll(b);
        } else {
            o.putAll(obj("user_name", "系统消息", "user_nickname", "系统消息", "user_avatar", Db.img(Db.T_PIC, "logo.png"), "user_sex", 0));
        }
        JSONArray readBy = m.getJSONArray("read_by");
        o.put("is_read", m.getIntValue("from") == me || readBy != null && readBy.contains(me));
        return o;
    }

    private JSONObject messages(Req r) {
        int me = r.user().getIntValue("id");
        Map<Integer, JSONArray> system = new LinkedHashMap<>(), user = new LinkedHashMap<>();
        for (JSONObject m : db.t("messages")) {
            int from = m.getIntValue("from"), to = m.getIntValue("to");
            if (from == 0 && (to == 0 || to == me)) {
                system.computeIfAbsent(0, k -> new JSONArray()).add(message(m, me, 0));
            } else if (from != 0 && (from == me || to == me)) {
                int peer = from == me ? to : from;
                user.computeIfAbsent(peer, k -> new JSONArray()).add(message(m, me, peer));
            }
        }
        return ok("获取成功", obj("system", new JSONArray(new ArrayList<Object>(system.values())),
                "user", new JSONArray(new ArrayList<Object>(user.values()))));
    }

    private JSONObject read(Req r) {
        int me = r.user().getIntValue("id"), n = 0;
        for (String id : r.s("ids").split(",")) {
            JSONObject m = id.trim().matches("\\d+") ? db.row("messages", Integer.parseInt(id.trim())) : null;
            if (m == null || !(m.getIntValue("to") == me || m.getIntValue("to") == 0 && m.getIntValue("from") == 0)) continue;
            JSONArray readBy = m.getJSONArray("read_by");
            if (readBy == null) m.put("read_by", readBy = new JSONArray());
            if (!readBy.contains(me)) readBy.add(me);
            n++;
        }
        return ok("已读", obj("num", n));
    }

    private JSONObject send(Req r) {
        int me = r.user().getIntValue("id"), to = r.i("to_id", 0);
        need(to != me && db.row("users", to) != null, "用户不存在");
        need(!r.s("content").isEmpty(), "不能发送空消息");
        JSONObject m = db.insert("messages", obj("from", me, "to", to, "content", r.s("content"), "create_time", Db.now()));
        return ok("发送成功", message(m, me, to));
    }

    // ---------- 钱包 ----------

    private static final Map<String, String> LOG_TYPES = new LinkedHashMap<>();

    static {
        LOG_TYPES.put("recharge", "充值");
        LOG_TYPES.put("refund", "退款");
        LOG_TYPES.put("cash", "提现");
        LOG_TYPES.put("income", "收入");
    }

    private JSONObject money(Req r) {
        JSONObject u = r.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : db.where("money_logs", l -> l.getIntValue("user_id") == u.getIntValue("id"))) {
            double amount = l.getDoubleValue("amount");
            list.add(obj("log_sn", l.getString("log_sn"), "log_desc", l.getString("log_desc"),
                    "log_available_amount", (amount > 0 ? "+" : "") + Db.money(amount), "log_add_time", l.getString("log_add_time"),
                    "log_type_zn", LOG_TYPES.get(l.getString("log_type"))));
        }
        Collections.reverse(list);
        JSONObject data = r.page(list, "log");
        data.put("available_predeposit", Db.money(u.getDoubleValue("predeposit")));
        return ok("获取成功", data);
    }

    private JSONObject cash(Req r) {
        JSONObject u = r.user();
        double amount = r.d("cash_amount");
        need(!Double.isNaN(amount) && amount > 0, "请输入正确的提现金额");
        need(amount <= u.getDoubleValue("predeposit") + 1e-9, "余额不足");
        need(!r.s("cash_bank_no").isEmpty() && !r.s("cash_bank_user").isEmpty(), "请填写银行卡信息");
        String sn = db.moneyLog(u, -amount, "cash", "提现到" + r.s("cash_bank_name"));
        JSONObject c = obj("log_sn", sn, "cash_sn", db.sn("C"), "user_id", u.getIntValue("id"), "cash_amount", Db.money(amount),
                "cash_add_time", Db.now(), "cash_account_time", "", "cash_payment_state_zn", "审核中");
        for (String k : new String[]{"cash_bank_name", "cash_bank_address", "cash_bank_user", "cash_bank_no"}) c.put(k, r.s(k));
        db.insert("cashes", c);
        return ok("提现申请已提交", obj("log_sn", sn));
    }

    private JSONObject cashInfo(Req r) {
        int me = r.user().getIntValue("id");
        List<JSONObject> c = db.where("cashes", x -> x.getIntValue("user_id") == me && x.getString("log_sn").equals(r.s("log_sn")));
        need(!c.isEmpty(), "该记录不是提现记录");
        JSONObject o = (JSONObject) c.get(0).clone();
        o.remove("id");
        o.remove("user_id");
        return ok("获取成功", o);
    }

    // ---------- 上传与分享 ----------

    /** 上传图片 (multipart: token, file, type); 之后在 /port/index/getimage/type/{type}/filename/{filename} 可取回 */
    private JSONObject upload(Req r) {
        JSONObject u = r.user();
        byte[] file = r.files.get("file");
        need(file != null && file.length > 0, "请选择图片");
        String original = r.fileNames.get("file"), ext = ".jpg";
        if (original != null && original.lastIndexOf('.') > 0) ext = original.substring(original.lastIndexOf('.')).toLowerCase();
        String name = "u" + u.getIntValue("id") + "_" + System.currentTimeMillis() + "_" + (db.files.size() + 1) + ext;
        db.files.put(name, file);
        return ok("上传成功", obj("filename", name, "path", Db.img(r.i("type", Db.T_PIC), name)));
    }

    private JSONObject share(Req r) {
        JSONObject s = (JSONObject) db.seed.getJSONObject("share").clone();
        Integer id = db.tokens.get(r.s("token"));
        JSONObject u = id == null ? null : db.row("users", id);
        if (u != null) {
            s.put("url", s.getString("url") + "?invite=" + u.getString("invite_code"));
            s.put("invite_code", u.getString("invite_code"));
            s.put("invite_qrcode", qrcode(u));
        }
        return ok("获取成功", s);
    }

    /** 认证以来的天数 */
    static long days(String time) {
        try {
            return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 86400000L;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
