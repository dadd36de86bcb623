/*
 * Starts WeChat and Alipay payments and reports outcomes as an app-local broadcast. weChatPay
 * turns the server parameters into a JSONObject, initialises the shared wxApi from its appid when
 * needed, checks that WeChat is installed and sends a PayReq. Every failure up to and including
 * the send broadcasts PAY_FAILED, while a request that is sent broadcasts nothing here. aliPay
 * runs PayTask on a background thread and hands the raw result map to a callback on the main
 * thread; the one-argument form maps that result onto the broadcast codes.
 */
package com.cytevia.ushare_java.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 支付：微信支付通过微信开放平台 SDK，支付宝支付通过支付宝 SDK（PayTask）。
 * 支付结果以广播 {@link #ACTION_PAY_RESULT} 发出，{@link #EXTRA_PAY_RESULT} 为 0 成功、-1 失败、-2 取消
 * （与微信的 errCode 一致）；支付宝支付也可直接交给调用者的回调。
 */
public class UPayUtil {

    /**
     * 支付结果的广播
     */
    public static final String ACTION_PAY_RESULT = "com.cytevia.ushare_java";

    public static final String EXTRA_PAY_RESULT = "payResult";

    public static final int PAY_SUCCEED = 0;
    public static final int PAY_FAILED = -1;
    public static final int PAY_CANCEL = -2;

    /**
     * Shared by all calls. It is set by initWeChatPay, either explicitly or lazily from the first
     * payment's appid, and is never reset.
     */
    private static IWXAPI wxApi;

    /**
     * 支付宝支付结果的回调，参数为支付宝返回的 resultStatus / result / memo，可交给 {@link PayResult}
     */
    public interface AliPayCallback {
        void onResult(Map<String, String> result);
    }

    /**
     * 向微信注册应用，之后才能发起微信支付
     */
    public static void initWeChatPay(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * 微信支付：[json] 为服务器返回的支付参数（appid、partnerid、prepayid、package、noncestr、timestamp、sign）
     */
    public static void weChatPay(Activity activity, JSONObject json) {
        // The order type defaults to 0.
        weChatPay(activity, json, 0);
    }

    /**
     * 微信支付：[data] 为服务器返回的支付参数（JSON 字符串、JSONObject 或 Gson 解析出的 Map），
     * [type] 为订单类型，随支付请求带回（extData）
     */
    public static void weChatPay(Activity activity, Object data, int type) {
        JSONObject json = toJson(data);
        if (json == null) {
            Toast.makeText(activity, "获取支付信息失败!", Toast.LENGTH_SHORT).show();
            sendPayResult(activity, PAY_FAILED);
            return;
        }
        String appId = json.optString("appid");
        // Registers lazily with the payment's own appid when no earlier init happened; with an
        // empty appid, wxApi stays null and the next check fails.
        if (wxApi == null && !TextUtils.isEmpty(appId)) {
            initWeChatPay(activity.getApplicationContext(), appId);
        }
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
            sendPayResult(activity, PAY_FAILED);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        // A missing package field falls back to Sign=WXPay.
        req.packageValue = json.optString("package", "Sign=WXPay");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        // The order type travels as a string, so 3 becomes "3".
        req.extData = String.valueOf(type);
        // A refused send is reported at once; otherwise nothing is broadcast here.
        if (!wxApi.sendReq(req)) {
            sendPayResult(activity, PAY_FAILED);
        }
    }

    /**
     * 支付宝支付，结果以广播发出
     */
    public static void aliPay(final Activity activity, String orderInfo) {
        aliPay(activity, orderInfo, new AliPayCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                // Status mapping: "9000" gives PAY_SUCCEED and "6001" gives PAY_CANCEL. Every
                // other value, including "8000" and the empty status from a null map, gives
                // PAY_FAILED.
                String status = new PayResult(result).getResultStatus();
                if (TextUtils.equals(status, "9000")) {
                    sendPayResult(activity, PAY_SUCCEED);
                } else if (TextUtils.equals(status, "6001")) {
                    sendPayResult(activity, PAY_CANCEL);
                } else {
                    sendPayResult(activity, PAY_FAILED);
                }
            }
        });
    }

    /**
     * 支付宝支付：在子线程调起支付，结果在主线程交给 [callback]
     */
    public static void aliPay(final Activity activity, final String orderInfo, final AliPayCallback callback) {
        // The Handler is bound to the main looper before the thread starts, so the callback runs
        // on the UI thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow returns, so it runs on its own thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback, the result is dropped.
                        if (callback != null) callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 发出支付结果的广播（微信的回调界面收到结果后也由此发出）
     */
    public static void sendPayResult(Context context, int result) {
        Intent intent = new Intent(ACTION_PAY_RESULT);
        // setPackage restricts delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PAY_RESULT, result);
        context.sendBroadcast(intent);
    }

    private static JSONObject toJson(Object data) {
        if (data instanceof JSONObject) return (JSONObject) data;
        try {
            // A string must be a complete JSON object; invalid text is caught and returns null.
            if (data instanceof String) return new JSONObject((String) data);
            // A Map, such as one Gson produced, is copied into a JSONObject; any other type,
            // including null, returns null.
            if (data instanceof Map) return new JSONObject((Map<?, ?>) data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
