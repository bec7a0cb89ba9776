/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent both pass the intent to the
 * shared MyApp.iwxapi, which reports the outcome through onResp. A successful login stores the
 * returned auth code with ShareprefaceUtils.writewxcode, and a successful share shows a toast.
 * Success, user cancel and auth denial all finish the activity.
 */
package com.zx.jgcomehome.jgcomehome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zx.jgcomehome.jgcomehome.MyApp;
import com.zx.jgcomehome.jgcomehome.utils.ShareprefaceUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Compared with resp.getType() to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(resp.getType() == RETURN_MSG_TYPE_LOGIN){
                    // 保存微信返回的授权code
                    String code = ((SendAuth.Resp) resp).code;
                    if (code != null) {
                        ShareprefaceUtils.writewxcode(WXEntryActivity.this, code);
                        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                } else if(resp.getType() == RETURN_MSG_TYPE_SHARE){
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                }
                // Finishes on success even when the type is neither login nor share.
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "操作取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
            // Any other error code leaves the activity open.
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this reply, not the one
        // the activity started with.
        setIntent(intent);
        MyApp.iwxapi.handleIntent(intent, this);
    }
}
