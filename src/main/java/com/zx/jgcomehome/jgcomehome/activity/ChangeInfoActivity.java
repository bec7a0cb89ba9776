/*
 * Edits the user's nickname, sex and avatar. Current values are read from stored preferences. A
 * camera or gallery pick with crop comes back through takeSuccess, which uploads the image and
 * keeps the server's filename in picName. Saving posts the name, the sex code and picName
 * together, and on success writes them back to preferences so other screens read the new values.
 * Save sends whatever picName holds at that moment, so a new avatar is included only after its
 * upload has succeeded.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改个人信息
 *
 */

public class ChangeInfoActivity extends TakePhotoActivity implements View.OnClickListener {

    private OptionPicker picker;
    private ImageView headIv,sexIv;
    private TextView sexTv;
    private EditText nameTv;
    /**
     * Avatar filename on the server, without the path prefix. It is set from the stored path in
     * initData and replaced after each successful upload.
     */
    private String picName = "";
    /**
     * Sex code: "1" for 男, "2" for 女. It defaults to "1", and initData changes it only when the
     * stored value is "2".
     */
    private String sex = "1";
    private String TAG = "ChangeInfoActivity";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        findViewById();
        initData();

    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
        findViewById(R.id.headpic_ll).setOnClickListener(this);
        headIv = findViewById(R.id.headpic_iv);
        sexIv = findViewById(R.id.sex_iv);

        nameTv = findViewById(R.id.name_tv);

        sexTv = findViewById(R.id.sex_tv);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        sexTv.setOnClickListener(this);

        // The option order fixes the codes: index 0 becomes "1" and index 1 becomes "2".
        picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // For example, picking 女 gives index 1, so sex becomes "2".
                sex = (index+1) + "";
                if (sex.equals("1")) {
                    sexIv.setImageResource(R.mipmap.boy);
                    sexTv.setText("男");
                } else if (sex.equals("2")) {
                    sexIv.setImageResource(R.mipmap.girl);
                    sexTv.setText("女");
                }
            }
        });
    }

    private void initData() {
        // The stored path carries a fixed "getimage" prefix. Stripping it leaves the bare filename
        // that saveHttp sends as user_avatar, while the image itself is loaded from the host plus
        // the full stored path.
        picName = ShareprefaceUtils.readPerisonPic(this).replace("/port/index/getimage/type/5/filename/", "");
        GlideApp.with(ChangeInfoActivity.this).load("https://port.app.example"+ShareprefaceUtils.readPerisonPic(this))
                .placeholder(R.mipmap.load_fail)
                .error(R.mipmap.load_fail)
                .into(headIv);
        nameTv.setText(ShareprefaceUtils.readname(this));

        // A stored value other than "1" or "2" leaves the sex views as laid out, while sex stays
        // "1".
        if (ShareprefaceUtils.readSex(this).equals("1")) {
            sexIv.setImageResource(R.mipmap.boy);
            sexTv.setText("男");
        } else if (ShareprefaceUtils.readSex(this).equals("2")){
            sex = "2";
            sexIv.setImageResource(R.mipmap.girl);
            sexTv.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.save_tv:
                String name = nameTv.getText().toString();
                // Only an exactly empty name is rejected; a name of spaces passes through to
                // saveHttp.
                if (name.equals("")) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(sex)){
                    Toast.makeText(this, "请选择性别(男/女)", Toast.LENGTH_SHORT).show();
                } else {

                    saveHttp(name, sex);
                }


                break;
            case R.id.sex_tv:
            case R.id.ll_sex:
                picker.show();
                break;

            case R.id.headpic_ll:
                updataPicDialog();
                break;
        }
    }



    /**
     * Builds a bottom sheet offering camera, album or cancel. The dialog is shown first so that
     * its window exists, then the custom layout replaces the default content and is stretched to
     * full width.
     */
    private void updataPicDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.postcard_updatapic_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.PopWindowAnimStyle);  //添加动画

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        TextView photographTv = window.findViewById(R.id.photograph_tv);
        TextView albumTv = window.findViewById(R.id.album_tv);
        TextView exitTv = window.findViewById(R.id.exit_tv);

        photographTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each pick targets a new file named by the current time in milliseconds, under
                // temp on external storage. The parent folder is created if missing, and the
                // cropped result is written to this URI.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });

        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });

        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds crop settings from the screen's pixel size, with output X taken from the height and
     * output Y from the width. For example, a 1080×1920 screen gives X 1920 and Y 1080.
     */
    private CropOptions getCropOptions() {
        int width = Integer.parseInt("" + getResources().getDisplayMetrics().widthPixels);
        int height = Integer.parseInt("" + getResources().getDisplayMetrics().heightPixels);
        CropOptions.Builder crop = new CropOptions.Builder();
        crop.setOutputX(height).setOutputY(width);
        crop.setWithOwnCrop(true);
        return crop.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first returned image is used, and it is uploaded at once; the avatar view
        // changes only when the server accepts it.
        File file = new File(result.getImages().get(0).getOriginalPath());
        updataPic(file);
    }

    //获取失败
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    //取消获取
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * http请求
     * <p>
     * 保存基本信息
     */
    private void saveHttp(final String name, final String sex) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(ChangeInfoActivity.this, "加载中...");
        OkGo.<String>post("https://port.app.example/port/user/update")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("user_nickname", name)
                .params("user_sex", sex)
                .params("user_avatar", picName)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response.body());
                            Log.d(TAG, "onSuccess: " + response.body());
                            if (json.getInt("code") == 200) {
                                ShareprefaceUtils.writeSex(ChangeInfoActivity.this,sex);
                                ShareprefaceUtils.writename(ChangeInfoActivity.this,name);
                                ShareprefaceUtils.writePerisonPic(ChangeInfoActivity.this,"/port/index/getimage/type/5/filename/" + picName);
                                finish();
                            } else if (!(json.getBoolean("token"))) {
                                ShareprefaceUtils.clearLogin(ChangeInfoActivity.this);
                                startActivity(new Intent(ChangeInfoActivity.this, SmsLoginActivity.class));
                            }
                            Toast.makeText(ChangeInfoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(ChangeInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    /**
     * http请求
     * <p>
     * 上传图片
     */
    private void updataPic(final File file) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(ChangeInfoActivity.this, "加载中...");
        PostRequest<String> stringPostRequest = OkGo.<String>post("https://port.app.example/port/upload")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("file", file)
                .params("type", "5");
        stringPostRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.body());
                    if (json.getInt("code") == 200) {
                        JSONObject object = json.getJSONObject("data");
                        picName = object.getString("filename");
                        GlideApp.with(ChangeInfoActivity.this).load(file.getAbsolutePath()).placeholder(R.mipmap.load_fail)
                                .error(R.mipmap.load_fail)
                                .into(headIv);
                    } else {
                        if (!(json.getBoolean("token"))) {
                            ShareprefaceUtils.clearLogin(ChangeInfoActivity.this);
                            startActivity(new Intent(ChangeInfoActivity.this, SmsLoginActivity.class));
                        }
                        Toast.makeText(ChangeInfoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(loadingDialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(loadingDialog);
                Toast.makeText(ChangeInfoActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
