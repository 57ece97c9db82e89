/*
 * Broadcast receiver that, on each broadcast it receives, creates a WeChat API instance and
 * registers this app under the id passed to registerApp.
 */
package com.elronor.rpapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信APP支付注册的
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);

// 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
