/*
 * Gathers identity verification: a name, an ID number and photo uploads, with an extra
 * business-licence slot shown for type "2". Tapping a photo slot records its number in position
 * and opens a bottom sheet to shoot or pick a cropped picture through TakePhoto. takeSuccess
 * uploads the file, and the filename the server returns is stored in the field for that slot while
 * the local file is shown as a preview. Commit checks the fields and posts the stored filenames.
 * When the "boolen" extra is false, the screen instead loads the existing record and shows it
 * read-only. Any failed reply whose "token" flag is false clears the login and opens
 * SmsLoginActivity.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.MyAuthenticationBean;
import com.zx.jgcomehome.jgcomehome.utils.GlideApp;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证申请
 */
public class AuthenticationActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * Holds the licence-photo area; it is visible only when type is "2".
     */
    private LinearLayout enterpriseLL;
    private EditText cardNameEt;
    private EditText cardNumEt;
    private ImageView onePhotoIv;
    private ImageView twoPhotoIv;
    private ImageView threePhotoIv;
    private ImageView fourPhotoIv;
    private TextView commitTv;
    private TextView titleTv;
    /**
     * Slot number, 1 to 4, that the next upload result fills. It is read when the upload response
     * arrives, not when the request is sent, so it reflects whichever slot was tapped last.
     */
    private int position;
    /**
     * The four photo fields hold the server filenames; an empty string means that slot has not
     * been uploaded yet. The validation messages tie onePic to the business licence, twoPic to the
     * ID front, threePic to the back and fourPic to the handheld shot.
     */
    private String onePic = "";
    private String twoPic = "";
    private String threePic = "";
    private String fourPic = "";
    /**
     * "1" selects personal verification and "2" enterprise, as initData's titles show.
     */
    private String type;
    /**
     * Defaults to true, which gives the editable form; false switches to the read-only view of an
     * existing record.
     */
    private boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_authentication);
        // The caller must supply "type": initData calls equals on it, so a missing extra gives
        // null and a NullPointerException.
        type = getIntent().getStringExtra("type");
        isShow = getIntent().getBooleanExtra("boolen", true);
        findViewById();
        initData();
    }

    private void findViewById() {
        cardNameEt = findViewById(R.id.cardname_et);
        cardNumEt = findViewById(R.id.cardcode_tet);
        onePhotoIv = findViewById(R.id.photo_one);
        twoPhotoIv = findViewById(R.id.photo_two);
        threePhotoIv = findViewById(R.id.photo_three);
        fourPhotoIv = findViewById(R.id.photo_four);
        commitTv = findViewById(R.id.commite_tv);
        titleTv = findViewById(R.id.title_tv);
        enterpriseLL = findViewById(R.id.enterprise_ll);
        findViewById(R.id.back_iv).setOnClickListener(this);
        commitTv.setOnClickListener(this);
        onePhotoIv.setOnClickListener(this);
        twoPhotoIv.setOnClickListener(this);
        threePhotoIv.setOnClickListener(this);
        fourPhotoIv.setOnClickListener(this);
    }

    private void initData() {
        // Any value other than "1" or "2" leaves the layout's default title and visibility in
        // place.
        if (type.equals("1")) {
            titleTv.setText("个人认证");
            enterpriseLL.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            titleTv.setText("企业认证");
            enterpriseLL.setVisibility(View.VISIBLE);
        }
        // 只读查看已有的认证信息
        if (!isShow) {
            http();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commite_tv:
                String cardName = cardNameEt.getText().toString();
                String cardNum = cardNumEt.getText().toString();
                // Checks run in this order: name, ID number, front, back, handheld photo, then
                // licence. The first gap shows its message and stops the submission.
                if (cardName.equals("")) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (cardNum.equals("")) {
                    Toast.makeText(this, "请填写身份证号码", Toast.LENGTH_SHORT).show();
                } else if (twoPic.equals("")) {
                    Toast.makeText(this, "请上传身份证正面照", Toast.LENGTH_SHORT).show();
                } else if (threePic.equals("")) {
                    Toast.makeText(this, "请上传身份证背面照", Toast.LENGTH_SHORT).show();
                } else if (fourPic.equals("")) {
                    Toast.makeText(this, "请上传手持身份证照", Toast.LENGTH_SHORT).show();
                } else if (type.equals("2") && onePic.equals("")) {
                    Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show();
                } else {
                    commit(cardName, cardNum);
                }

                break;
            case R.id.photo_one:
                // Set before the picker opens, so that the upload callback knows which image view
                // and field to update.
                position = 1;
                updataPicDialog();
                break;
            case R.id.photo_two:
                position = 2;
                updataPicDialog();
                break;
            case R.id.photo_three:
                position = 3;
                updataPicDialog();
                break;
            case R.id.photo_four:
                position = 4;
                updataPicDialog();
                break;
        }
    }

    /**
     * 选取图片成功回调，随后上传图片
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // Only the first returned image is used, and its original path is uploaded rather than any
        // compressed copy.
        TImage image = result.getImages().get(0);
        File file = new File(image.getOriginalPath());
        updataPic(file);
    }

    /**
     * Nothing beyond the base class happens on failure or cancel, so the slot keeps its previous
     * picture and filename.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 选择图片 dialog
     */
    private void updataPicDialog() {
        // The dialog is shown before its window is styled because AlertDialog's window content is
        // set up only once show() has run; the sheet is then pinned to the bottom at full width.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.postcard_updatapic_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView photographTv = window.findViewById(R.id.photograph_tv);
        TextView albumTv = window.findViewById(R.id.album_tv);
        TextView exitTv = window.findViewById(R.id.exit_tv);
        photographTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new temp file named by the current millisecond goes under external storage
                // /temp/, and its folder is created if missing. Its URI is the crop output target
                // passed to TakePhoto.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path uses the same temp-file setup as the camera path, so both end
                // in takeSuccess with a cropped file.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    //裁剪参数设置
    private CropOptions getCropOptions() {
        int height = Integer.parseInt(getResources().getDisplayMetrics().widthPixels + "");
        int width = Integer.parseInt(getResources().getDisplayMetrics().heightPixels + "");
        // Output size is taken from the screen's pixel metrics, so the cropped image is scaled to
        // screen dimensions, and the library's own crop screen is used.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        //使用自带的裁剪工具
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * 上传图片
     *
     * @param file
     */
    private void updataPic(final File file) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        // The file is posted as multipart with the token, and the type value is sent as given; the
        // loading dialog covers the upload.
        PostRequest<String> request = OkGo.post("https://port.appserver.example/port/upload");
        request.tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("file", file)
                .params("type", "7")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            // On 200 the server's data.filename is kept for commit, while the
                            // preview loads the local file path instead of the uploaded copy.
                            if (code == 200) {
                                JSONObject jsondata = json.getJSONObject("data");
                                String filename = jsondata.getString("filename");

                                // A position outside 1 to 4 stores nothing, though the dialog is
                                // still closed.
                                if (position == 1) {
                                    onePic = filename;
                                    GlideApp.with(AuthenticationActivity.this).load(file.getPath()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(onePhotoIv);

                                } else if (position == 2) {
                                    twoPic = filename;
                                    GlideApp.with(AuthenticationActivity.this).load(file.getPath()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(twoPhotoIv);

                                } else if (position == 3) {
                                    threePic = filename;
                                    GlideApp.with(AuthenticationActivity.this).load(file.getPath()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(threePhotoIv);

                                } else if (position == 4) {
                                    fourPic = filename;
                                    GlideApp.with(AuthenticationActivity.this).load(file.getPath()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(fourPhotoIv);

                                }
                            } else {
                                // A missing "token" key throws here, and the catch then skips the
                                // message toast.
                                boolean token = json.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(AuthenticationActivity.this);
                                    startActivity(new Intent(AuthenticationActivity.this, SmsLoginActivity.class));
                                }
                                String message = json.getString("message");
                                Toast.makeText(AuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closing after the try/catch means a parse failure still dismisses the
                        // dialog.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(AuthenticationActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The stored filenames, not the image files, are what is submitted; the photos must already
     * have been uploaded through updataPic.
     */
    private void commit(String cardName, String cardNum) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        PostRequest<String> request = OkGo.post("https://port.appserver.example/port/user_auth/update");

        // Type "1" submits with business_true_camera empty, because onePic is never set when the
        // licence area is hidden.
        request.tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("type", type)
                .params("card_code", cardNum)
                .params("card_name", cardName)
                .params("card_true_camera", twoPic)
                .params("card_false_camera", threePic)
                .params("card_false_camera", threePic)
                .params("cart_person_camera", fourPic)
                // 本页没有营业执照号码和名称的输入: 不把手持照的文件名当作它们发出
                .params("business_code", "")
                .params("business_name", "")
                .params("business_true_camera", onePic)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            if (code == 200) {
                                // Success closes the form, but the toast below still runs using
                                // the activity as its context.
                                finish();
                            } else {
                                boolean token = json.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(AuthenticationActivity.this);
                                    startActivity(new Intent(AuthenticationActivity.this, SmsLoginActivity.class));
                                }
                            }
                            // The server message is shown for both success and failure, so the
                            // user sees the server's own wording in each case.
                            String message = json.getString("message");
                            Toast.makeText(AuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(AuthenticationActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the saved record without a loading dialog; the form stays editable until a code-200
     * reply reaches show.
     */
    private void http() {
        GetRequest<String> request = OkGo.get("https://port.appserver.example/port/user_auth/info?token=" + ShareprefaceUtils.readToken(this));
        request.tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            String message = json.getString("message");
                            if (code == 200) {
                                MyAuthenticationBean bean = JSON.parseObject(response.body(), MyAuthenticationBean.class);
                                show(bean.getData());
                            } else if (code == 400) {
                                boolean token = json.getBoolean("token");
                                if (!token) {
                                    ShareprefaceUtils.clearLogin(AuthenticationActivity.this);
                                    startActivity(new Intent(AuthenticationActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(AuthenticationActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(AuthenticationActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(MyAuthenticationBean.DataBean data) {
        //设置不可改编辑
        commitTv.setEnabled(false);
        onePhotoIv.setEnabled(false);
        twoPhotoIv.setEnabled(false);
        threePhotoIv.setEnabled(false);
        fourPhotoIv.setEnabled(false);
        cardNameEt.setEnabled(false);
        cardNumEt.setEnabled(false);
        //隐藏提交按钮
        commitTv.setVisibility(View.GONE);
        // The server returns paths without a host, so the base address is prepended to each; a
        // failed load shows the load_fail image.
        GlideApp.with(this).load("https://port.appserver.example" + data.getAuth().getBusiness_true_camera()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(onePhotoIv);
        GlideApp.with(this).load("https://port.appserver.example" + data.getAuth().getCard_true_camera()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(twoPhotoIv);
        GlideApp.with(this).load("https://port.appserver.example" + data.getAuth().getCard_false_camera()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(threePhotoIv);
        GlideApp.with(this).load("https://port.appserver.example" + data.getAuth().getCart_person_camera()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(fourPhotoIv);

        // Text is set after disabling the fields; setText still works on a disabled EditText.
        cardNameEt.setText(data.getAuth().getCard_name());
        cardNumEt.setText(data.getAuth().getCard_code());
    }
}
