/*
 * A short-lived activity that asks the share SDK for the user profile of the platform chosen by
 * the "type" extra, then ends at once. On success it returns RESULT_OK with the type and the uid,
 * name, gender, iconurl and accessToken values under UMLogin keys. On error it toasts the message,
 * and on cancel or an unknown type it finishes without a result.
 */
package com.cytevia.ushare_java.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cytevia.ushare_java.UMLogin;
import com.cytevia.ushare_java.UshareConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方授权登录：按 type 向对应平台取用户信息，以 {@link UMLogin} 的键返回给调用的界面
 */
public class ShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which is passed to getEnumByType like any other value.
        final int type = getIntent().getIntExtra("type", -1);
        SHARE_MEDIA media = UshareConfig.getEnumByType(type);
        if (media == null) {
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // A key absent from data yields a null extra.
                setResult(RESULT_OK, new Intent()
                        .putExtra(UMLogin.TYPE, type)
                        .putExtra(UMLogin.UID, data.get("uid"))
                        .putExtra(UMLogin.NAME, data.get("name"))
                        .putExtra(UMLogin.GENDER, data.get("gender"))
                        .putExtra(UMLogin.ICONURL, data.get("iconurl"))
                        .putExtra(UMLogin.ACCESS_TOKEN, data.get("accessToken")));
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                Toast.makeText(ShareCallBackActivity.this, "授权失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                // Finishing without setResult gives the caller RESULT_CANCELED, as on error.
                finish();
            }
        });
    }
}
