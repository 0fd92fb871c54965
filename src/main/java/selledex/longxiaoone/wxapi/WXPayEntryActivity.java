package selledex.longxiaoone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageEvent;

/**
 * 微信支付结果回调
 * WeChat starts this screen with the result of a pay request. A successful payment is posted as a
 * MessageEvent, which closes the publishing screen; then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ConstantUrl.payappid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is a completed payment; -1 is an error and -2 a cancel by the user.
        if (resp.errCode == 0) {
            EventBus.getDefault().post(new MessageEvent("paid"));
        }
        finish();
    }
}
