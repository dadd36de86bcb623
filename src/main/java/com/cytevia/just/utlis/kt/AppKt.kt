package com.cytevia.just.utlis.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.getVersionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode

fun Context.getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * 升级到新版本：交给系统打开安装包地址 [path] 下载。
 * 强制升级时以 [requestCode] 等待返回（由界面的 onActivityResult 决定继续或退出），否则直接 [next]
 */
fun Activity.upgradeVersion(requestCode: Int, versionCode: Int, versionName: String?, md5: String?, content: String?,
                            force: Boolean, path: String?, created: String?, next: () -> Unit) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(path ?: ""))
    if (force) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
        next()
    }
}
