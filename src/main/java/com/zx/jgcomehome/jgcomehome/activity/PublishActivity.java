/*
 * A form where a merchant creates or edits a product: service modes, shops, name, description,
 * price, billing unit and photos. onCreate starts the shop list and unit list requests. In edit
 * mode, the shop list reply then loads the product so that its shops can be ticked. Each photo
 * taken or picked is cropped to 800x800 and uploaded at once, and its server file name is kept in
 * picName in step with the picker. Submit checks the form in a fixed order and posts everything to
 * one endpoint, closing on success.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.zx.jgcomehome.jgcomehome.adapter.SelectStoreAdapter;
import com.zx.jgcomehome.jgcomehome.bean.GoodsInfoBean;
import com.zx.jgcomehome.jgcomehome.bean.ImageBean;
import com.zx.jgcomehome.jgcomehome.bean.StoreListBean;
import com.zx.jgcomehome.jgcomehome.bean.UnitsBean;
import com.zx.jgcomehome.jgcomehome.utils.CashierInputFilter;
import com.zx.jgcomehome.jgcomehome.utils.Loader;
import com.zx.jgcomehome.jgcomehome.utils.LoadingUtils;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;
import com.zx.jgcomehome.jgcomehome.utils.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家发布商品（from "add"，带分类 classId）或编辑商品（from "change"，带商品 id）
 */
