/*
 * Shows a rotating image and a countdown label, then opens OrderActivity in a fresh task with from
 * "pay" and type 2. A background thread sends a message every second to a Handler on the main
 * thread, which decrements time and updates the label. When time reaches 0, the handler clears
 * flag to stop the thread and navigates. The back icon and the back key jump to the same screen at
 * once.
 */
package com.zx.jgcomehome.jgcomehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.utils.BaseActivity;

public class CountDownctivity extends BaseActivity {
    private TextView timeTv;
    /**
     * Starts at 6 and is decremented before display, so the first tick shows 5s and the sixth tick
     * reaches 0 and navigates.
     */
    private int time = 6;
    /**
     * Loop guard for the tick thread. It is cleared when the countdown ends, when the back key is
     * pressed and in onDestroy.
     */
    private boolean flag = true;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_downctivity);
        ImageView imageView = (ImageView) findViewById(R.id.circle_iv);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.startAnimation(operatingAnim);
        timeTv = (TextView) findViewById(R.id.time_tv);
        // The thread sleeps before each send, so the first label update comes about one second
        // after creation; until then the layout's own text is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag){
                    try {
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(CountDownctivity.this, OrderActivity.class);
                intent.putExtra("from","pay");
                // NEW_TASK together with CLEAR_TASK empties the current task, so OrderActivity
                // becomes its root and this screen and those before it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
    }

    /**
     * Created during field initialisation with no Looper argument, so it binds to the looper of
     * the thread building the activity (the main thread). That lets handleMessage update views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time -= 1;
            timeTv.setText("正在为您匹配合适的服务" + time + "s");

            // Equality with 0 means navigation fires on the single tick that brings time to 0.
            if (time == 0){
                //跳转到订单页面
                flag = false;
                intent = new Intent(CountDownctivity.this, OrderActivity.class);
                intent.putExtra("from","pay");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread sees the cleared flag when it next checks the loop condition, after its
        // current sleep.
        flag = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, and returning true consumes it, so the default back
        // behaviour (finishing this screen) does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            flag = false;
            intent = new Intent(CountDownctivity.this, OrderActivity.class);
            intent.putExtra("from","pay");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("type",2);
            startActivity(intent);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
