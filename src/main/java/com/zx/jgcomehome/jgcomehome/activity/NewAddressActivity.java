/*
 * Creates or edits a delivery address, depending on the integer "type" extra: 1 adds a new one,
 * and 2 edits the AddressListBean entry passed as the serializable "content" extra. The region is
 * picked in SelectAddressPopwindow, which reports the joined region text and three ids back
 * through getAddress into fields that both submit methods read. On commit, the name, detail and
 * phone fields and a chosen region are required; then a form POST goes to the add or edit endpoint
 * while a loading dialog is shown. A 200 reply closes the screen, and every parsed reply shows the
 * server message.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.bean.AddressListBean;
import com.zx.jgcomehome.jgcomehome.utils.GetAddressCallBack;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.SelectAddressPopwindow;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GetAddressCallBack so the region popup can push its selection back into this
 * activity.
 */
public class NewAddressActivity extends FragmentActivity implements View.OnClickListener, GetAddressCallBack {


    /**
     * Joined region text, from the popup or from the edited entry; sent as area_info.
     */
    private String address;
    /**
     * type defaults to -1 when no extra is given, and then commit does nothing. The three region
     * ids use -1 as "not chosen", but only oneInt is checked before submitting.
     */
    private int type, oneInt = -1, twoInt = -1, threeInt = -1;
    private TextView addressInfoTv, titleTv;
    private EditText addressInfoEt, nameEt, phoneEt, doorEt;
    /**
     * Set only in edit mode; addAddressEdit reads its address id.
     */
    private AddressListBean.DataBean.ListBean bean;
    /**
     * Filled only from the edited entry; adding sends the coordinates stored in preferences
     * instead.
     */
    private String lat,lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        // Read before the views are bound so initData can decide whether to prefill.
        type = getIntent().getIntExtra("type", -1);
        findViewById();
        initData();
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.selectaddress_ll).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        addressInfoTv = (TextView) findViewById(R.id.addressinfo_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        nameEt = (EditText) findViewById(R.id.name_et);
        addressInfoEt = (EditText) findViewById(R.id.addressinfo_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        doorEt = (EditText) findViewById(R.id.door_tv);
    }

    private void initData() {
        // Edit mode expects the "content" extra to be present. Every field is prefilled, and the
        // region ids are copied so the oneInt check passes without reopening the popup.
        if (type == 2) {
            bean = (AddressListBean.DataBean.ListBean) getIntent().getSerializableExtra("content");
            addressInfoTv.setText(bean.getArea_info());
            address = bean.getArea_info();
            nameEt.setText(bean.getTrue_name());
            addressInfoEt.setText(bean.getAddress());
            phoneEt.setText(bean.getMob_phone());
            // Prepending an empty string converts the house value to text before it is put in the
            // field.
            doorEt.setText(""+bean.getHouse());
            // The ids go into the same slots getAddress fills, and the submit methods send them as
            // province_id, area_id and city_id in that order.
            oneInt =bean.getProvince_id();
            twoInt =bean.getArea_id();
            threeInt =bean.getCity_id();
            lat =bean.getLat();
            lng =bean.getLng();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.selectaddress_ll:
                // A new popup is built on each tap and anchored to the root layout, centred
                // horizontally.
                SelectAddressPopwindow window = new SelectAddressPopwindow(this);
                window.setGetAddressCallBack(this);
                window.showAtLocation((View) findViewById(R.id.main_ll), Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.commite_tv:
                // Validation is identical in both modes and stops at the first failure, in the
                // order name, detail, phone, region; the door field is not checked. Only the final
                // call differs.
                if (type == 1) {
                    String name = nameEt.getText().toString();
                    String addressInfo = addressInfoEt.getText().toString();
                    String phone = phoneEt.getText().toString();
                    if (name.equals("")) {
                        Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (addressInfo.equals("")) {
                        Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    } else if (phone.equals("")) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (oneInt == -1) {
                        Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                    } else {
                        addAddress(name, addressInfo, phone);
                    }
                } else if (type == 2) {
                    String name = nameEt.getText().toString();
                    String addressInfo = addressInfoEt.getText().toString();
                    String phone = phoneEt.getText().toString();
                    if (name.equals("")) {
                        Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (addressInfo.equals("")) {
                        Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    } else if (phone.equals("")) {
                        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    } else if (oneInt == -1) {
                        Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                    } else {
                        addAddressEdit(name, addressInfo, phone);
                    }
                }
                break;
        }
    }

    /**
     * Sends the new address as form parameters, with is_default always "0". The coordinates come
     * from preferences, not from the chosen region.
     */
    private void addAddress(String name, String address_info, String mobile_photo) {
        String door = doorEt.getText().toString();
        // The dialog is closed in both callbacks. On success closeDialog sits after the try block,
        // so it still runs when the body fails to parse.
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.shop.example/port/address/add")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))//token
                .params("true_name", name)//姓名
                .params("province_id", oneInt)//一级id
                .params("area_id", twoInt)//二级id
                .params("city_id", threeInt)//三级id
                .params("area_info", address)//省市多级联合文字
                .params("address", address_info)//具体地址
                .params("mob_phone", mobile_photo)//手机号
                .params("is_default", "0")
                .params("lng", ShareprefaceUtils.readLng(NewAddressActivity.this))//经度
                .params("lat", ShareprefaceUtils.readLat(NewAddressActivity.this))//纬度
                .params("house",door)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            // Success closes the screen; the toast below still shows the server
                            // message.
                            if (code == 200) {
                                finish();
                            } else {
                                // The token flag is read only when present and non-null, so an
                                // ordinary validation error just shows the message. A false flag
                                // clears the stored login and opens SMS login while this screen
                                // stays open.
                                if (!json.isNull("token")) {
                                    if (!json.getBoolean("token")) {
                                        ShareprefaceUtils.clearLogin(NewAddressActivity.this);
                                        startActivity(new Intent(NewAddressActivity.this, SmsLoginActivity.class));
                                    }
                                }
                            }
                            // Runs for success and failure alike; a missing message key throws and
                            // skips the toast, but the dialog is still closed below.
                            Toast.makeText(NewAddressActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(NewAddressActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Sends the same form as addAddress plus address_id from the edited bean, so it relies on edit
     * mode having set bean.
     */
    private void addAddressEdit(String name, String address_info, String mobile_photo) {
        String door = doorEt.getText().toString();
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post("https://port.shop.example/port/address/edit")
                .tag(this)
                .params("token", ShareprefaceUtils.readToken(this))//token
                .params("true_name", name)//姓名
                .params("province_id", oneInt)//一级id
                .params("area_id", twoInt)//二级id
                .params("city_id", threeInt)//三级id
                .params("area_info", address)//省市多级联合文字
                .params("address", address_info)//具体地址
                .params("mob_phone", mobile_photo)//手机号
                .params("is_default", "0")
                .params("lng", lng)//经度
                .params("lat",lat)//纬度
                .params("address_id",bean.getAddress_id())
                .params("house",door)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            int code = json.getInt("code");
                            if (code == 200) {
                                finish();
                            } else {
                                if (!json.isNull("token")) {
                                    if (!json.getBoolean("token")) {
                                        ShareprefaceUtils.clearLogin(NewAddressActivity.this);
                                        startActivity(new Intent(NewAddressActivity.this, SmsLoginActivity.class));
                                    }
                                }
                            }
                            Toast.makeText(NewAddressActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(NewAddressActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called by the popup; overwrites the text and all three ids together so they describe one
     * selection. For example, a pick with ids 1, 10 and 100 stores oneInt 1, twoInt 10 and
     * threeInt 100.
     */
    @Override
    public void getAddress(String address, int oneInt, int twoInt, int threeInt) {
        addressInfoTv.setText(address);
        this.address = address;
        this.oneInt = oneInt;
        this.twoInt = twoInt;
        this.threeInt = threeInt;
    }
}
