/*
 * Hosts four tab fragments in one container, with a bottom bar whose taps swap the visible
 * fragment and restyle the tab icons and labels; a fifth bar item opens a popup instead. Fragment
 * setup and a version check against a server run only once location permission is granted, either
 * directly in onCreate or after the permission dialog returns. The field current holds the index
 * in fragmentList of the visible fragment, and both onClick and changeState rely on it. The back
 * key needs two presses within 2000 ms to exit.
 */
package com.zx.jgcomehome.jgcomehome;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zx.jgcomehome.jgcomehome.fragment.BuildingFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MainFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MessageFragment;
import com.zx.jgcomehome.jgcomehome.fragment.MineFragment;
import com.zx.jgcomehome.jgcomehome.utils.GetVersion;
import com.zx.jgcomehome.jgcomehome.utils.SelectTypePopWindow;
import com.zx.jgcomehome.jgcomehome.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when it sees
     * this value.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    private ImageView mainIv;//首页的图标按钮
    private ImageView buildingIv;//抢建的图标按钮
    private ImageView messageIv;//消息的图标按钮
    private ImageView mineIv;//我的的图标按钮
    private TextView mainTv;
    private TextView buildingTv;
    private TextView messageTv;
    private TextView mineTv;
    /**
     * Must match the order fragments are added in init: 0 main, 1 building, 2 message, 3 mine.
     */
    private int current = 0;//默认当前点击项是首页
    /**
     * Starts at 0, so on the first back press the current time minus 0 is far above 2000 and the
     * toast is shown instead of exiting.
     */
    private long firstTime = 0;
    /**
     * Stays null until init runs, which onClick checks before indexing into it.
     */
    private List<Fragment> fragmentList;
    private MainFragment mainFragment;
    private BuildingFragment buildingFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtil.setTransparentForImageViewInFragment(this, null);//透明状态栏
        // Click listeners are attached before the permission check, so taps can arrive even if
        // permission is denied; onClick guards for that.
        findViewById();//初始化控件
        //判断是否开启定位权限
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                        != PackageManager.PERMISSION_GRANTED){
            //没有开启定位权限，就需要开启权限
            ActivityCompat.requestPermissions(this,
                    new String[] {"android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"},BAIDU_READ_PHONE_STATE);
        }else {
            //开启定位权限
            init();//初始化fragment
            getVersion();//升级方法
        }
    }

    /**
     * This no-argument overload is separate from Activity.findViewById(int), which it calls for
     * each view id.
     */
    private void findViewById() {
        findViewById(R.id.main_ll).setOnClickListener(this);
        findViewById(R.id.building_ll).setOnClickListener(this);
        findViewById(R.id.publish_ll).setOnClickListener(this);
        findViewById(R.id.message_ll).setOnClickListener(this);
        findViewById(R.id.mine_ll).setOnClickListener(this);
        mainIv = (ImageView) findViewById(R.id.main_iv);
        buildingIv = (ImageView) findViewById(R.id.building_iv);
        messageIv = (ImageView) findViewById(R.id.message_iv);
        mineIv = (ImageView) findViewById(R.id.mine_iv);
        mainTv = (TextView) findViewById(R.id.main_tv);
        buildingTv = (TextView) findViewById(R.id.building_tv);
        messageTv = (TextView) findViewById(R.id.message_tv);
        mineTv = (TextView) findViewById(R.id.mine_tv);
    }

    private void init() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {//重建时系统恢复的旧页面先去掉, 下面换上新的
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        // getInstance is called afresh on every init, so the list always holds the instances added
        // below.
        mainFragment = MainFragment.getInstance();
        buildingFragment = BuildingFragment.getInstance();
        messageFragment = MessageFragment.getInstance();
        mineFragment = MineFragment.getInstance();
        fragmentList = new ArrayList<>();
        fragmentList.add(mainFragment);
        fragmentList.add(buildingFragment);
        fragmentList.add(messageFragment);
        fragmentList.add(mineFragment);
        // All four are added hidden in one transaction, and switching tabs later uses hide and
        // show rather than replace, so each fragment keeps its views and state while in the
        // background.
        getSupportFragmentManager().beginTransaction().add(R.id.main_framelayout,mainFragment).hide(mainFragment)
        .add(R.id.main_framelayout,buildingFragment).hide(buildingFragment).add(R.id.main_framelayout,messageFragment)
                .hide(messageFragment).add(R.id.main_framelayout,mineFragment).hide(mineFragment).commit();
        // Shown in a second commit, which makes the main tab visible to match the default current
        // value of 0.
        getSupportFragmentManager().beginTransaction().show(mainFragment).commit();
    }

    @Override
    public void onClick(View view) {
        // The publish item does not touch fragmentList, so it still works after the permission was
        // refused.
        if (fragmentList == null && view.getId() != R.id.publish_ll) {//拒绝了定位权限, 页面没有建立
            return;
        }
        switch (view.getId()){
            case R.id.main_ll://首页
                // The cast is guarded, so if the list order changed the title recolor would be
                // skipped while the tab still switches.
                if (fragmentList.get(0) instanceof MainFragment) {
                    ((MainFragment)fragmentList.get(0)).setTvTitleBackgroundColor(ContextCompat.getColor(this,R.color.newloginkuang));
                }
                // Hides whatever fragment current points at before showing the target, so exactly
                // one of the four stays visible.
                getSupportFragmentManager().beginTransaction().hide(fragmentList.get(current)).show(fragmentList.get(0)).commit();
                current = 0;
                changeState(current);
                break;
            case R.id.building_ll://抢建
                if (fragmentList.get(1) instanceof BuildingFragment) {
                    ((BuildingFragment)fragmentList.get(1)).setTvTitleBackgroundColor(ContextCompat.getColor(this,R.color.newloginkuang));
                }
                getSupportFragmentManager().beginTransaction().hide(fragmentList.get(current)).show(fragmentList.get(1)).commit();
                current = 1;
                changeState(current);
                break;
            case R.id.publish_ll://发布
                SelectTypePopWindow selectTypePopWindow = new SelectTypePopWindow(this);
                // The popup is anchored to the root view with id main, centered horizontally with
                // zero offsets.
                selectTypePopWindow.showAtLocation((View) findViewById(R.id.main),Gravity.CENTER_HORIZONTAL,0,0);
                break;
            case R.id.message_ll://消息
                if (fragmentList.get(2) instanceof MessageFragment) {
                    ((MessageFragment)fragmentList.get(2)).setTvTitleBackgroundColor(ContextCompat.getColor(this,R.color.newloginkuang));
                }
                getSupportFragmentManager().beginTransaction().hide(fragmentList.get(current)).show(fragmentList.get(2)).commit();
                current = 2;
                changeState(current);
                break;
            case R.id.mine_ll://我的
                if (fragmentList.get(3) instanceof MineFragment) {
                    ((MineFragment)fragmentList.get(3)).setTvTitleBackgroundColor(ContextCompat.getColor(this,R.color.minered));
                }
                getSupportFragmentManager().beginTransaction().hide(fragmentList.get(current)).show(fragmentList.get(3)).commit();
                current = 3;
                changeState(current);
                break;
            default:
                break;
        }

    }

    /**
     * The parameter shadows the field; all four tabs are reset to unpressed first, then only the
     * matching one is highlighted, and a value outside 0 to 3 leaves all four unpressed.
     */
    private void changeState(int current){
        mainIv.setImageResource(R.mipmap.main_btn_unpress1);
        buildingIv.setImageResource(R.mipmap.building_btn_unpress1);
        messageIv.setImageResource(R.mipmap.message_btn_unpress1);
        mineIv.setImageResource(R.mipmap.mine_btn_unpress1);
        mainTv.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        buildingTv.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        messageTv.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        mineTv.setTextColor(ContextCompat.getColor(this,R.color.text_black));
        switch (current){
            case 0:
                mainIv.setImageResource(R.mipmap.main_btn_press1);
                mainTv.setTextColor(ContextCompat.getColor(this,R.color.mainbottom_blue));
                break;
            case 1:
                buildingIv.setImageResource(R.mipmap.building_btn_press1);
                buildingTv.setTextColor(ContextCompat.getColor(this,R.color.mainbottom_blue));
                break;
            case 2:
                messageIv.setImageResource(R.mipmap.message_btn_press1);
                messageTv.setTextColor(ContextCompat.getColor(this,R.color.mainbottom_blue));
                break;
            case 3:
                mineIv.setImageResource(R.mipmap.mine_btn_press1);
                mineTv.setTextColor(ContextCompat.getColor(this,R.color.mainbottom_blue));
                break;
            default:
                break;
        }
    }

    private void getVersion() {
        // The request is tagged with this activity, letting OkGo look up or cancel it by that tag.
        OkGo.<String>get("https://port.app-server.example/port/index/version")
                .tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body is expected as an object with code, message and a data object
                    // holding version and url; a missing key makes getInt or getString throw the
                    // JSONException caught below.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        String version = jsonObject.getJSONObject("data").getString("version");
                        String url = jsonObject.getJSONObject("data").getString("url");
                        String localVersionName = GetVersion.getLocalVersionName(MainActivity.this);
                        // split takes a regular expression, so the dot is escaped to split on a
                        // literal dot.
                        String[] localParts = localVersionName.split("\\.");
                        String[] serverParts = version.split("\\.");
                        // Updates only when both versions have exactly three parts and the server
                        // one is higher, compared major, then minor, then patch. Local 1.2.9
                        // against server 1.3.0: majors equal, minor 3 is greater than 2, so the
                        // update runs. Against server 1.2.8 every test fails and nothing happens.
                        if (localParts != null && serverParts != null && localParts.length == 3 && serverParts.length == 3 &&
                                (Integer.valueOf(serverParts[0]) > Integer.valueOf(localParts[0]) ||
                                        Integer.valueOf(serverParts[0]) == Integer.valueOf(localParts[0])
                                                && Integer.valueOf(serverParts[1]) > Integer.valueOf(localParts[1]) ||
                                        Integer.valueOf(serverParts[0]) == Integer.valueOf(localParts[0])
                                                && Integer.valueOf(serverParts[1]) == Integer.valueOf(localParts[1])
                                                && Integer.valueOf(serverParts[2]) > Integer.valueOf(localParts[2]))) {
                            // Receives the server version and download url to handle the update.
                            UpdateManager updateManager = new UpdateManager(MainActivity.this, version, url);
                            updateManager.checkUpdateInfo();//调用更新方法
                        }
                    } else if (code == 400) {
                        // A 400 code shows the server's message text; any other code besides 200
                        // is dropped silently.
                        Toast.makeText(MainActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Network or HTTP failures only show a toast; no retry is made.
                Toast.makeText(MainActivity.this,"网络连接失败,请稍后重试.",Toast.LENGTH_SHORT).show();
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //比较两次系统时间的差值
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Example: a press at time t shows the toast and stores t; a second press at t plus
            // 1500 exits, while one at t plus 2500 shows the toast again and restarts the window.
            if (System.currentTimeMillis() - firstTime > 2000){
                Toast.makeText(this,"再次点击退出程序",Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }else {
                finish();
                // finish alone would only close this activity; System.exit ends the whole process
                // right after.
                System.exit(0);//使jVM完全退出
            }
            // Returning true consumes the back event so the default handling never runs for it.
            return true;//表示不在处理此消息
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case BAIDU_READ_PHONE_STATE:
                //如果请求到权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Runs the same setup that onCreate skipped while permission was missing; on
                    // refusal fragmentList stays null and only the publish item responds.
                    init();//初始化fragment
                    getVersion();//升级方法
                }else {
                    //拒绝定位权限
                    Toast.makeText(this,"您拒绝定位权限,暂时无法使用济公道家。",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
