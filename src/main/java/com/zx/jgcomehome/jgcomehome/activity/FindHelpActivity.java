/*
 * Collects a help request form (title, description, contact name and phone, an address picked on a
 * map screen, an appointment time, a price or a chosen worker, a billing unit and photos) and
 * posts it as an order. onCreate wires the views and starts loading the billing units; the unit
 * picker is built only when that request succeeds. Taps go through onClick, which opens pickers or
 * child screens. Their results come back through onActivityResult into shared fields such as
 * lat/lng, the region ids and the worker fields. Each photo is uploaded as soon as it is taken or
 * picked, and its server filename is added to picName. Publishing checks the form, sends the
 * order, and on success opens the pay screen.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.yzs.imageshowpickerview.ImageShowPickerBean;
import com.yzs.imageshowpickerview.ImageShowPickerListener;
import com.yzs.imageshowpickerview.ImageShowPickerView;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.ImageBean;
import com.zx.jgcomehome.jgcomehome.bean.LocationAddressBean;
import com.zx.jgcomehome.jgcomehome.bean.NewWorkerBean;
import com.zx.jgcomehome.jgcomehome.bean.UnitsBean;
import com.zx.jgcomehome.jgcomehome.utils.CashierInputFilter;
import com.zx.jgcomehome.jgcomehome.utils.Loader;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.SizeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so that getTakePhoto() and the takeSuccess/takeFail/takeCancel
 * callbacks are available; the activity itself is the click listener for every tappable row.
 */
public class FindHelpActivity extends TakePhotoActivity implements View.OnClickListener {
    public static final int SELECTADDRESS = 100;
    public static final int GETSELECTADDRESS = 101;
    private int type = 1;
    private TextView timeTv, workerNameTv, unitTv, addressTv;
    private LinearLayout styleLL, priceLL;
    private EditText titleEt, contentEt, nameEt, addressInfoEt, phoneEt, priceEt;
    private ImageShowPickerView pickerView; // 图片选择
    /**
     * Entries line up by index with the images shown in pickerView, because updataPic appends to
     * both together and the delete callback removes the same position from this list.
     */
    private List<String> picName = new ArrayList<>();   // 图片地址的集合
    /**
     * province_id starts at -1 and city_id and area_id at 0; all three are set only by the map
     * result, together with addressInfo, so the address check before publishing ensures they hold
     * map values.
     */
    private int province_id = -1, city_id, area_id;
    private String name = "", desc = "", money = "", address = "--", image;
    /**
     * lng starts empty and is the flag the worker row tests to know an address was chosen; lat
     * stays null until then; taketime and addressInfo stay empty until their pickers return, which
     * the publish checks rely on.
     */
    private String true_name, mob_phone, taketime = "", lat, lng = "", addressInfo = "", areaInfo = "",
            goods_tech_name, goods_tech_sex, goods_tech_age, goods_tech_sage, goods_tech_edu, newAddressInfo;
    private Intent intent;
    private String classId;
    /**
     * An empty tech_id means no worker is chosen, and then a price is required; goodsId and
     * tech_id are set together by the worker result and cleared together by the default row.
     */
    private String unit = "", tech_id = "", goodsId = "";// 选择单位
    /**
     * Stays null until the unit list loads, so the unit row ignores taps before then.
     */
    private OptionPicker picker;//计费单位的选择器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_help);
        // Passed to the worker screen as "id" and sent with the order as class_id.
        classId = getIntent().getStringExtra("classId");

        findViewById();

