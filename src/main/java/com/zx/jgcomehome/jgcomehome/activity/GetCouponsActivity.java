/*
 * Shows a paged, searchable list of coupons with a banner header, and lets a logged-in user claim
 * a coupon through a popup. Every list load goes through http, which builds a query from the
 * search box, the merchant-type spinner and the shared page counter. It then replaces or appends
 * adapter data according to the "down" or "up" mode and advances page on success. Tapping an item
 * fetches that coupon's details with initCouponInfoHttp, which opens initPopuptWindow, and the
 * popup's confirm button posts the chosen quantity through initAddCouponHttp. Views must be bound
 * in findViewById before any request, because http reads the search field.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.GetCouponsAdapter;
import com.zx.jgcomehome.jgcomehome.bean.GetCouponsBean;
import com.zx.jgcomehome.jgcomehome.bean.GetCouponsInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.NetworkImageHolderView;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

//优惠券
public class GetCouponsActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request. It is reset to 1 before every replacing load and incremented only
     * after a 200 response, so a failed load-more asks for the same page again. Example: the first
     * load sends page=1 and leaves 2, so the next load-more sends page=2.
     */
    private int page = 1;
    /**
     * The hasmore flag from the latest successful response. onLoadmore reads it only to decide
     * whether to add the end-of-list toast; the request is sent either way.
     */
    private boolean isHasMore;
    /**
     * Collects every loaded coupon alongside the adapter, in the order the pages arrive. It is
     * cleared before each replacing load, so it restarts together with the adapter's list.
     */
    private List<GetCouponsBean.DataBean.CouponsListBean> listBeen = new ArrayList<>();
    private GetCouponsAdapter adapter;
    private String lat, lng;
    /**
     * Sent as the type query parameter. It is set to the spinner position, so it is 0 for the
     * first entry and 1 for the second.
     */
    private int type = 0; //商家类型
    private NiceSpinner spinner;
    private EditText searchEt;
    private ConvenientBanner convenientBanner;
    /**
     * Created on the first detail response and reused for every later coupon; each call replaces
     * only its content view and listeners.
     */
    private PopupWindow mMenuPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupons);
        // Must run before http, which reads searchEt and the adapter created in findViewById.
        findViewById();

        page = 1;
        http(false, "down");
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);


        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more always sends an "up" request. isLast only adds the no-more-coupons
                // toast once the previous response reported nothing more.
                if (isHasMore) {
                    http(false, "up");
                } else {
                    http(true, "up");
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts from page 1, and the "down" mode makes the response
                // replace the adapter data instead of appending to it.
                page = 1;
                listBeen.clear();
                http(false, "down");
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(GetCouponsActivity.this));
        adapter = new GetCouponsAdapter();
        recyclerView.setAdapter(adapter);

        View headView = View.inflate(GetCouponsActivity.this, R.layout.getcoupons_head_layout, null);
        spinner = (NiceSpinner) headView.findViewById(R.id.spinner);
        searchEt = (EditText) headView.findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //搜索键
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method is active. The list then
                    // reloads from page 1, so the results match the new search text.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    page = 1;
                    listBeen.clear();
                    http(false, "down");
                    // Returning true consumes the search action; other IME actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        convenientBanner = (ConvenientBanner) headView.findViewById(R.id.convenientbanner);


        // Two fixed entries, whose index becomes type in the item listener below.
        LinkedList<String> dataset = new LinkedList<>(Arrays.asList("本地商家", "全国商家"));
        spinner.attachDataSource(dataset);


        spinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = position;
                page = 1;
                listBeen.clear();
                http(false, "down");
            }
        });


        adapter.addHeaderView(headView);
        // Keeps the header, with its search field, spinner and banner, visible while the empty
        // layout shows, so the user can still change the query after a search returns no coupons.
        adapter.setHeaderAndEmpty(true);
        adapter.setHeaderViewAsFlow(true);
        // The empty view is attached to the RecyclerView's parent layout.
        adapter.setEmptyView(R.layout.couponempty_layout, (ViewGroup) recyclerView.getParent());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An empty stored token sends the user to SMS login instead of requesting details,
                // because the details request carries the token.
                if (("").equals(ShareprefaceUtils.readToken(GetCouponsActivity.this))) {  //登录
                    startActivity(new Intent(GetCouponsActivity.this, SmsLoginActivity.class));
                } else {
                    // Reads the id from the adapter's item, not from listBeen. The popup opens
                    // only if this request returns 200.
                    initCouponInfoHttp(GetCouponsActivity.this.adapter.getItem(position).getId());
                }
            }
        });


    }

    /**
     * Rebuilds the banner from the response's slideshow list. Because http calls this after every
     * successful page, a load-more also resets the banner pages.
     */
    private void initData(GetCouponsBean bean) {
        List<String> networkImages = new ArrayList<>();
        // Takes only the image path of each slideshow entry, in server order; an empty slideshow
        // gives an empty page list.
        for (int i = 0; i < bean.getData().getSlideshow().size(); i++) {
            networkImages.add(bean.getData().getSlideshow().get(i).getImage());
        }
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.mipmap.cirle_ture, R.mipmap.cirle_false})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000).setPointViewVisible(true)
                .stopTurning();
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }


    private void http(final boolean isLast, final String mode) {
        // The search text is read on every request, so a load-more uses whatever is typed now, not
        // the text of the last search.
        String name = searchEt.getText().toString();
        try {
            // Encoding keeps spaces, '&' and non-ASCII characters from breaking the query string.
            // If encoding throws, the raw text is used.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // lng and lat are read from shared preferences, not from the lng and lat fields, and num
        // fixes the page size at 10.
        String url = "https://port.app-server.example/port/" + "coupons?lng=" + ShareprefaceUtils.readLng(GetCouponsActivity.this) + "&lat=" + ShareprefaceUtils.readLat(GetCouponsActivity.this) + "&name=" + name + "&page=" + page + "&num=" + 10 + "&type=" + type;
        Log.e("JGComeHome", "url: " + url);

        OkGo.<String>get(url)
                .tag(this)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only code and message are read with org.json; the full typed bean is
                            // parsed only for code 200.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            if (code == 200) {
                                GetCouponsBean bean = JSON.parseObject(response.body(), GetCouponsBean.class);
                                isHasMore = bean.getData().isHasmore();

                                // isLast was fixed when the request started, so this toast follows
                                // the previous hasmore flag, while isHasMore has just been updated
                                // from this response.
                                if (isLast) {
                                    Toast.makeText(GetCouponsActivity.this, "没有更多优惠券了", Toast.LENGTH_SHORT).show();
                                }

                                // "down" replaces the list and "up" appends to it; any other mode
                                // leaves the adapter unchanged but still advances page.
                                if (mode.equals("down")) {
                                    adapter.setNewData(bean.getData().getCoupons_list());
                                } else if (mode.equals("up")) {
                                    adapter.addData(bean.getData().getCoupons_list());
                                }
                                listBeen.addAll(bean.getData().getCoupons_list());
                                // Advances only after this page's data has been applied.
                                page++;

                                initData(bean);
                            } else if (code == 400) {
                                // For 400 the server's message is shown. Other codes change
                                // nothing except the refresh indicator.
                                Toast.makeText(GetCouponsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after a 200 response, after other codes and after a
                        // JSONException, so the refresh or load-more indicator stops in each of
                        // those cases.
                        if ("down".equals(mode)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (mode.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        if ("down".equals(mode)) {
                            smartRefreshLayout.finishRefresh();
                        } else if (mode.equals("up")) {
                            smartRefreshLayout.finishLoadmore();
                        }
                        // A network failure leaves page unchanged, so the next attempt requests
                        // the same page.
                        Toast.makeText(GetCouponsActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initCouponInfoHttp(int id) {
        // The token and the coupon id go in the query string, and a 200 response opens the claim
        // popup with the returned details.
        OkGo.<String>get("https://port.app-server.example/port/" + "user_coupons/info?token=" + ShareprefaceUtils.readToken(this) + "&id=" + id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");

                            if (code == 200) {
                                GetCouponsInfoBean bean = JSON.parseObject(response.body(), GetCouponsInfoBean.class);
                                initPopuptWindow(bean.getData());
                            } else if (code == 400) {
                                // A token field that is present and false clears the saved login
                                // and opens SMS login. A missing or null token field skips this
                                // step, and the message is shown either way.
                                if (!jsonObject.isNull("token")) {
                                    if (!jsonObject.getBoolean("token")) {
                                        ShareprefaceUtils.clearLogin(GetCouponsActivity.this);
                                        startActivity(new Intent(GetCouponsActivity.this, SmsLoginActivity.class));
                                    }
                                }
                                Toast.makeText(GetCouponsActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(GetCouponsActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initAddCouponHttp(int id, int num) {

        // The loading dialog is closed on a parsed response, after a JSON error, and on a network
        // error.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(GetCouponsActivity.this, "加载中...");
        OkGo.<String>post("https://port.app-server.example/port/" + "user_coupons/add")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(GetCouponsActivity.this))
                .params("id", id)
                .params("num", num)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                // Dismissing the popup also fires its dismiss listener, which
                                // restores the window alpha.
                                mMenuPop.dismiss();
                            } else if (!jsonObject.isNull("token")) {
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(GetCouponsActivity.this);
                                    startActivity(new Intent(GetCouponsActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // The server message is shown for every parsed response, success or
                            // failure, as a long toast.
                            Toast.makeText(GetCouponsActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            Log.e("JGComeHome", "e : " + e.toString());
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(GetCouponsActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //领取优惠券弹窗
    protected void initPopuptWindow(final GetCouponsInfoBean.DataBean dataBean) {
        // A fresh view is inflated on each call, so the texts and click listeners below bind to
        // this dataBean while the PopupWindow itself is reused.
        View view = View.inflate(GetCouponsActivity.this, R.layout.getcoupons_pop_layout, null);
        if (null == mMenuPop) {
            mMenuPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mMenuPop.setContentView(view);
        ImageView headpicIv = (ImageView) view.findViewById(R.id.headpic_iv);
        // The shop avatar path is relative and gets the server host prepended.
        String littlepicPath = "https://port.app-server.example" + dataBean.getShop_avatar();

        // The same failure image serves as both placeholder and error image.
        GlideApp.with(GetCouponsActivity.this).load(littlepicPath).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(headpicIv);

        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        TextView priceTv = (TextView) view.findViewById(R.id.price_tv);
        TextView couponznTv = (TextView) view.findViewById(R.id.couponzn_tv);
        TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
        TextView classznTv = (TextView) view.findViewById(R.id.classzn_tv);
        TextView moreTv = (TextView) view.findViewById(R.id.more_tv);
        TextView mostTv = (TextView) view.findViewById(R.id.most_tv);
        TextView minusTv = (TextView) view.findViewById(R.id.minus_tv);
        TextView addTv = (TextView) view.findViewById(R.id.add_tv);
        final EditText numEt = (EditText) view.findViewById(R.id.num_et);

        nameTv.setText(dataBean.getShop_zn());
        classznTv.setText(dataBean.getClass_zn());
        priceTv.setText(dataBean.getMoney_zn());
        couponznTv.setText(dataBean.getCoupons_zn());
        moreTv.setText(dataBean.getNum_apiece_an());
        mostTv.setText(dataBean.getNum_zn());
        timeTv.setText(dataBean.getDate_zn());


        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {//关闭弹窗
            @Override
            public void onClick(View v) {
                mMenuPop.dismiss();
            }
        });
        view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {//确定弹窗
            @Override
            public void onClick(View v) {
                // An empty quantity is rejected with a toast; any other text goes straight to
                // Integer.parseInt.
                if (("").equals(numEt.getText().toString())) {
                    Toast.makeText(GetCouponsActivity.this, "请输入领取数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                initAddCouponHttp(dataBean.getId(), Integer.parseInt(numEt.getText().toString()));
            }
        });

        minusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = numEt.getText().toString();
                // Decrements only when the text is neither "1" nor empty, so the minus button
                // never takes the count below 1. Example: "3" becomes "2", and "1" stays "1".
                if (!("1").equals(num) && !("").equals(num)) {
                    int i = Integer.parseInt(num);
                    int j = i - 1;
                    numEt.setText("" + j);
                }
            }
        });

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = numEt.getText().toString();
                // Increments until the text equals the per-person limit from getNum_apiece,
                // compared as strings. Example: with a limit of 3, "2" becomes "3", and further
                // taps leave "3".
                if (!num.equals("" + dataBean.getNum_apiece()) && !("").equals(num)) {
                    int i = Integer.parseInt(num);
                    int j = i + 1;
                    numEt.setText("" + j);
                }
            }
        });

        // Sets a background drawable and makes the popup focusable, so the quantity field can
        // receive keyboard input.
        ColorDrawable dw = new ColorDrawable();
        mMenuPop.setBackgroundDrawable(dw);
        mMenuPop.setAnimationStyle(R.style.popupWindowAnimDown);
        mMenuPop.setFocusable(true);

        // Centered over the view with id main in the activity layout.
        mMenuPop.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
        //背景变灰
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景恢复
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


}
