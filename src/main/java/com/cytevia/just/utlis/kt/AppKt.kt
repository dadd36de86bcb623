/*
 * Activity and Context extensions for version checks, update hand-off, dialing and runtime
 * permissions, plus JvmName wrappers so Java can call the same code.
 */
package com.cytevia.just.utlis.kt

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.cytevia.just.base.BaseJustActivity

/**
 * Both functions read the installed package's own PackageInfo; getVersionName gives an empty
 * string when versionName is null.
 */
fun Context.getVersionCode(): Int = packageManager.getPackageInfo(packageName, 0).versionCode

fun Context.getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

/**
 * 升级到新版本：[versionCode] 不比本应用新时只执行 [next]；否则交给系统打开安装包地址 [path] 下载。
 * 强制升级时以 [requestCode] 等待返回（由界面的 onActivityResult 决定继续或退出），否则直接 [next]
 */
fun Activity.upgradeVersion(requestCode: Int, versionCode: Int, versionName: String?, md5: String?, content: String?,
                            force: Boolean, path: String?, created: String?, next: () -> Unit) {
    // Example: a server versionCode of 12 against an installed 10 opens path, while 10 or lower
    // runs next right away.
    if (versionCode <= getVersionCode()) return next()
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(path ?: ""))
    if (force) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
        next()
    }
}

/**
 * 打开拨号界面，号码为 [phone]
 */
fun Context.callPhone(phone: String?) {
    if (phone.isNullOrBlank()) return
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()))
    // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * 申请运行时权限 [permissions]，全部获得后执行 [granted]（已有时立即执行），被拒绝时提示。
 * 在 [BaseJustActivity] 中，授权结果回来后执行；其他界面只发起申请，授权后再次操作时执行
 */
fun Activity.rxPermissions(vararg permissions: String, granted: () -> Unit) {
    // A finishing activity neither requests permissions nor calls granted.
    if (isFinishing) return
    // Only permissions not yet granted are requested; asking for camera and storage with storage
    // already granted requests camera alone.
    val denied = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
    when {
        denied.isEmpty() -> granted()
        // In a BaseJustActivity, askPermissions receives the callback along with the denied list.
        // Any other activity calls requestPermissions with request code 0, and granted is not
        // kept.
        this is BaseJustActivity -> askPermissions(denied.toTypedArray(), granted)
        else -> ActivityCompat.requestPermissions(this, denied.toTypedArray(), 0)
    }
}

/**
 * Java-facing form that takes an array and spreads it back into the vararg version.
 */
@JvmName("rxPermissionsOf")
fun Activity.rxPermissions(permissions: Array<String>, granted: () -> Unit) = rxPermissions(*permissions, granted = granted)

/**
 * 申请写存储的权限，获得后执行 [granted]
 */
fun Activity.rxPermissionsWrite(granted: () -> Unit) = rxPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted = granted)

@JvmName("rxPermissionsWriteOf")
fun rxPermissionsWrite(activity: Activity, granted: () -> Unit) = activity.rxPermissionsWrite(granted)
