/*
 * Lets the user create or edit a store: they pick a map location, opening and closing times and
 * photos, and fill in text fields, and the collected state is posted to the backend's store update
 * endpoint. When the "from" extra equals "change", the screen loads the store named by the "id"
 * extra, fills the form and shows a delete button that posts a delete request. Photos come from
 * the camera or the album through TakePhoto, are cropped and uploaded one at a time, and their
 * server file names build up in picName in the same order as the picker's thumbnails. Location
 * fields are set either by the map screen's result or by the loaded store. Each network callback
 * shows the server message and sends the user to SMS login when the response's token flag is
 * false.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.yzs.imageshowpickerview.ImageShowPickerBean;
import com.yzs.imageshowpickerview.ImageShowPickerListener;
import com.yzs.imageshowpickerview.ImageShowPickerView;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.ImageBean;
import com.zx.jgcomehome.jgcomehome.bean.LocationAddressBean;
import com.zx.jgcomehome.jgcomehome.bean.StoreInfoBean;
import com.zx.jgcomehome.jgcomehome.utils.Loader;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so the library's capture and crop results arrive through the
 * takeSuccess, takeFail and takeCancel overrides.
 */
public class RaiseStoreActivity extends TakePhotoActivity implements View.OnClickListener {

    private EditText addressEt, storeNameEt, describeEt, nameEt, phoneEt, phoneAndCodeEt;
    private TextView closeTimeTv, commiteTv, startTimeTv, addressTv, titleTv, deleteTv;
    private ImageShowPickerView pickerView;
    /**
     * Server file names of uploaded or loaded images; entry i must match picker tile i, because a
     * deleted tile removes the name at the same position.
     */
    private List<String> picName = new ArrayList<>();
    /**
     * Opening and closing times as "HH:mm:ss" text; an empty string means not yet chosen and
     * blocks submission.
     */
    private String stattTime = "", closeTime1 = "";
    /**
     * Set by a map pick or a loaded store and only checked for emptiness before submit; the posted
     * address comes from the detail text field instead.
     */
    private String address = "";
    /**
     * Text shown in the address label after a map pick.
     */
    private String addressInfo = "";
    /**
     * Posted as area_info; set from the map result or the loaded store.
     */
    private String areaInfo = "";
    /**
     * Read from the "id" extra and sent with the update, info and delete requests.
     */
    private String id = "";           //门店id
    /**
     * Region ids stay -1 until a map result or a loaded store sets them, and they are posted as
     * they stand.
     */
    private int provinceId = -1;
    private int cityId = -1;
    private int areaId = -1;
    /**
     * Coordinates stay -1 until a location is set; the map result also falls back to -1 when it
     * lacks "lat" or "lon".
     */
    private double lat = -1;
    private double lon = -1;
    /**
     * Only the value "change" switches to edit mode; getStringExtra gives null when the extra is
     * absent, and "change".equals(from) handles that.
     */
    private String from = "";         //调到此页面的原因
    /**
     * Request code for MapActivity; onActivityResult uses the returned data only when the result
     * code is also RESULTCODE.
     */
    public static final int REUQESTCODE = 102;
    public static final int RESULTCODE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_store2);
        from = getIntent().getStringExtra("from");
        id = getIntent().getStringExtra("id");
        // Views must be bound before edit mode changes the title, and before storeInfoHttp's
        // callback fills them in.
        findViewById();
        // In edit mode, relabel the submit button, show delete and fetch the current store
        // asynchronously.
        if ("change".equals(from)) {
            titleTv.setText("编辑门店");
            commiteTv.setText("提交");
            deleteTv.setVisibility(View.VISIBLE);
            storeInfoHttp();
        }
    }

    /**
     * Binds views and listeners and sets up the image picker; this no-argument method sits beside
     * Activity.findViewById(int), so the calls with an id still reach the framework method.
     */
    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.map_ll).setOnClickListener(this);
        findViewById(R.id.starttime_ll).setOnClickListener(this);
        findViewById(R.id.closetime_ll).setOnClickListener(this);
        commiteTv = (TextView) findViewById(R.id.commite_tv);
        deleteTv = (TextView) findViewById(R.id.delete_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        startTimeTv = (TextView) findViewById(R.id.starttime_tv);
        closeTimeTv = (TextView) findViewById(R.id.closetime_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        addressEt = (EditText) findViewById(R.id.addressinfo_tv);
        storeNameEt = (EditText) findViewById(R.id.storename_tv);
        describeEt = (EditText) findViewById(R.id.describe_tv);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        phoneAndCodeEt = (EditText) findViewById(R.id.phoneandcode_et);
        commiteTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        pickerView = (ImageShowPickerView) findViewById(R.id.it_picker_view);
        pickerView.setImageLoaderInterface(new Loader());//必设：图片加载方式
        pickerView.setPickerListener(new ImageShowPickerListener() {
            // The add tile opens the camera/album chooser; the new image is appended only later,
            // in updataPic's success callback.
            @Override
            public void addOnClickListener(int maxSize) {//选照片
                updataPicDialog();
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> images, int selectPosition, int maxSize) {
            }

            @Override
            public void delOnClickListener(int position, int size) {
                // Removes the same index so picName keeps matching the picker's tiles.
                picName.remove(position);
            }
        });
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a map-screen result carrying RESULTCODE is used; a cancelled return carries
        // RESULT_CANCELED and leaves the fields untouched.
        if (REUQESTCODE == requestCode && RESULTCODE == resultCode) {
            // "dataBean" supplies the region ids, and the string extras fill the address, the
            // label and areaInfo.
            LocationAddressBean.DataBean dataBean = (LocationAddressBean.DataBean) data.getSerializableExtra("dataBean");
            addressInfo = data.getStringExtra("addressinfo");
            addressTv.setText(addressInfo);
            address = data.getStringExtra("address");
            areaInfo = data.getStringExtra("areaInfo");
            provinceId = dataBean.getProvince_id();
            cityId = dataBean.getCity_id();
            areaId = dataBean.getArea_id();
            // The -1 default for a missing extra matches the fields' unset value.
            lat = data.getDoubleExtra("lat", -1);
            lon = data.getDoubleExtra("lon", -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_ll:
                // The map screen returns its pick through onActivityResult.
                startActivityForResult(new Intent(RaiseStoreActivity.this, MapActivity.class), REUQESTCODE);
                break;
            case R.id.starttime_ll:
                // Time-only picker whose type flags hide year, month and day and show hour, minute
                // and second; a pick of 9 h 30 min 0 s is stored as "09:30:00".
                TimePickerView startTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        stattTime = FindHelpActivity.dateToString(date, "HH:mm:ss");
                        startTimeTv.setText(stattTime);
                    }
                })
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .build();
                // Each opening starts at the current time, not at the earlier choice.
                Calendar calendar = Calendar.getInstance();
                startTime.setDate(calendar);
                startTime.show();

                break;
            case R.id.closetime_ll:
                // Same as the start picker, but writes closeTime1 and its label.
                TimePickerView closeTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        closeTime1 = FindHelpActivity.dateToString(date, "HH:mm:ss");
                        closeTimeTv.setText(closeTime1);
                    }
                })
                        .setType(new boolean[]{false, false, false, true, true, true})
                        .build();
                Calendar calendar2 = Calendar.getInstance();
                closeTime.setDate(calendar2);
                closeTime.show();
                break;
            // Checks run in order and only the first missing value is reported; the request is
            // sent only when every check passes.
            case R.id.commite_tv:
                String addressDetail = addressEt.getText().toString();
                String storeName = storeNameEt.getText().toString();
                String describe = describeEt.getText().toString();
                String phone = phoneEt.getText().toString();
                String phoneAndCode = phoneAndCodeEt.getText().toString();
                if ("".equals(address)) {
                    Toast.makeText(RaiseStoreActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                } else if ("".equals(addressDetail)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写店铺详细地址", Toast.LENGTH_SHORT).show();
                } else if ("".equals(storeName)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写店铺名称", Toast.LENGTH_SHORT).show();
                } else if ("".equals(describe)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写店铺描述", Toast.LENGTH_SHORT).show();
                } else if ("".equals(stattTime)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写开店时间", Toast.LENGTH_SHORT).show();
                } else if ("".equals(closeTime1)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写关店时间", Toast.LENGTH_SHORT).show();
                } else if ("".equals(phone)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写您的联系电话", Toast.LENGTH_SHORT).show();
                } else if ("".equals(phoneAndCode)) {
                    Toast.makeText(RaiseStoreActivity.this, "请填写您的联系电话", Toast.LENGTH_SHORT).show();
                } else {
                    // The argument order matches openStoreHttp: phone becomes mob_phone and
                    // phoneAndCode becomes tel_phone.
                    openStoreHttp(addressDetail, storeName, phone, phoneAndCode, describe);
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.delete_tv:
                // Deletion posts right away, with no confirmation step.
                deleteHttp();
                break;
        }
    }

    /**
     * 提交门店信息
     */
    private void openStoreHttp(String addressDetail, String storeName, String mobPhone, String telPhine, String desc) {
        String url = "https://api.shop-backend.example/port/store/update";
        // Builds the JSON array text from picName by hand: no names give [], one name a gives
        // ["a"], and for a, b, c the loop writes ["a", then "b", then "c"] to give ["a","b","c"];
        // names are put inside quotes as they are.
        String picJson = "";                //picName转换拼接成的json数组
        if (picName.size() == 0) {
            picJson = "[]";
        } else if (picName.size() == 1) {
            picJson = "[" + "\"" + picName.get(0) + "\"]";
        } else {
            for (int i = 0; i < picName.size(); i++) {
                if (i == 0) {
                    picJson = "[" + "\"" + picName.get(i) + "\",";
                } else if (i == picName.size() - 1) {
                    picJson += "\"" + picName.get(i) + "\"]";
                } else {
                    picJson += "\"" + picName.get(i) + "\",";
                }
            }
        }
        // The loading dialog is closed in both the success and the error callback.
        final Dialog dialog = LoadingUtils.createLoadingDialog(RaiseStoreActivity.this, "加载中...");
        PostRequest post = OkGo.post(url);
        post.tag(this);
        // The token is read from shared preferences when the request is built.
        post.params("token", ShareprefaceUtils.readToken(this));
        post.params("id", id);
        post.params("name", storeName);
        post.params("desc", desc);
        // Sent as a plain string field holding the JSON array text.
        post.params("image", picJson);
        post.params("province_id", provinceId);
        post.params("city_id", cityId);
        post.params("area_id", areaId);
        post.params("address", addressDetail);
        post.params("area_info", areaInfo);
        post.params("mob_phone", mobPhone);
        post.params("tel_phone", telPhine);
        // Coordinates are sent as lng and lat, each -1 when no location was set.
        post.params("lng", lon);
        post.params("lat", lat);
        post.params("starttime", stattTime);
        post.params("endtime", closeTime1);
        // On code 200 the screen closes; otherwise a false "token" flag clears the stored login
        // and opens SMS login. The server "message" is shown in both cases.
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        finish();
                    } else {
                        // A missing or non-boolean "token" throws JSONException, which skips the
                        // message toast but still reaches the dialog close.
                        boolean tokenFlog = jsonObject.getBoolean("token");
                        if (!tokenFlog) {
                            ShareprefaceUtils.clearLogin(RaiseStoreActivity.this);
                            Intent intent = new Intent(RaiseStoreActivity.this, SmsLoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    Toast.makeText(RaiseStoreActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after normal handling and after a caught parse error alike, so the dialog
                // always closes on a response.
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(RaiseStoreActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传图片对话框
     */
    private void updataPicDialog() {
        // A bottom sheet offering camera, album or cancel.
        final AlertDialog alertDialog = new AlertDialog.Builder(RaiseStoreActivity.this).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace an earlier setContentView.
        window.setContentView(R.layout.postcard_updatapic_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        //设置弹出动画
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, with the height fitted to the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView photographTv = (TextView) window.findViewById(R.id.photograph_tv);
        TextView albumTv = (TextView) window.findViewById(R.id.album_tv);
        TextView exitTv = (TextView) window.findViewById(R.id.exit_tv);
        photographTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each pick gets a new file under external storage /temp named by the current
                // milliseconds; missing parent folders are created first.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                TakePhoto takePhoto = getTakePhoto();
                // TakePhoto captures, crops into imageUri and reports back through takeSuccess.
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                TakePhoto takePhoto = getTakePhoto();
                // The album path works like the camera path but picks from the gallery.
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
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
     * Crop output size comes from the display metrics: output X is taken from the screen height
     * and output Y from the width, so a 1080x1920 screen gives X=1920 and Y=1080.
     */
    private CropOptions getCropOptions() {

        // Turning the int into text and back yields the same value.
        int screenWidth = Integer.parseInt(getResources().getDisplayMetrics().widthPixels + "");
        int screenHeight = Integer.parseInt(getResources().getDisplayMetrics().heightPixels + "");
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(screenHeight).setOutputY(screenWidth);

        // Uses TakePhoto's own crop screen.
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * Only the first image in the result is uploaded.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        //上传图片
        File file = new File(result.getImages().get(0).getOriginalPath());
        // The upload is asynchronous; the thumbnail appears only after the server accepts the
        // file.
        updataPic(file);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 上传图片
     */
    private void updataPic(final File file) {
        final Dialog dialog = LoadingUtils.createLoadingDialog(RaiseStoreActivity.this, "加载中...");
        String url = "https://api.shop-backend.example/port/upload";
        PostRequest post = OkGo.post(url);
        post.tag(this);
        post.params("token", ShareprefaceUtils.readToken(this));
        // Multipart upload of the file, together with the token and type "4".
        post.params("file", file);
        post.params("type", "4");
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    // On success the local file path becomes the thumbnail and the server filename
                    // is appended to picName, so both stay in the same order.
                    if (code == 200) {
                        pickerView.addData(new ImageBean(file.getPath()));
                        picName.add(jsonObject.getJSONObject("data").getString("filename"));
                    } else {
                        // A false token flag forces a re-login; here the message is shown only on
                        // failure.
                        boolean tokenFlog = jsonObject.getBoolean("token");
                        if (!tokenFlog) {
                            ShareprefaceUtils.clearLogin(RaiseStoreActivity.this);
                            Intent intent = new Intent(RaiseStoreActivity.this, SmsLoginActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(RaiseStoreActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closed after normal handling or a caught parse error.
                LoadingUtils.closeDialog(dialog);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(RaiseStoreActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取商家信息
     */
    private void storeInfoHttp() {
        // Token and id are appended directly to the query string.
        String url = "https://api.shop-backend.example/port/store/info?" + "token=" + ShareprefaceUtils.readToken(this) + "&id=" + id;
        // No loading dialog here, so the form stays editable while the data loads.
        GetRequest get = OkGo.get(url);
        get.tag(this);
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Code 200 fills the form and code 400 handles a false token flag and shows
                    // the message; other codes do nothing. "message" is read before the branch, so
                    // if it is absent any code lands in the catch.
                    if (code == 200) {
                        // The same body is parsed a second time, by fastjson into StoreInfoBean.
                        StoreInfoBean infoBean = JSON.parseObject(response.body(), StoreInfoBean.class);
                        initStoreInfo(infoBean.getData());
                    } else if (code == 400) {
                        boolean tokenFlog = jsonObject.getBoolean("token");
                        if (!tokenFlog) {
                            ShareprefaceUtils.clearLogin(RaiseStoreActivity.this);
                            Intent intent = new Intent(RaiseStoreActivity.this, SmsLoginActivity.class);
                            startActivity(intent);
                        }
                        Toast.makeText(RaiseStoreActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(RaiseStoreActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param data 数据
     *             初始化门店数据
     */
    private void initStoreInfo(StoreInfoBean.DataBean data) {
        // Only the first store entry is used; address and areaInfo both take area_info, so the
        // submit check passes without a new map pick.
        address = data.getStore().get(0).getArea_info();
        areaInfo = data.getStore().get(0).getArea_info();
        stattTime = data.getStore().get(0).getStarttime();
        closeTime1 = data.getStore().get(0).getEndtime();
        provinceId = data.getStore().get(0).getProvince_id();
        cityId = data.getStore().get(0).getCity_id();
        // Area id, lat and lng arrive as strings and are parsed here; text that is not a number
        // throws NumberFormatException.
        areaId = Integer.parseInt(data.getStore().get(0).getArea_id());
        lat = Double.parseDouble(data.getStore().get(0).getLat());
        lon = Double.parseDouble(data.getStore().get(0).getLng());
        addressTv.setText(data.getStore().get(0).getArea_info());
        addressEt.setText(data.getStore().get(0).getAddress());
        storeNameEt.setText(data.getStore().get(0).getName());
        describeEt.setText(data.getStore().get(0).getDesc());
        startTimeTv.setText(data.getStore().get(0).getStarttime());
        closeTimeTv.setText(data.getStore().get(0).getEndtime());
        phoneEt.setText(data.getStore().get(0).getMob_phone());
        phoneAndCodeEt.setText(data.getStore().get(0).getTel_phone());
        // picName now refers to the bean's image list, so later uploads and deletions change that
        // list; its server paths are sent back unchanged on submit.
        picName = data.getStore().get(0).getImage();
        for (int i = 0; i < data.getStore().get(0).getImage().size(); i++) {
            // Preview URLs are the stored server path with the backend host in front.
            pickerView.addData(new ImageBean("https://api.shop-backend.example" + data.getStore().get(0).getImage().get(i)));
        }
    }

    /**
     * 删除门店
     */
    private void deleteHttp() {
        final Dialog dialog = LoadingUtils.createLoadingDialog(RaiseStoreActivity.this, "加载中...");
        String url = "https://api.shop-backend.example/port/store/del";
        PostRequest post = OkGo.post(url);
        post.tag(this);
        post.params("token", ShareprefaceUtils.readToken(this));
        // Deletes the store by id; the response handling matches submit: close on 200, re-login on
        // a false token flag, show the message and close the dialog.
        post.params("id", id);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        finish();
                    } else {
                        boolean tokenFlog = jsonObject.getBoolean("token");
                        if (!tokenFlog) {
                            ShareprefaceUtils.clearLogin(RaiseStoreActivity.this);
                            Intent intent = new Intent(RaiseStoreActivity.this, SmsLoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    Toast.makeText(RaiseStoreActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingUtils.closeDialog(dialog);
            }

            // A network failure only closes the dialog and shows a toast; the screen stays open.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadingUtils.closeDialog(dialog);
                Toast.makeText(RaiseStoreActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
