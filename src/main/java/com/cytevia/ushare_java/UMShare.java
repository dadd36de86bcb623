/*
 * Publishes a web link to QQ, WeChat, WeChat Moments or Sina Weibo through Umeng's ShareAction.
 * Three overloads differ only in how the link card's title and thumbnail are supplied: a drawable
 * resource with a fixed title and description, a caller-provided Bitmap, or an image path. Each
 * follows the same sequence: it resolves the integer type with UshareConfig.getEnumByType, returns
 * on an unknown type or a missing client, builds a UMWeb and calls share(). The start, result and
 * cancel callbacks do nothing, while errors are logged and also toasted when they carry a message.
 */
package com.cytevia.ushare_java;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cytevia.just.utlis.kt.DataKtKt;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShare {

    /**
     * Shares url with a fixed title and description, using the drawable resource id res as the
     * thumbnail.
     */
    public static void share(final Activity activity, final int type, int res, String url) {
        SHARE_MEDIA enumByType = UshareConfig.getEnumByType(type);
        if (enumByType==null) {
            Log.e("UshareConfig", "share: ShareType 不匹配");
            return;
        }

        // Only SINA, QQ and WEIXIN are checked for an installed client. Type 2 (WEIXIN_CIRCLE)
        // matches none of these three conditions, so it goes on to share without an install test.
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



        // The variable is named bitmap but holds a UMWeb link card: the url plus title, thumbnail
        // and description.
        UMWeb bitmap = new UMWeb(url);
        bitmap.setTitle("犀鸟");
        bitmap.setThumb(new UMImage(activity, res));
        bitmap.setDescription("犀鸟，一个属于自己的知识,是一款提供高品质的手机阅读应用");

        // The listener captures the final activity parameter so that onError can show a toast on
        // it.
        new ShareAction(activity).setPlatform(enumByType)
                .withMedia(bitmap)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // getMessage() may return null. TextUtils.isEmpty treats null and ""
                        // alike, so the log line is always written but the toast appears only for
                        // a non-empty message.
                        String message = throwable.getMessage();
                        Log.e("UshareConfig", "onError: " + message);

                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }

    /**
     * Same flow as the resource overload, but the title comes from the caller and the thumbnail is
     * built from the given Bitmap.
     */
    public static void share(final Activity activity, final int type, String title, Bitmap bitmap, String url) {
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




        UMWeb web = new UMWeb(url);
        web.setThumb(new UMImage(activity, bitmap));
        web.setTitle(title);
        // The description is a single space rather than empty, and the path-based overload below
        // does the same.
        web.setDescription(" ");

        new ShareAction(activity).setPlatform(enumByType)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        String message = throwable.getMessage();
                        Log.e("UshareConfig", "onError: " + message);

                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }

    /**
     * Same flow as the other overloads, but the thumbnail comes from an image path, with a
     * fallback when that path is null or empty.
     */
    public static void share(final Activity activity, final int type, String title, String imagePath, String url) {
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





        UMWeb bitmap = new UMWeb(url);
        // A non-empty path goes through DataKtKt.addPrefixPath before it becomes the thumbnail.
        // With no path, type 0 (QQ) gets the bundled c38_touxiang mipmap, and any other type gets
        // an image built from an empty string.
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap.setThumb(new UMImage(activity,DataKtKt.addPrefixPath(imagePath)));
        }  else {
            if (type==0) {
                bitmap.setThumb(new UMImage(activity, R.mipmap.c38_touxiang));
            }else  {
                bitmap.setThumb(new UMImage(activity, ""));
            }
        }

        bitmap.setTitle(title);
        bitmap.setDescription(" ");

        new ShareAction(activity).setPlatform(enumByType)
                .withMedia(bitmap)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        String message = throwable.getMessage();
                        Log.e("UshareConfig", "onError: " + message);

                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

    }


}
