/*
 * Central table of server endpoint addresses, kept as string constants. ROOT is the host, and MAIN
 * is that host plus "/port" written out again in full. Most endpoints are MAIN followed by a path.
 * Three endpoints instead reach the server through ROOT + "/index.php?s=port/…" routing. Callers
 * add their own query parameters by string concatenation; for example, SelectTypePopWindow appends
 * "?token=" to authentication_info. Because these are compile-time constants, Java inlines them
 * into every class that uses them, so changing a value requires recompiling those classes.
 */
package com.zx.jgcomehome.jgcomehome.utils;

/**
 *
 * 接口文档
 */

public class Url {
    /**
     * Used directly only by the three index.php?s= routes below.
     */
    public static final String ROOT="https://api.service.example";
    /**
     * Spelled out rather than built from ROOT, so changing ROOT alone does not move MAIN or
     * anything derived from it.
     */
    public static final String MAIN="https://api.service.example/port";
    /**
     * The two SMS entries go together: send_sms requests a code, and user_sms signs in with it.
     * login is the separate credential login.
     */
    public static final String user_sms=MAIN+"/mobile/userSms";//验证码登录
    public static final String send_sms=MAIN+"/mobile/sendSms";//发送短信
    public static final String login=MAIN+"/login/user";//登录
    public static final String upload_pic=MAIN+"/upload";//图片上传
    public static final String lobby_goodslist=MAIN+"/lobby/goodsList";//服务大厅-商品列表
    public static final String get_area=MAIN+"/area";//获取所属地区
    public static final String mycommend_list=MAIN+"/user";//用户个人中心信息
    public static final String change_myinfo=MAIN+"/user/update";//修改个人信息
    /**
     * The address endpoints share the "/address" prefix: the bare prefix lists addresses, and the
     * suffixed forms add, edit, delete or set the default.
     */
    public static final String address_list=MAIN+"/address";//个人中心-地址列表
    public static final String address_add=MAIN+"/address/add";//添加地址
    public static final String address_edit=MAIN+"/address/edit";//编辑地址
    public static final String address_delete=MAIN+"/address/del";//删除地址
    public static final String SETDEFAULTADDRESS=MAIN+"/address/setDefault";//设置默认地址
    /**
     * Queried with "?token=" appended by SelectTypePopWindow; upload_info submits authentication
     * data under the same "/user_auth" prefix.
     */
    public static final String authentication_info=MAIN+"/user_auth/info";//用户认证信息
    public static final String upload_info=MAIN+"/user_auth/update";//用户上传认证信息
    public static final String all_classify=MAIN+"/Class_user";//大厅商品所有分类分类
    public static final String building_list=MAIN+"/lobby";//大厅所属楼 和用户入住商家列表
    public static final String store_list=MAIN+"/store";//个人中心入住商家列表
    public static final String service_info=MAIN+"/lobby/goodsInfo";//服务各种信息
    public static final String search_text=MAIN+"/lobby/searchHot";//搜索热词获取
    public static final String search_goods=MAIN+"/lobby/goodsSearch";//搜索商品
    /**
     * The "/order_user" family covers the customer side of an order: create, details, cancel,
     * start, buy, confirm and refund. ORDERLIST is the bare prefix.
     */
    public static final String user_makeorder=MAIN+"/order_user/insert";//用户下单
    public static final String order_info=MAIN+"/order_user/info";//服务订单详情
    public static final String SETPASSWORD=MAIN+"/user/setPass";//修改用户密码接口
    public static final String quit_login=MAIN+"/login/out";//退出登录
    /**
     * The "/user_coupons" entries act on coupons the user already holds; GETCOUPONS uses the
     * separate "/coupons" path.
     */
    public static final String COUPONSLIST=MAIN+"/user_coupons";//优惠券列表
    public static final String GETCOUPONSINFO=MAIN+"/user_coupons/info";//优惠券详情
    public static final String GETCOUPONS=MAIN+"/coupons";//可领取优惠券列表
    public static final String ADDCOUPON=MAIN+"/user_coupons/add";//领取优惠券
    /**
     * The message entries share "/message": the bare path lists messages, and read and send are
     * suffixes.
     */
    public static final String MESSAGELIST=MAIN+"/message";//站内信消息
    public static final String READMESSAGE=MAIN+"/message/read";//读取站内信消息
    public static final String SENDMESSAGE=MAIN+"/message/send";//发送站内信消息
    public static final String NEWMAIN=MAIN+"/index/new_home";//新首页接口
    /**
     * Already carries the query "?type=1", so any extra parameter has to be joined with "&", not
     * "?".
     */
    public static final String SHARE=MAIN+"/index/share?type=1";//分享连接
    public static final String USERINFO=MAIN+"/user/info";//用户信息
    public static final String FEEDBACK=MAIN+"/user/feelback";//用户反馈
    public static final String MAKEMONEY=MAIN+"/index/makeMoney";//优惠大厅接口
    public static final String BINDPHONE=MAIN+"/user/bindMobile";//绑定手机号
    public static final String NEWCLASSIFY=MAIN+"/Class_user/rule";//新分类
    /**
     * Recharge and payment come in pairs per provider: "top_up" recharges the wallet, and "getPay"
     * pays for an order.
     */
    public static final String ALIRECHARGE=MAIN+"/payment_alipay/top_up";//支付宝充值
    public static final String WECHATRECHARGR=MAIN+"/payment_wechat/top_up";//微信充值
    /**
     * The "/money" family returns the wallet balance, and its suffixes handle cash-out and
     * cash-out info.
     */
    public static final String GETMONEY=MAIN+"/money";//获取钱包余额
    public static final String GETCASH=MAIN+"/money/cash";//提現
    public static final String GETMONEYINFO=MAIN+"/money/cash_info";//提现信息
    public static final String QQLOGIN=MAIN+"/login/qq";//QQ登录
    public static final String WECHATLOGIN=MAIN+"/login/wechat";//微信登录
    public static final String GOODS_LIST=MAIN+"/goods";//找服务列表
    public static final String GETWORKER=MAIN+"/Class_user/getTech";//找服务师傅列表
    public static final String GETHEADPIC=MAIN+"/login/userAvatar";//获取微信头像
    public static final String WORKERINFO=MAIN+"/user/jishiOtherInfo";//师傅信息
    public static final String EVALUTIONORDER=MAIN+"/evaluate/userGoods";//评论
    public static final String ALIPAY=MAIN+"/payment_alipay/getPay";//支付宝支付
    public static final String CANCELORDER=MAIN+"/order_user/cancel";//取消订单
    public static final String STARTORDER=MAIN+"/order_user/start";//工作开始
    public static final String MAKEORDERLATER=MAIN+"/order_user/buy";//下单支付
    public static final String ORDERDONE=MAIN+"/order_user/sure";
    public static final String WECHATPAY=MAIN+"/payment_wechat/getPay";//微信支付
    public static final String EVALUTIONWORKER=MAIN+"/evaluate/userTech";//评论师傅
    public static final String RETURNMONEY=MAIN+"/order_user/refundPredeposit";//退款
    /**
     * These three reach the server through ROOT + "/index.php?s=port/…" rather than MAIN. Any
     * parameter appended to them has to start with "&", because the URL already contains a query
     * string.
     */
    public static final String RETURNTYPE=ROOT+"/index.php?s=port/order_shop/type";//退款类型
    public static final String REPORTTYPE=ROOT+"/index.php?s=port/report/type";//举报类型
    public static final String REPORT=ROOT+"/index.php?s=port/report/add";//举报
    public static final String STOREINFO=MAIN+"/store/info";//商家信息
    public static final String REGISTEDOC=MAIN+"/document/user_register";//用户注册协议
    public static final String LOCATIONADDRESS=MAIN+"/area/locationAddress";//定位地址
    public static final String SERVICEEVALUTION=MAIN+"/lobby/goodsEvaluate";//商品评论
    public static final String STOREMAININFO=MAIN+"/user/shopInfo";//商铺信息
    public static final String SHARESERVICE=MAIN+"/index/goods";//分享商品信息
    /**
     * Another "/user" endpoint, alongside user info, update, setPass and bindMobile.
     */
    public static final String SETUSER=MAIN+"/user/set";
    public static final String UNITS=MAIN+"/goods/units";//单位
    public static final String STOREPUBLISH=MAIN+"/goods/update";//商家发布商品
    /**
     * The "/order_shop" family is the merchant side of orders: list, details, agree, refuse,
     * refund and finish.
     */
    public static final String STOREORDERLIST=MAIN+"/order_shop";//商家订单列表
    public static final String ORDERLIST=MAIN+"/order_user";//订单列表
    public static final String DELETEGOODS=MAIN+"/goods/del";//删除商品
    public static final String GOODSINFO=MAIN+"/goods/info";//商品详情
    public static final String DELETESTORE=MAIN+"/store/del";//删除店铺
    /**
     * Read by the version check; the response format is set by the server.
     */
    public static final String CHECKVERSION=MAIN+"/index/version";//版本
    public static final String OPENSTORE=MAIN+"/store/update";//开通店铺
    public static final String STOREEVALUTION=MAIN+"/evaluate/shopTable";//店铺评价
    public static final String STOREORDERINFO=MAIN+"/order_shop/info";//商家订单详情
    public static final String AGREEORDERSTORE=MAIN+"/order_shop/agree";//商家同意订单
    public static final String REFUSEORDERSTORE=MAIN+"/order_shop/refuse";//商家不同意退款
    public static final String REFUNDORDERSTORE=MAIN+"/order_shop/refundPredeposit";//商家退款
    /**
     * The last endpoint; it shares the "/order_shop" prefix with the merchant order entries above.
     */
    public static final String FININSHORDERSTORE=MAIN+"/order_shop/finish";//商家完成订单

}
