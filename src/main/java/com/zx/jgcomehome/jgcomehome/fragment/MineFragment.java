/*
 * Shows the signed-in user's profile screen. On every resume it reads the saved token, name,
 * avatar path and sex from ShareprefaceUtils and fills the header. It then asks the server for the
 * user's auth record, which decides whether the store row is shown. Each row click goes through
 * onClick: the target screen opens when isLogin is true and the SMS login screen opens otherwise,
 * except for a few rows open to guests. The customer-service row dials a fixed number after
 * checking CALL_PHONE, and the permission-result path retries the call.
 */
package com.zx.jgcomehome.jgcomehome.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.AboutUsActivity;
import com.zx.jgcomehome.jgcomehome.activity.ChangeInfoActivity;
import com.zx.jgcomehome.jgcomehome.activity.CouponListActivity;
import com.zx.jgcomehome.jgcomehome.activity.FeedBackActivity;
import com.zx.jgcomehome.jgcomehome.activity.GetMoneyActivity;
import com.zx.jgcomehome.jgcomehome.activity.LifeConvenientActivity;
import com.zx.jgcomehome.jgcomehome.activity.MakeMoneyActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyAuthenticationActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyStoreActivity;
import com.zx.jgcomehome.jgcomehome.activity.MyRecommendActivity;
import com.zx.jgcomehome.jgcomehome.activity.OrderActivity;
import com.zx.jgcomehome.jgcomehome.activity.SettingActivity;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.bean.MyAuthenticationBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by every getInstance caller while it lives; being static, it is kept beyond the host
     * activity unless onDestroy resets it.
     */
    private static MineFragment mineFragment;

    /**
     * Creates the fragment on the first call and returns that same object afterwards, so repeated
     * calls from the host reuse one page and the state it has loaded.
     */
    public static MineFragment getInstance() {
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        return mineFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mineFragment = null;//宿主销毁后不再复用这个页面, 下次 getInstance 重新建立
    }

    /**
     * Reused by several onClick branches that need extras; each branch overwrites it before
     * starting the activity.
     */
    private Intent intent;
    /**
     * Computed in initData on each onResume and read by onClick to choose between the target
     * screen and the login screen, so it reflects the stored token as of the last resume.
     */
    private boolean isLogin;
    private ImageView headIv, sexIv;
    private TextView nameTv, levelTv;
    private View mFakeStatusBar;
    private LinearLayout myStoreLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view goes to findViewById so listeners and view fields are set before
        // onResume calls initData, which writes to nameTv, headIv and myStoreLL.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        findViewById(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up here rather than in findViewById; setTvTitleBackgroundColor depends on this
        // field, so it has to run after this assignment.
        mFakeStatusBar = view.findViewById(R.id.fake_statusbar_view);
    }

    /**
     * Lets the host tint the view sitting under the status bar; valid only once onViewCreated has
     * assigned mFakeStatusBar.
     */
    public void setTvTitleBackgroundColor(@ColorInt int color) {
        mFakeStatusBar.setBackgroundColor(color);
    }

    /**
     * Runs initData on every return to this page, so changes made on the login or profile-edit
     * screens show up without any explicit callback between them.
     */
    @Override
    public void onResume() {
        super.onResume();
        //如果登录成功刷新数据
        initData();
    }

    /**
     * Registers this fragment as the click handler for every row, so onClick dispatches on the
     * view id; also keeps the header views and the store row that initData and http update later.
     */
    private void findViewById(View view) {
        view.findViewById(R.id.coupon_ll).setOnClickListener(this);
        view.findViewById(R.id.makemoney_ll).setOnClickListener(this);
        view.findViewById(R.id.changeinfo_ll).setOnClickListener(this);
        view.findViewById(R.id.aboutus_ll).setOnClickListener(this);
        view.findViewById(R.id.setting_ll).setOnClickListener(this);
        view.findViewById(R.id.feedback_ll).setOnClickListener(this);
        view.findViewById(R.id.authentication_ll).setOnClickListener(this);
        view.findViewById(R.id.orderall_ll).setOnClickListener(this);
        view.findViewById(R.id.myrecommend_ll).setOnClickListener(this);
        view.findViewById(R.id.kefu_phone_ll).setOnClickListener(this);
        view.findViewById(R.id.life_ll).setOnClickListener(this);
        view.findViewById(R.id.wallet_ll).setOnClickListener(this);
        view.findViewById(R.id.order_2).setOnClickListener(this);
        view.findViewById(R.id.order_3).setOnClickListener(this);
        view.findViewById(R.id.order_4).setOnClickListener(this);
        view.findViewById(R.id.order_5).setOnClickListener(this);

        nameTv = (TextView) view.findViewById(R.id.name_tv);
        levelTv = (TextView) view.findViewById(R.id.level_tv);
        headIv = (ImageView) view.findViewById(R.id.headpic_iv);
        sexIv = (ImageView) view.findViewById(R.id.sex_iv);
        myStoreLL = (LinearLayout) view.findViewById(R.id.mystore_ll);
        myStoreLL.setOnClickListener(this);
    }

    /**
     * 初始化方法，根据登录状态显示头像、姓名、性别
     */
    private void initData() {
        // A blank stored token counts as logged out; any non-empty token counts as logged in until
        // the server reply in http says otherwise.
        if (ShareprefaceUtils.readToken(getActivity()).equals("")
                || ShareprefaceUtils.readToken(getActivity()) == null) {
            isLogin = false;
        } else {
            isLogin = true;
        }

        if (isLogin) {
            nameTv.setText((ShareprefaceUtils.readname(getActivity())));
            // The level label is always cleared for a logged-in user; nothing in this class fills
            // it.
            levelTv.setText("");
            // The stored avatar is a path appended to the API host; the same fallback image is
            // shown while loading and on failure.
            GlideApp.with(getActivity())
                    .load("https://api.example"+ShareprefaceUtils.readPerisonPic(getActivity()))
                    .placeholder(R.mipmap.load_fail)
                    .error(R.mipmap.load_fail)
                    .into(headIv);

            // Sex "1" shows the boy icon and "2" the girl icon; any other value leaves whatever
            // icon sexIv already had.
            if (ShareprefaceUtils.readSex(getActivity()).equals("1")) {
                sexIv.setImageResource(R.mipmap.boy);
            } else if (ShareprefaceUtils.readSex(getActivity()).equals("2")) {
                sexIv.setImageResource(R.mipmap.girl);
            }
            // Only logged-in users reach the server; its reply decides the visibility of myStoreLL
            // and may log the user out.
            http();
        } else {
            // Logged-out state: default avatar, a login prompt in place of the name, and the store
            // row hidden; the sex icon and level text are left as they were.
            headIv.setImageResource(R.mipmap.defut_head);
            nameTv.setText("点击登录");
            myStoreLL.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the user's authentication record with the saved token in the query string; the
     * request is tagged with this fragment so it can be cancelled by tag, and the result arrives
     * in the callback below.
     */
    private void http() {
        OkGo.<String>get("https://api.example/port/user_auth/info?token=" + ShareprefaceUtils.readToken(getActivity()))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The body is parsed twice: once with org.json to read code and the
                            // token flag, and again with fastjson into MyAuthenticationBean only
                            // when code is 200.
                            JSONObject object = new JSONObject(response.body());
                            int code = object.getInt("code");
                            String message = object.getString("message");
                            if (code == 200) {
                                MyAuthenticationBean bean = JSON.parseObject(response.body(), MyAuthenticationBean.class);
                                // The store row is hidden only for auth type 1 whose status is not
                                // 1. For example, type 1 with status 0 hides it, type 1 with
                                // status 1 shows it, and any other type shows it whatever the
                                // status.
                                if (bean.getData().getAuth().getType()==1 && bean.getData().getAuth().getStatus()!=1) {
                                    myStoreLL.setVisibility(View.GONE);
                                }else{
                                    myStoreLL.setVisibility(View.VISIBLE);
                                }
                            }else if(code == 400){
                                if (!object.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(getActivity());
                                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network or HTTP failure only shows a toast; the store row keeps its
                        // previous visibility.
                        Toast.makeText(getActivity(), "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case maps one row id to its screen. Rows behind login first check isLogin from the
        // last initData and otherwise open SmsLoginActivity. The earning guide, about us, customer
        // service and convenience-services rows open for guests too.
        switch (v.getId()) {
            case R.id.coupon_ll://优惠券
                if (isLogin) {
                    intent = new Intent(getActivity(), CouponListActivity.class);
                    // Passed for CouponListActivity to read under the key "from".
                    intent.putExtra("from","read");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.makemoney_ll://赚客指南
                startActivity(new Intent(getActivity(), MakeMoneyActivity.class));
                break;
            case R.id.changeinfo_ll://修改资料
                //如果登陆过了就进修改界面，如果没登陆过转入登陆界面
                if (isLogin) {
                    startActivity(new Intent(getActivity(), ChangeInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.aboutus_ll://关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.setting_ll://设置
                if (isLogin) {
                    intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.feedback_ll://反馈
                if (isLogin) {
                    intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.authentication_ll://认证
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyAuthenticationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;


            // All order rows open OrderActivity with from set to "main" and a type: this row sends
            // 0, and order_2 to order_5 send 1, 2, 4 and 5.
            case R.id.orderall_ll://全部订单
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.order_2:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.order_3:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.order_4:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.order_5:
                if (isLogin) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("from", "main");
                    intent.putExtra("type", 5);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            // This row is only visible after http accepts the auth record, but the isLogin check
            // still guards the click.
            case R.id.mystore_ll://我的商铺
                if (isLogin) {
                    intent = new Intent(getActivity(), MyStoreActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            case R.id.myrecommend_ll://我的推荐
                if (isLogin) {
                    startActivity(new Intent(getActivity(), MyRecommendActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            // Goes through callPhone, which may only raise the permission request and return
            // without dialing.
            case R.id.kefu_phone_ll://联系客服
                callPhone("10000000000");
                break;
            case R.id.life_ll://生活便民
                startActivity(new Intent(getActivity(),LifeConvenientActivity.class));
                break;

            case R.id.wallet_ll://我的钱包
                if (isLogin) {
                    startActivity(new Intent(getActivity(),GetMoneyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SmsLoginActivity.class));
                }
                break;
            default:

        }

    }


    /**
     * Request code that links the CALL_PHONE request in checkReadPermission to its branch in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    /**
     * 拨打电话
     *
     * @param phone 号码
     */
    private void callPhone(String phone) {
        // ACTION_CALL places the call directly rather than opening the dialer, so it needs
        // CALL_PHONE. When the permission is missing, the request is raised and this call does
        // nothing, leaving the retry to onRequestPermissionsResult.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * @param permission  权限
     * @param requestCode 请求权限回调码
     * @return 是否已授权，未授权时发起权限请求
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        // Returns true only when the permission is already granted; otherwise it starts the system
        // request on the host activity and returns false at once, without waiting for the user's
        // answer.
        boolean flag = true;
        int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    //监听授权拒绝
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION: {
                // A denial shows a toast. When permissions is empty the else branch runs, and
                // callPhone checks the permission again, which may raise the request once more.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                } else {
                    callPhone("10000000000");
                }
                break;
            }
            default:

        }
    }
}
