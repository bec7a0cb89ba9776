/*
 * Handles WeChat Pay results. It shows the pay_result layout and passes each incoming intent to
 * MyApp.iwxapi, which calls onResp. Only pay-type replies are acted on. The flag read by
 * ShareprefaceUtils.readRorP selects the follow-up: "r" just finishes, and "p" opens
 * CountDownctivity on success or OrderActivity on failure. The activity then finishes after any
 * pay reply.
 */
package com.zx.jgcomehome.jgcomehome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.R;
import com.zx.jgcomehome.jgcomehome.activity.CountDownctivity;
import com.zx.jgcomehome.jgcomehome.activity.OrderActivity;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private Intent intent;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_result);
    	// This toast shows each time the activity is created, before the SDK has delivered a
    	// result.
    	Toast.makeText(this, "回调", Toast.LENGTH_SHORT).show();
        MyApp.iwxapi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the reply being handled.
		setIntent(intent);
        MyApp.iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Replies of any other type are ignored and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// The flag is read once per branch; a value other than "r" or "p" starts no
				// screen, and only the toast and the final finish run.
				if("r".equals(ShareprefaceUtils.readRorP(this))) {
					finish();
				}  else if("p".equals(ShareprefaceUtils.readRorP(this))) {
                    intent = new Intent(this, CountDownctivity.class);
                    startActivity(intent);
                }
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				
			}else{

				if("r".equals(ShareprefaceUtils.readRorP(this))) {
					finish();
				}  else if("p".equals(ShareprefaceUtils.readRorP(this))) {
                    // On failure OrderActivity is started with from set to pay, so the receiving
                    // screen can tell it came from payment.
                    intent = new Intent(this, OrderActivity.class);
                    intent.putExtra("from","pay");
                    // NEW_TASK with CLEAR_TASK starts OrderActivity as the root of a fresh task,
                    // removing the activities that were in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
			// Runs for every pay reply, so the activity closes even on the "p" path after starting
			// the next screen.
			finish();
		}
	}
}
