/*
 * Sets up the Umeng SDK and its per-platform keys from string resources, and translates the
 * integer platform codes used by UMShare and UMLogin into SHARE_MEDIA values. init calls
 * UMConfigure.init and then registers QQ, Sina and WeChat, each only when all of its resources
 * resolve to non-empty strings. UMShare and UMLogin call getEnumByType and isInstall before every
 * share or login.
 */
package com.cytevia.ushare_java;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.cytevia.ushare_java.pay.UPayUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UshareConfig {

    public static final String TAG = "UshareConfig";


    public static void init(@NonNull Context context,String wx, boolean logEnabled) {
        // Switches to the application context when one exists, so the SDK does not hold on to an
        // activity passed in by the caller.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        String umeng_appkey = getString(context, R.string.umeng_appkey);
        String umeng_secret = getString(context, R.string.umeng_secret);
        String XX= wx;

        // wx is passed as the channel argument, and a missing or empty umeng_secret is sent as
        // null rather than as an empty string.
        UMConfigure.init(context, umeng_appkey, XX, UMConfigure.DEVICE_TYPE_PHONE, TextUtils.isEmpty(umeng_secret) ? null : umeng_secret);

        UMConfigure.setLogEnabled(false);

        //QQ平台
        initQQZone(context);
        //新浪平台
        initSina(context);
        //微信平台
        initWeChat(context);
    }

    private static void initWeChat(Context context) {
        String wx_app_id = getString(context, R.string.wx_app_id);
        String wx_app_secret = getString(context, R.string.wx_app_secret);
        if (TextUtils.isEmpty(wx_app_id) || TextUtils.isEmpty(wx_app_secret)) {
            return;
        }
        PlatformConfig.setWeixin(wx_app_id, wx_app_secret);
        // WeChat pay is initialized with the same app id, and only when both WeChat values are
        // present.
        UPayUtil.initWeChatPay(context, wx_app_id);
    }

    private static void initSina(Context context) {
        String sina_app_key = getString(context, R.string.sina_app_key);
        String sina_app_secret = getString(context, R.string.sina_app_secret);
        String sina_app_redirectUrl = getString(context, R.string.sina_app_redirectUrl);

        // All three Sina values are required; if any one is missing, Sina is not registered at
        // all.
        if (TextUtils.isEmpty(sina_app_key) || TextUtils.isEmpty(sina_app_secret) ||TextUtils.isEmpty(sina_app_redirectUrl)) {
            return;
        }


        PlatformConfig.setSinaWeibo(sina_app_key, sina_app_secret,sina_app_redirectUrl);
    }

    private static void initQQZone(@NonNull Context context) {
        String qq_app_id = getString(context, R.string.qq_app_id);
        String qq_app_key = getString(context, R.string.qq_app_key);
        if (TextUtils.isEmpty(qq_app_id) || TextUtils.isEmpty(qq_app_key)) {
            return;
        }
        PlatformConfig.setQQZone(qq_app_id, qq_app_key);
    }

    /**
     * Returns null instead of throwing when the id has no resource. The init helpers'
     * TextUtils.isEmpty checks treat that null like an empty value.
     */
    @Nullable
    private static String getString(@NonNull Context context, @StringRes int resId) {
        try {
            return context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Codes 0 to 3 map to QQ, WeChat, WeChat Moments and Sina. Any other value, for example 4 or
     * -1, falls through the switch and returns null, which UMShare and UMLogin treat as an unknown
     * type.
     */
    @Nullable
    public static SHARE_MEDIA getEnumByType(int type) {
        SHARE_MEDIA enumByType = null;

        switch (type) {
            case 0:
                enumByType = SHARE_MEDIA.QQ;
                break;
            case 1:
                enumByType = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                enumByType = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                enumByType = SHARE_MEDIA.SINA;
                break;
        }
        return enumByType;
    }

    /**
     * An unknown type would pass null on to UMShareAPI.isInstall, but UMShare and UMLogin call
     * this only after getEnumByType has returned non-null.
     */
    public static boolean isInstall(Activity activity, int type) {
        return UMShareAPI.get(activity).isInstall(activity, getEnumByType(type));
    }
}
