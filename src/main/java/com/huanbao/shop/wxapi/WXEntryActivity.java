/*
 * Receives WeChat's result intents, turns each response into a JSON string and passes it to the
 * single waiting WxHelper.callback, then clears it. onCreate handles the intent that launched it
 * and finishes at once; onNewIntent handles intents that arrive while the activity still exists.
 */
package com.huanbao.shop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.WxHelper;

/**
 * WeChat's result screen: answers the page's last WeChat call with what WeChat returned.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxHelper.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxHelper.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        JSONObject object = new JSONObject();
        try {
            // type, errCode and msg are always put; SendAuth answers add code and state, and
            // mini-program launches add extMsg.
            object.put("type", resp.getType());
            object.put("errCode", resp.errCode);
            object.put("msg", resp.errStr);
            if (resp instanceof SendAuth.Resp) {
                object.put("code", ((SendAuth.Resp) resp).code);
                object.put("state", ((SendAuth.Resp) resp).state);
            } else if (resp instanceof WXLaunchMiniProgram.Resp) {
                object.put("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
            }
        } catch (JSONException e) {
            // A JSONException keeps the keys already put, so the page may get a partial object.
            e.printStackTrace();
        }
        // Cleared after one use, so a later response with no call waiting is dropped rather than
        // answering an old request twice.
        if (WxHelper.callback != null) {
            WxHelper.callback.complete(object.toString());
            WxHelper.callback = null;
        }
    }
}
