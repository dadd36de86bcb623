/*
 * Starts a third-party login by mapping an integer platform type to a Umeng SHARE_MEDIA value,
 * stopping early when the type is unknown or the QQ, WeChat or Sina client isn't installed, and
 * then handing off to ShareCallBackActivity. The caller receives the outcome in its own
 * onActivityResult under the request code it passed in.
 */
package com.cytevia.ushare_java;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cytevia.ushare_java.activity.ShareCallBackActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMLogin {

    /**
     * Key names held as static strings; the value of TYPE equals the extra name put on the launch
     * intent below.
     */
    public static String TYPE = "type";
    public static String UID = "uid";
    public static String NAME = "name";
    public static String GENDER = "gender";
    public static String ICONURL = "iconurl";
    public static String ACCESS_TOKEN = "access_token";

   public static void login(Activity activity, int type,int requestCode) {
       // This runs before the early returns, so even a rejected call leaves this setting on the
       // UMShareAPI instance for the activity.
       UMShareAPI.get(activity).setShareConfig(new UMShareConfig().isNeedAuthOnGetUserInfo(true));

      SHARE_MEDIA enumByType = UshareConfig.getEnumByType(type);
      if (enumByType==null) {
         Log.e("UshareConfig", "share: ShareType 不匹配");
         return;
      }

      if (enumByType.equals(SHARE_MEDIA.SINA)&&!UshareConfig.isInstall(activity,type)) {
         Toast.makeText(activity,"未安装应用或者应用版本不支持",Toast.LENGTH_SHORT).show();
         return;
      }
      if (enumByType.equals(SHARE_MEDIA.QQ)&&!UshareConfig.isInstall(activity,type)) {
         Toast.makeText(activity,"未安装应用或者应用版本不支持",Toast.LENGTH_SHORT).show();
         return;
      }
      if (enumByType.equals(SHARE_MEDIA.WEIXIN)&&!UshareConfig.isInstall(activity,type)) {
         Toast.makeText(activity,"未安装应用或者应用版本不支持",Toast.LENGTH_SHORT).show();
         return;
      }

      // Only the raw integer type travels in the intent, under the key "type"; whatever
      // ShareCallBackActivity returns comes back to the caller's onActivityResult with
      // requestCode.
      Intent intent =new Intent(activity, ShareCallBackActivity.class);
      intent.putExtra("type", type);
      activity.startActivityForResult(intent,requestCode);


   }

}
