/*
 * Shows a technician's profile for one order. onCreate binds the views, reads workerId and orderId
 * from the launching Intent and sends one GET request. A 200 reply is parsed into WorkerInfoBean
 * and passed to initData, which fills the texts, the rating, the avatar and a three-column grid of
 * evaluation tags. initData also stores phone, techId and evalutionBean, which onClick later uses
 * for the call dialog and the evaluation popup. Requests carry this activity as their tag and are
 * cancelled in onDestroy.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.adapter.WorkerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.WorkerInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.WorkerEvalutionPopwindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*   师傅信息
* */
public class WorkerActivity extends AppCompatActivity implements View.OnClickListener {
    private WorkerAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView headPicIv;
    private RatingBar ratingBar;
    private TextView cardNameTv;
    private TextView userMobileTv;
    private TextView userNickNameTv;
    private TextView orderNumMeTv;
    private TextView orderNumTrueTv;
    private TextView timeLongTv;
    private TextView orderNumAllTv;
    private TextView evalutionTv;
    /**
     * Sent to the server as tech_id; techId below is a separate value taken from the reply's
     * user_id.
     */
    private String workerId;
    private String phone;
    /**
     * Evaluation tags from the reply, shared by the grid adapter and the evaluation popup; null
     * until initData runs.
     */
    private List<WorkerInfoBean.DataBean.EvaluateTagBean> evalutionBean;
    /**
     * Filled from the reply in initData and passed to the evaluation popup with orderId.
     */
    private String techId;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persional_worker);
        //修改状态栏颜色
        StatusBarUtil.setColor(WorkerActivity.this, ContextCompat.getColor(this,R.color.red), 0);
        findViewById();
        // A missing extra is null, and string concatenation then puts the text "null" into the
        // request URL.
        workerId = getIntent().getStringExtra("workerId");
        orderId = getIntent().getStringExtra("orderId");
        // Must come after findViewById(), because the reply handler writes into the views bound
        // there.
        getWorkerInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every OkGo request tagged with this activity, so no reply reaches initData after
        // the views are gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * This is a no-argument overload, so the calls inside it resolve to
     * Activity.findViewById(int). It wires clicks for the back icon, the phone row and the
     * evaluate button to onClick.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.phone_ll).setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        headPicIv = (ImageView)findViewById(R.id.headpic_iv);
        ratingBar = (RatingBar)findViewById(R.id.roomRatingBar1);
        cardNameTv = (TextView)findViewById(R.id.cardname_tv);
        userMobileTv = (TextView)findViewById(R.id.usermobile_tv);
        userNickNameTv = (TextView)findViewById(R.id.usernickname_tv);
        orderNumMeTv = (TextView)findViewById(R.id.ordernumme_tv);
        orderNumTrueTv = (TextView)findViewById(R.id.ordernumtrue_tv);
        timeLongTv = (TextView)findViewById(R.id.timelong_tv);
        orderNumAllTv = (TextView)findViewById(R.id.ordernumall_tv);
        evalutionTv = (TextView)findViewById(R.id.evalution_tv);
        evalutionTv.setOnClickListener(this);
    }

    /*
    * 网络请求成功之后对数据的处理
    * */
    private void initData(WorkerInfoBean bean) {
        // Concatenating with "" turns the numeric user id into the String that the popup takes.
        techId = bean.getData().getTechInfo().getUser_id()+"";
        evalutionBean = bean.getData().getEvaluate_tag();
        adapter = new WorkerAdapter();
        adapter.setNewData(evalutionBean);
        // Three tags per row.
        GridLayoutManager manager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(manager);
        // The divider is 20 px thick and white.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .size(20)     //decoration分割线的大小
                .color(ContextCompat.getColor(this,R.color.white)) //分割线颜色
                .build();
        recyclerView.addItemDecoration(horizontalDividerItemDecoration);
        recyclerView.setAdapter(adapter);
        cardNameTv.setText(bean.getData().getAuth().getCard_name());
        phone = bean.getData().getTechInfo().getUser_mobile();
        userMobileTv.setText(phone);
        userNickNameTv.setText(bean.getData().getTechInfo().getUser_nickname());
        orderNumMeTv.setText(bean.getData().getOrderNumMe()+"");
        String timeLong = bean.getData().getAuth().getTimelong()+"";
        // For example, a timelong of 15 gives "15天". The span covers indices 0..2, so only the
        // number is drawn at 40 px and the suffix keeps the view's text size.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(timeLong+"天");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(40);
        spannableString.setSpan(span, 0, timeLong.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeLongTv.setText(spannableString);
        String orderNumAll = bean.getData().getOrderNumAll()+"";
        SpannableStringBuilder spannableStringall = new SpannableStringBuilder(orderNumAll+"单");
        AbsoluteSizeSpan spanall = new AbsoluteSizeSpan(40);
        spannableStringall.setSpan(spanall, 0, orderNumAll.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderNumAllTv.setText(spannableStringall);
        String orderNumTrue = bean.getData().getOrderNumTrue()+"";
        // The fixed prefix "得到您的好评" is six characters, so the count starts at index 6. For
        // example, 12 makes indices 6..8 red and 40 px, and the final "次" stays unstyled.
        SpannableStringBuilder spannableStringbuilder = new SpannableStringBuilder("得到您的好评"+orderNumTrue+"次");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(WorkerActivity.this,R.color.red));
        spannableStringbuilder.setSpan(colorSpan, 6, 6+orderNumTrue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(40);
        spannableStringbuilder.setSpan(span1, 6, 6+orderNumTrue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderNumTrueTv.setText(spannableStringbuilder);
        ratingBar.setRating(bean.getData().getEvaluate_avg());
        // Disabling the bar makes it display-only, so the user can't change the shown average.
        ratingBar.setEnabled(false);
        // The avatar path from the reply is appended to the server base. The same image serves as
        // placeholder and as error fallback.
        GlideApp.with(this)
                .load("https://api.backend.example"+bean.getData().getTechInfo().getUser_avatar())
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(headPicIv);
        // The evaluate button appears only when the server's isIsEvaluate flag is true.
        if (bean.getData().isIsEvaluate()){
            evalutionTv.setVisibility(View.VISIBLE);
        }else {
            evalutionTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.phone_ll:
                showNormalDialog();
                break;
            case R.id.evalution_tv:
                // The popup gets the tag list, the order id and techId, and is anchored at the
                // bottom centre of the root view R.id.main.
                WorkerEvalutionPopwindow window = new WorkerEvalutionPopwindow(WorkerActivity.this,evalutionBean,orderId,techId);
                window.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Asks for confirmation and shows the number before any call is placed.
     */
    private void showNormalDialog(){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(WorkerActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("拨打电话:"+phone);
        normalDialog.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL needs CALL_PHONE. When it isn't granted, the method requests
                        // it with request code 1 and returns without dialing during this tap.
                        if (ContextCompat.checkSelfPermission(WorkerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WorkerActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // phone comes only from initData, so the number dialed is the one shown in
                        // userMobileTv.
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
        normalDialog.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();

    }

    private void getWorkerInfo(){
        // The token from shared preferences and both ids are concatenated into the query string as
        // they are, without encoding.
        OkGo.<String>get("https://api.backend.example"+"/port/user/jishiOtherInfo?token="+ ShareprefaceUtils.readToken(this)+"&tech_id="+workerId+"&order_id="+orderId)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // A reply without code or message throws JSONException here, which the
                            // catch below logs, so the user sees nothing.
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            // Codes other than 200 and 400 are ignored without any feedback.
                            if (code == 200){
                                WorkerInfoBean bean = JSON.parseObject(response.body(),WorkerInfoBean.class);
                                initData(bean);
                            }else if (code == 400){
                                // A 400 reply without a token field throws before the toast, so no
                                // message is shown.
                                boolean token = jsonObject.getBoolean("token");
                                if (!token){
                                    ShareprefaceUtils.clearLogin(WorkerActivity.this);
                                    startActivity(new Intent(WorkerActivity.this,SmsLoginActivity.class));
                                }
                                // The server message is shown for every 400 reply, whether or not
                                // the login was cleared.
                                Toast.makeText(WorkerActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures only show a toast and leave the screen with its
                        // layout defaults.
                        Toast.makeText(WorkerActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
