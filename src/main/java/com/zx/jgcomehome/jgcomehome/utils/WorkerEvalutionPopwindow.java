/*
 * Shows a full-screen popup where the user picks evaluation tags from a three-column grid, sets a
 * star rating and types free text, then posts the evaluation for one order and technician to the
 * server. The constructor inflates the layout, wires the close, commit and outside-area taps, and
 * builds a list of checked flags parallel to the tag list. The grid's item listener flips a tag's
 * flag and restyles its cell. The commit tap joins the checked tag names with the typed text,
 * validates rating and content, and only then calls commitEvalution. commitEvalution sends the
 * POST with the saved token and closes a loading dialog when a reply or error arrives.
 */
package com.zx.jgcomehome.jgcomehome.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.SmsLoginActivity;
import com.zx.jgcomehome.jgcomehome.adapter.WorkerAdapter;
import com.zx.jgcomehome.jgcomehome.bean.WorkerInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerEvalutionPopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View muchView;
    private RecyclerView recyclerView;
    /**
     * One flag per tag, indexed the same as evalutionBean and the adapter rows; it is sized only
     * in the constructor, so a position beyond the initial tag count would throw in the click
     * listener.
     */
    private List<Boolean> isCheck;
    private WorkerAdapter adapter;
    private List<WorkerInfoBean.DataBean.EvaluateTagBean> evalutionBean;
    private EditText contentEt;
    private RatingBar ratingBar;
    /**
     * Sent unchanged as order_id in the evaluation request; techId below is sent as tech_id.
     */
    private String orderId;
    private String techId;

    public WorkerEvalutionPopwindow(Context context,List<WorkerInfoBean.DataBean.EvaluateTagBean> evalutionBean,String orderId,String techId) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.techId = techId;
        this.evalutionBean = evalutionBean;
        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.workerevalution_layout,null);
        this.setContentView(contentView);
        //设置popwindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popwindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popwindow可聚焦
        this.setFocusable(true);
        //设置点击范围区域
        this.setBackgroundDrawable(new ColorDrawable());
        // Tapping the view with id view closes the popup without submitting anything.
        muchView = contentView.findViewById(R.id.view);
        muchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View closeiv = contentView.findViewById(R.id.close_iv);
        closeiv.setOnClickListener(this);
        View committv = contentView.findViewById(R.id.commit_tv);
        committv.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ratingBar = (RatingBar) contentView.findViewById(R.id.roomRatingBar1);
        contentEt = (EditText) contentView.findViewById(R.id.conent_et);
        // Every tag starts unchecked; the list size matches evalutionBean at construction time.
        isCheck = new ArrayList<>();
        for(int i =0 ;i<evalutionBean.size();i++){
            isCheck.add(false);
        }
        adapter = new WorkerAdapter();
        adapter.setNewData(evalutionBean);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Puts a 20-unit white gap between grid rows.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).size(20).color(ContextCompat.getColor(context, R.color.white)).build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Inverts the flag for the tapped position, so a second tap on the same tag
                // unchecks it.
                if (isCheck.get(position)) {
                    isCheck.set(position, false);
                }else {
                    isCheck.set(position, true);
                }
                // Only the tapped cell's text view is restyled here; the adapter is not told to
                // rebind, so the colours follow the flag only for the view that was just clicked.
                TextView otherTv = (TextView) view.findViewById(R.id.textview);
                if(isCheck.get(position)) {
                    otherTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                    otherTv.setBackground(ContextCompat.getDrawable(context, R.drawable.workerother_item));
                }else {
                    otherTv.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                    otherTv.setBackground(ContextCompat.getDrawable(context, R.drawable.worker_item));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.commit_tv:
                // A rating of 0 means no star was picked; this is checked before the content.
                float scores = ratingBar.getRating();
                String content="";
                // Checked tag names are joined in list order, each followed by a comma; with tags
                // A and B checked and text "good" the content becomes "A,B,good", and with no text
                // it ends in "A,B,".
                for(int i  = 0;i<isCheck.size();i++){
                    if(isCheck.get(i)){
                        content += evalutionBean.get(i).getName()+",";
                    }
                }
                content+=contentEt.getText().toString();
                if(0.0F == scores){
                    Toast.makeText(context, "请选择星级", Toast.LENGTH_SHORT).show();
                }  else if("".equals(content)){
                    Toast.makeText(context, "请填写评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    commitEvalution(scores,content);
                }
                break;
            default:
                break;
        }
    }

    private void  commitEvalution(float scores,String content) {
        Log.e("JGComeHome", "scores: " + scores);
        Log.e("JGComeHome", "content: " + content);
        Log.e("JGComeHome", "tech_id: " + techId);
        Log.e("JGComeHome", "order_id: " + orderId);
        // The rating is truncated rather than rounded, so 3.5 stars are sent as 3.
        int sc = (int)scores;
        Log.e("JGComeHome", "sc: " + sc);
        // The dialog stays up for the whole request and is closed in both the success and the
        // error callback.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(context, "加载中...");
        // Tagging the request with the popup lets OkGo cancel it by that tag.
        OkGo.<String>post("https://port.example/port/evaluate/userTech")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(context))
                .params("order_id", orderId)
                .params("scores",sc)
                .params("content", content)
                .params("tech_id", techId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            Log.e("JGComeHome", "s: " + response.body());
                            // The token field is read only when code is not 200; in that case a
                            // false value clears the saved login and opens the SMS login screen.
                            // If the field is missing, getBoolean throws and the catch below runs.
                            if (200 != code && !jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(context);
                                context.startActivity(new Intent(context, SmsLoginActivity.class));
                            }
                            // The popup is dismissed and the server's message is shown whatever
                            // the code was, unless parsing failed first.
                            dismiss();
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits after the try/catch, so the loading dialog also closes when
                        // the body is not valid JSON.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(context, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
