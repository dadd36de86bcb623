/*
 * Saves images into shared external storage so the gallery can show them. The URL overload
 * downloads on a background thread, writes the body to DCIM/Camera and toasts on the activity's UI
 * thread. The Bitmap overload writes a JPEG under the download cache's Camera folder, inserts the
 * bitmap into MediaStore, broadcasts a media scan and toasts on the calling thread.
 */
package com.hyphenate.easeui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SaveImageUtils {

    /**
     *  网络图片保存到相册目录 DCIM/Camera
     */
    public static void saveBmp2Gallery(final Activity activity, final String Url, final String picName) {
        // Network and file I/O run off the caller's thread, so this method returns before the
        // download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Url);
                    // 根据连接获取信息
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置超时的时间
                    conn.setConnectTimeout(5000);
                    // 设置请求的方式
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    int responseCode = conn.getResponseCode();
                    // Only an HTTP 200 reply writes the file and shows the toast; any other code
                    // ends the thread with nothing saved and no message.
                    if (responseCode == 200) {
                        // 获取服务器响应回来的数据
                        InputStream is = conn.getInputStream();
                        String saveDir = Environment.getExternalStorageDirectory() + File.separator
                                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                        // picName gets ".jpg" appended, so "cat" becomes DCIM/Camera/cat.jpg, and
                        // an existing file of that name is overwritten.
                        File file1 = new File(saveDir, picName + ".jpg");
                        FileOutputStream fos = new FileOutputStream(file1.toString());
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                        // stream.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        is.close();
                        fos.close();
                        fos.flush();

                        // A Toast has to be shown from the main thread, so it is posted back from
                        // the worker through the activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "图片下载成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or an unwritable directory, is only
                    // printed, and the user sees no toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     *  保存Bitmap图片并插入系统图库
     * 需要Bitmap对象 fileName
     */
    public static void saveBmp2Gallery(Context context, Bitmap bmp, String fileName) {

        // 首先保存图片
        String storePath = Environment.getDownloadCacheDirectory() + File.separator + "Camera" + File.separator;

        FileOutputStream fos = null;
        File file = null;
        String absolutePath =null;
        try {
            // fileName "x" yields Camera/x.jpg under the download cache directory.
            file = new File(storePath, fileName + ".jpg");
            absolutePath = file.toString();
            fos = new FileOutputStream(absolutePath );
            // Quality 100 asks the encoder for its highest JPEG quality.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            // Closing in finally releases the stream whether or not compress threw.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bmp, absolutePath, null);
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast asks the media scanner to index the written file so that gallery apps
        // list it.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        // This toast is made on the caller's thread, so the method must be called from a thread
        // with a Looper, normally the UI thread.
        Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
    }


}
