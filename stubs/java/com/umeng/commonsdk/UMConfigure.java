// Stand-in for the UMeng common SDK (com.umeng.commonsdk), which is not served: keeps the app key
// the app registers; no statistics are sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