public class PublishActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * from picks add or edit mode. id is the product being edited and classId the category for a
     * new product; whichever the caller did not pass is null and is sent as it is.
     */
    private String from, id, classId;
    private EditText nameEt, describeEt, priceEt;
    private TextView unitTv;
    private CheckBox storeCb, visitCb, remoteCb;
    private ImageShowPickerView pickerView;
    /**
     * Must keep the same order as the picker's images, because a delete removes from both lists by
     * position.
     */
    private List<String> picName = new ArrayList<>();   // 已上传图片的文件名
    private SelectStoreAdapter adapter;
    /**
     * Replaced by the list from the shop reply. The adapter shows this same list object, so
     * setting isCheck on its items changes what the adapter draws.
     */
    private List<StoreListBean.DataBean.StoreBean> stores = new ArrayList<>();
    /**
     * Null until the units reply arrives; while it is null, tapping the unit row does nothing.
     */
    private String[] units;
    /**
     * Empty until a unit is picked or loaded for editing, and submit is refused while it is empty.
     */
    private String unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        from = getIntent().getStringExtra("from");
        id = getIntent().getStringExtra("id");
        classId = getIntent().getStringExtra("classId");
        // Calls the private no-argument helper below, which binds the views. It must run before
        // the requests start, because their callbacks use adapter, pickerView and the fields.
        findViewById();
        storeListHttp();
        unitsHttp();
        if ("change".equals(from)) {
            ((TextView) findViewById(R.id.title_tv)).setText("编辑商品");
        }
    }

    private void findViewById() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.unit_ll).setOnClickListener(this);
        findViewById(R.id.commite_tv).setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.name_et);
        describeEt = (EditText) findViewById(R.id.describe_et);
        priceEt = (EditText) findViewById(R.id.price_et);
        // CashierInputFilter limits what can be typed into the price field.
        InputFilter[] filters = {new CashierInputFilter()};
        priceEt.setFilters(filters);
        unitTv = (TextView) findViewById(R.id.unit_tv);
        storeCb = (CheckBox) findViewById(R.id.store_cb);
        visitCb = (CheckBox) findViewById(R.id.visit_cb);
        remoteCb = (CheckBox) findViewById(R.id.remote_cb);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectStoreAdapter();
        recyclerView.setAdapter(adapter);
        // 点选店铺，可多选
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped shop. The adapter position indexes stores directly because
                // both refer to the same list.
                stores.get(position).setCheck(!stores.get(position).isCheck());
                adapter.notifyDataSetChanged();
            }
        });

        pickerView = (ImageShowPickerView) findViewById(R.id.it_picker_view);
        pickerView.setImageLoaderInterface(new Loader());
        pickerView.setPickerListener(new ImageShowPickerListener() {
            @Override
            public void addOnClickListener(int remainNum) {
                selectPicDialog();
            }

            @Override
            public void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum) {
            }

            @Override
            public void delOnClickListener(int position, int remainNum) {
                // Removes the server file name at the position the picker deleted, keeping picName
                // in line with the images shown.
                picName.remove(position);
            }
        });
        pickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.unit_ll:
                // 计费单位尚未加载完成时不弹出
                if (units != null) {
                    new AlertDialog.Builder(this).setItems(units, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same units array the dialog was built from.
                            unit = units[which];
                            unitTv.setText(unit);
                        }
                    }).show();
                }
                break;
            case R.id.commite_tv:
                // Collects the ids of ticked shops. With none ticked the list is empty, which is
                // allowed when in-store service is off and is then sent as [].
                List<Integer> storeIds = new ArrayList<>();
                for (StoreListBean.DataBean.StoreBean store : stores) {
                    if (store.isCheck()) {
                        storeIds.add(store.getId());
                    }
                }
                // Checks run in this order and only the first failure is toasted: service mode,
                // shops when in-store is on, name, price, unit, and at least one photo. The
                // description is optional.
                if (!storeCb.isChecked() && !visitCb.isChecked() && !remoteCb.isChecked()) {
                    Toast.makeText(this, "请选择服务方式", Toast.LENGTH_SHORT).show();
                } else if (storeCb.isChecked() && storeIds.size() == 0) {
                    Toast.makeText(this, "请选择店铺", Toast.LENGTH_SHORT).show();
                } else if ("".equals(nameEt.getText().toString())) {
                    Toast.makeText(this, "请填写商品名称", Toast.LENGTH_SHORT).show();
                } else if ("".equals(priceEt.getText().toString())) {
                    Toast.makeText(this, "请填写价钱", Toast.LENGTH_SHORT).show();
                } else if ("".equals(unit)) {
                    Toast.makeText(this, "请选择计费单位", Toast.LENGTH_SHORT).show();
                } else if (picName.size() == 0) {
                    Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
                } else {
                    publishHttp(storeIds);
                }
                break;
        }
    }

    private void selectPicDialog() {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each pick gets a new file in a temp folder named by the current millisecond, so
                // earlier crops are not overwritten; mkdirs creates the folder the first time.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                // Both choices crop to 800 by 800 using the library's own crop screen. which 0 is
                // the camera item and 1 is the gallery item.
                CropOptions cropOptions = new CropOptions.Builder().setOutputX(800).setOutputY(800).setWithOwnCrop(true).create();
                if (which == 0) {
                    getTakePhoto().onPickFromCaptureWithCrop(imageUri, cropOptions);
                } else {
                    getTakePhoto().onPickFromGalleryWithCrop(imageUri, cropOptions);
                }
            }
        }).show();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image in the result is uploaded.
        updataPic(new File(result.getImages().get(0).getOriginalPath()));
    }

    /**
     * 上传图片
     */
    private void updataPic(final File file) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.upload_pic).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("file", file)
                .params("type", "6")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // The image is added to the picker only after the server accepts
                                // it, so the picker and picName always grow together. For example,
                                // two accepted uploads give two thumbnails and two file names at
                                // indexes 0 and 1.
                                pickerView.addData(new ImageBean(file.getPath()));
                                picName.add(jsonObject.getJSONObject("data").getString("filename"));
                            } else {
                                // getBoolean throws when token is missing, which skips the toast;
                                // the dialog still closes below.
                                if (!jsonObject.getBoolean("token")) {
                                    ShareprefaceUtils.clearLogin(PublishActivity.this);
                                    startActivity(new Intent(PublishActivity.this, SmsLoginActivity.class));
                                }
                                Toast.makeText(PublishActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(PublishActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 我的店铺
     */
    private void storeListHttp() {
        OkGo.<String>get(Url.store_list + "?token=" + ShareprefaceUtils.readToken(this) + "&status=0")
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        StoreListBean bean = JSON.parseObject(response.body(), StoreListBean.class);
                        // stores is replaced by the server's list, so the click handler and
                        // goodsInfoHttp work on the same objects the adapter shows.
                        stores = bean.getData().getStore();
                        adapter.setNewData(stores);
                        // 编辑时在店铺列表之后读取商品，以便勾选商品所在的店铺
                        if ("change".equals(from)) {
                            goodsInfoHttp();
                        }
                    } else if (code == 400) {
                        if (!jsonObject.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(PublishActivity.this);
                            startActivity(new Intent(PublishActivity.this, SmsLoginActivity.class));
                        }
                        Toast.makeText(PublishActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(PublishActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 计费单位
     */
    private void unitsHttp() {
        OkGo.<String>get(Url.UNITS + "?token=" + ShareprefaceUtils.readToken(this))
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        UnitsBean unitsBean = JSON.parseObject(response.body(), UnitsBean.class);
                        // The unit list is turned into an array because AlertDialog.setItems takes
                        // one, and the chosen index reads from it.
                        units = unitsBean.getData().toArray(new String[unitsBean.getData().size()]);
                    } else if (code == 400) {
                        // A missing or null token field skips the login reset but still shows the
                        // message.
                        if (!jsonObject.isNull("token") && !jsonObject.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(PublishActivity.this);
                            startActivity(new Intent(PublishActivity.this, SmsLoginActivity.class));
                        }
                        Toast.makeText(PublishActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(PublishActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 编辑时读取商品详情
     */
    private void goodsInfoHttp() {
        // Relies on stores already being loaded so that ticks can be restored; it is called only
        // from the shop list reply.
        OkGo.<String>get(Url.GOODSINFO + "?token=" + ShareprefaceUtils.readToken(this) + "&id=" + id)
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        GoodsInfoBean bean = JSON.parseObject(response.body(), GoodsInfoBean.class);
                        initGoods(bean);
                        JSONObject goods = jsonObject.getJSONObject("data").getJSONObject("goods");
                        // units is read from the raw JSON and sets the field that submit checks,
                        // along with its label.
                        unit = goods.getString("units");
                        unitTv.setText(unit);
                        // Wrapping the joined ids in commas makes contains match whole ids only.
                        // For store_id [3,12] the string is ",3,12,", so shop 12 matches ",12,"
                        // while shop 1 finds no ",1,".
                        String storeIds = "," + goods.getJSONArray("store_id").join(",") + ",";
                        for (StoreListBean.DataBean.StoreBean store : stores) {
                            store.setCheck(storeIds.contains("," + store.getId() + ","));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (code == 400) {
                        if (!jsonObject.getBoolean("token")) {
                            ShareprefaceUtils.clearLogin(PublishActivity.this);
                            startActivity(new Intent(PublishActivity.this, SmsLoginActivity.class));
                        }
                        Toast.makeText(PublishActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Toast.makeText(PublishActivity.this, "网络连接失败,请稍后重试.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initGoods(GoodsInfoBean bean) {
        nameEt.setText(bean.getData().getGoods().getName());
        describeEt.setText(bean.getData().getGoods().getDesc());
        // Joining with "" turns the money value into its string form for the price field.
        priceEt.setText("" + bean.getData().getGoods().getMoney());
        storeCb.setChecked(bean.getData().getGoods().getIs_store() == 1);
        visitCb.setChecked(bean.getData().getGoods().getIs_visit() == 1);
        remoteCb.setChecked(bean.getData().getGoods().getIs_remote() == 1);
        // 原有图片按路径原样提交
        picName.addAll(bean.getData().getGoods().getImage());
        for (String path : bean.getData().getGoods().getImage()) {
            // Existing images are shown from the server root plus their path, while picName keeps
            // the bare path; both lists are in the same order.
            pickerView.addData(new ImageBean(Url.ROOT + path));
        }
    }

    /**
     * 发布或修改商品
     */
    private void publishHttp(List<Integer> storeIds) {
        final Dialog loadingDialog = LoadingUtils.createLoadingDialog(this, "加载中...");
        OkGo.<String>post(Url.STOREPUBLISH).tag(this)
                .params("token", ShareprefaceUtils.readToken(this))
                .params("id", id)
                .params("class_id", classId)
                .params("store", JSON.toJSONString(storeIds))
                .params("name", nameEt.getText().toString())
                .params("desc", describeEt.getText().toString())
                .params("money", priceEt.getText().toString())
                .params("units", unit)
                .params("is_store", storeCb.isChecked() ? 1 : 0)
                .params("is_visit", visitCb.isChecked() ? 1 : 0)
                .params("is_remote", remoteCb.isChecked() ? 1 : 2)
                .params("image", JSON.toJSONString(picName))
                .params("lat", ShareprefaceUtils.readLat(this))
                .params("lng", ShareprefaceUtils.readLng(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getInt("code") == 200) {
                                // On success the screen closes, and the server message is still
                                // toasted after finish.
                                finish();
                            } else if (!jsonObject.getBoolean("token")) {
                                ShareprefaceUtils.clearLogin(PublishActivity.this);
                                startActivity(new Intent(PublishActivity.this, SmsLoginActivity.class));
                            }
                            Toast.makeText(PublishActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes after parsing whether or not parsing succeeded.
                        LoadingUtils.closeDialog(loadingDialog);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadingUtils.closeDialog(loadingDialog);
                        Toast.makeText(PublishActivity.this, "网络连接失败,请检查您的网络后重试.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