        // Asynchronous; the billing unit picker is only created inside its success callback.
        initUnitsHttp();

    }

    /**
     * A no-argument overload, separate from the framework's findViewById(int): it registers the
     * row listeners, caches views, prefills name and phone from stored preferences and sets up the
     * price filter and the image picker.
     */
    private void findViewById() {
        findViewById(R.id.select_style_ll).setOnClickListener(this);
        findViewById(R.id.defult_ll).setOnClickListener(this);
        findViewById(R.id.publish_tv).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.selecttime_ll).setOnClickListener(this);
        findViewById(R.id.location_ll).setOnClickListener(this);
        findViewById(R.id.unit_ll).setOnClickListener(this);
        findViewById(R.id.getworker_ll).setOnClickListener(this);    // 选择技工

        styleLL = findViewById(R.id.style_ll);
        priceLL = findViewById(R.id.price_ll);
        timeTv = findViewById(R.id.time_tv);
        workerNameTv = findViewById(R.id.getworker_tv);
        unitTv = findViewById(R.id.unit_tv);
        addressTv = findViewById(R.id.address_tv);

        titleEt = findViewById(R.id.title_et);
        contentEt = findViewById(R.id.conent_et);
        nameEt = findViewById(R.id.name_et);
        addressInfoEt = findViewById(R.id.addressinfo_et);
        // The nickname is copied in only when the stored value is non-empty.
        if (!"".equals(ShareprefaceUtils.readNickname(this))){
            nameEt.setText(ShareprefaceUtils.readNickname(this));
        }
        phoneEt = findViewById(R.id.phone_et);
        phoneEt.setText(ShareprefaceUtils.readPhone(this));
        priceEt = findViewById(R.id.price_et);

        InputFilter[] filters = {new CashierInputFilter()};
        priceEt.setFilters(filters);

        pickerView = findViewById(R.id.it_picker_view);
        int widthPx = SizeUtils.getWidth(this);
        int widthDp = SizeUtils.dp2px(this,10f);
        // Thumbnail size is the getWidth value minus the dp2px(10) value and 80, split five ways;
        // for example, values of 1080 and 30 give (1080 - 30 - 80) / 5 = 194.
        int width = (widthPx - widthDp - 80) / 5;
        pickerView.setmPicSize(width);
        pickerView.setImageLoaderInterface(new Loader());
        pickerView.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum) {
            }

            @Override
            public void addOnClickListener(int size) { // 选择图片
                updataPicDialog();
            }

            @Override
            public void delOnClickListener(int position, int remainNum) {
                // Removing the same position keeps picName aligned with the images the picker
                // still shows.
                picName.remove(position);
            }
        });
        // Called after the size, loader and listener are set so the picker renders with them.
        pickerView.show();
    }

    /**
     * A new SimpleDateFormat is built on each call, using the default locale and time zone.
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
        return sdf1.format(date);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getworker_ll:
                // Choosing a worker needs the location, which is passed on as lat/lng, so the row
                // is gated on lng, set only by a map result; request code 100 is matched with
                // result 101 in onActivityResult.
                if (!"".equals(lng)){
                    intent = new Intent(FindHelpActivity.this, NewWorkerActivity.class);
                    intent.putExtra("id", classId);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivityForResult(intent, 100);
                }else {
                    Toast.makeText(this,"请先选择地址",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.select_style_ll:
                // Toggles only between VISIBLE and GONE; a panel in any other state is left as it
                // is.
                if (styleLL.getVisibility() == View.VISIBLE) {
                    styleLL.setVisibility(View.GONE);
                } else if (styleLL.getVisibility() == View.GONE) {
                    styleLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.defult_ll:
                // Falling back to system assignment clears every worker field and shows the price
                // row again, so a price becomes required once more.
                workerNameTv.setText("选择技工,否则系统随机指定");
                goods_tech_name = "";
                goods_tech_sex = "";
                goods_tech_age = "";
                goods_tech_sage = "";
                goods_tech_edu = "";
                goodsId = "";
                tech_id = "";
                styleLL.setVisibility(View.GONE);
                priceLL.setVisibility(View.VISIBLE);
                break;
            case R.id.publish_tv:
                // All fields are re-read on each tap; the first failing check shows its toast and
                // stops, and publishHttp runs only when every check passes.
                name = titleEt.getText().toString();
                desc = contentEt.getText().toString();
                money = priceEt.getText().toString();
                mob_phone = phoneEt.getText().toString();
                true_name = nameEt.getText().toString();
                newAddressInfo = addressInfoEt.getText().toString();
                // The phone must be exactly 11 characters long; its content is not otherwise
                // checked here.
                if (mob_phone.length() != 11) {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (true_name.equals("")) {
                    Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (desc.equals("")) {
                    Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
                } else if (addressInfo.equals("")) {
                    Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                } else if (taketime.equals("")) {
                    Toast.makeText(this, "请填写预约时间", Toast.LENGTH_SHORT).show();
                } else if (money.equals("") && "".equals(tech_id)) {
                    Toast.makeText(this, "请填写价钱", Toast.LENGTH_SHORT).show();
                }  else if (taketime.equals("")) {
                    Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                } else {
                    publishHttp();
                }
                break;
            case R.id.selecttime_ll:
                // The selected time is stored once as formatted text, which is both shown and sent
                // as maketime.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        taketime = dateToString(date, "yyyy-MM-dd HH:mm:ss");
                        timeTv.setText(taketime);
                    }
                }).build();
                // Preselects the current moment.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.location_ll:
                // Request code 104; only result code 103 from the map screen is processed.
                startActivityForResult(new Intent(this, MapActivity.class), 104);
                break;
            case R.id.unit_ll:
                // 计费单位尚未加载完成时不弹出
                if (picker != null) {
                    picker.show();
                }
                break;
        }
    }

    /**
     * Shows a bottom dialog offering camera, album or cancel; the result of a chosen photo arrives
     * in takeSuccess.
     */
    private void updataPicDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // show() comes before the window's content is replaced, because an AlertDialog installs
        // its own layout when first shown and would cover a view set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);//设置外部触摸有效
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.postcard_updatapic_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        WindowManager.LayoutParams params = window.getAttributes();
        // Matching the parent width makes the bottom-anchored dialog span the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        TextView photograph_tv = window.findViewById(R.id.photograph_tv);
        TextView album_tv = window.findViewById(R.id.album_tv);
        TextView exit_tv = window.findViewById(R.id.exit_tv);

        photograph_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each capture gets a fresh file under temp/ in external storage, named by the
                // current milliseconds, with parent folders created first; its Uri is the target
                // TakePhoto crops into.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);

                getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });
        album_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);

                getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
                alertDialog.dismiss();
            }
        });
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private CropOptions getCropOptions() {
        int height = Integer.parseInt("" + getResources().getDisplayMetrics().widthPixels);
        int width = Integer.parseInt("" + getResources().getDisplayMetrics().heightPixels);

        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        // Uses TakePhoto's built-in cropper rather than another app.
        builder.setWithOwnCrop(true);
        return builder.create();
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // Only the first image of the result is used, and the upload sends the file at its
        // original path.
        File file = new File(result.getImages().get(0).getOriginalPath());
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
     * Uploads one image as a multipart post with the token and type "3". On code 200 the local
     * path is added to the picker and the server filename to picName in the same step, keeping
     * their indexes equal. Any other code shows the server message.
     */
    private void updataPic(final File file) {    //上传图片

        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://backend.example/port/upload")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("file", file)
                .params("type", "3")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                pickerView.addData(new ImageBean(file.getPath()));
                                picName.add(jsonObject.getJSONObject("data").getString("filename"));
                            } else {
                                // A false token flag means the session is invalid: the stored
                                // login is cleared and the SMS login screen opened.
                                if (!jsonObject.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(FindHelpActivity.this);
                                    startActivity(new Intent(FindHelpActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(FindHelpActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the loading dialog closes even when the
                        // reply cannot be parsed.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(FindHelpActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds the image parameter as JSON array text by hand. Zero names give [], one gives ["a"],
     * and for a, b, c the loop yields ["a", then "b", then "c"], ending as ["a","b","c"].
     */
    private void publishHttp() {
        image = "";
        if (picName.size() == 0) {
            image = "[]";
        } else if (picName.size() == 1) {
            image = "[" + "\"" + picName.get(0) + "\"]";
        } else {
            for (int i = 0; i < picName.size(); i++) {
                if (i == 0) {
                    image = "[\"" + picName.get(i) + "\",";
                } else if (i == picName.size() - 1) {
                    image += "\"" + picName.get(i) + "\"]";
                } else {
                    image += "\"" + picName.get(i) + "\",";
                }
            }
        }

        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        // Sends every form field plus the worker fields, which are empty strings when the default
        // row was chosen.
        OkGo.<String>post("https://backend.example/port/order_user/insert")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("name", name)
                .params("class_id", classId)
                .params("desc", desc)
                .params("money", money)
                .params("image", image)
                .params("true_name", true_name)
                .params("province_id", province_id)
                .params("area_id", area_id)
                .params("city_id", city_id)
                .params("area_info", areaInfo)
                .params("address", address)
                .params("mob_phone", mob_phone)
                .params("maketime", taketime)
                .params("house", newAddressInfo)
                .params("lng", lng)
                .params("lat", lat)
                .params("units", unit)
                .params("goods_tech_name", goods_tech_name)
                .params("goods_tech_sex", goods_tech_sex)
                .params("goods_tech_age", goods_tech_age)
                .params("goods_tech_sage", goods_tech_sage)
                .params("goods_tech_edu", goods_tech_edu)
                .params("tech_id", tech_id)
                .params("goods_id", goodsId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // On success the order id and the server's money value are passed
                                // to PayActivity; the server message is shown in both branches.
                                String orderId = jsonObject.getJSONObject("data").getString("order_id");
                                String order_sn = jsonObject.getJSONObject("data").getString("order_sn");
                                String money = jsonObject.getJSONObject("data").getString("money");
                                intent = new Intent(FindHelpActivity.this, PayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("money", money);
                                startActivity(intent);
                            } else {
                                // The isNull check keeps a reply without a token flag from
                                // throwing.
                                if (!jsonObject.isNull("token") && !jsonObject.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(FindHelpActivity.this);
                                    startActivity(new Intent(FindHelpActivity.this, SmsLoginActivity.class));
                                }
                            }
                            Toast.makeText(FindHelpActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch so the dialog closes even when parsing fails.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(FindHelpActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Map result: the region ids come from dataBean, "addressinfo" is only shown, "address"
        // and "areaInfo" are submitted, and setting lng here unlocks worker selection.
        if (requestCode == 104 && 103 == resultCode) {   // 地址选择   -  定位
            LocationAddressBean.DataBean dataBean = (LocationAddressBean.DataBean) data.getSerializableExtra("dataBean");
            addressInfo = data.getStringExtra("addressinfo");//保存的地址，用来在本页面显示
            addressTv.setText(addressInfo);
            address = data.getStringExtra("address");
            areaInfo = data.getStringExtra("areaInfo");//保存的地址，用来提交

            province_id = dataBean.getProvince_id();
            city_id = dataBean.getCity_id();
            area_id = dataBean.getArea_id();

            // Coordinates become decimal text, e.g. 30.5 gives "30.5"; a missing extra gives
            // "-1.0".
            lat = data.getDoubleExtra("lat", -1) + "";
            lng = data.getDoubleExtra("lon", -1) + "";
        } else if (100 == requestCode && 101 == resultCode) {
            // Worker result: the tech fields are copied and the numeric ids turned into text with
            // + "".
            NewWorkerBean.DataBean.TechListBean worker = (NewWorkerBean.DataBean.TechListBean) data.getSerializableExtra("worker");
            goods_tech_name = worker.getGoods_tech_name();
            goods_tech_sex = worker.getGoods_tech_sex();
            goods_tech_age = worker.getGoods_tech_age();
            goods_tech_sage = worker.getGoods_tech_sage();
            goods_tech_edu = worker.getGoods_tech_edu();
            goodsId = worker.getGoods_id() + "";
            tech_id = worker.getTech_id() + "";

            // Clearing the price keeps money empty, which the publish check allows once tech_id is
            // set.
            priceEt.setText("");
            priceLL.setVisibility(View.GONE);

            workerNameTv.setText(goods_tech_name);
            styleLL.setVisibility(View.GONE);
        }
    }

    private void initUnitsHttp() {
        // The token goes in the query string. On 200 the body is parsed again with fastjson into
        // UnitsBean and the list is turned into the picker's array; on 400 a false token flag
        // forces a new login. Any other code is ignored, and no loading dialog is shown.
        OkGo.<String>get("https://backend.example/port/goods/units?token=" + ShareprefaceUtils.readToken(this))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("message");
                            if (code == 200) {
                                UnitsBean unitsBean = JSON.parseObject(response.body(), UnitsBean.class);
                                String[] units = unitsBean.getData().toArray(new String[unitsBean.getData().size()]);
                                init(units);
                            } else if (code == 400){
                                if (!jsonObject.isNull("token") && !jsonObject.getBoolean("token")){
                                    ShareprefaceUtils.clearLogin(FindHelpActivity.this);
                                    startActivity(new Intent(FindHelpActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(FindHelpActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(FindHelpActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void init(String[] units) {
        // Runs on each successful unit load and replaces any earlier picker.
        picker = new OptionPicker(this, units);
        picker.setCanceledOnTouchOutside(false); //点击空白处时不关闭选择器
        picker.setDividerRatio(0);

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {  // 选中计费单位后的回调
            @Override
            public void onOptionPicked(int index, String item) {
                // The chosen unit is stored for the units parameter and shown; if none is picked,
                // unit stays empty and publishing does not check it.
                unit = item;
                unitTv.setText(item);
            }
        });
    }


}
