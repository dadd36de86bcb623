package com.cytevia.ushare_java.pay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付：微信支付通过微信开放平台 SDK
 */
public class UPayUtil {

    private static IWXAPI wxApi;

    /**
     * 向微信注册应用，之后才能发起微信支付
     */
    public static void initWeChatPay(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }
}
