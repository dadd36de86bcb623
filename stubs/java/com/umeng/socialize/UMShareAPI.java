// Stand-in for UMeng share and social sign-in (com.umeng.socialize), which is not served: a platform
// counts as installed when its app is installed on the phone, and signing in answers with the account
// of that app on this phone (its id made from the platform and the device id). No real accounts.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        if (media == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (!isInstall(activity, media)) {
            listener.onError(media, 2, new IllegalStateException("未安装应用或者应用版本不支持"));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> account = new HashMap<>();
        account.put("uid", media.name().toLowerCase() + "_" + device);
        account.put("name", media.name() + "_" + device);
        account.put("gender", "男");
        account.put("iconurl", "");
        account.put("accessToken", device);
        listener.onComplete(media, 2, account);
    }
}
