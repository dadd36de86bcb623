/*
 * Turns the update popup's button result into the launcher's next step. Confirm calls
 * upgradeVersion with request code 55, the server's version fields and next as its continuation.
 * Declining calls activity.next() directly.
 */
package com.torvero.wzx.ui

import com.cytevia.just.utlis.kt.upgradeVersion

internal class LauncherActivityCheckVersionInlinedRequestLambda2x1(private val versionCode: Int, private val versionName: String?, private val md5: String?,
                                     private val content: String?, private val force: Int, private val path: String?, private val created: String?,
                                     private val activity: LauncherActivity) : (Boolean) -> Unit {
    override operator fun invoke(isConfirm: Boolean) {
        if (isConfirm) {
            activity.upgradeVersion(55, versionCode, versionName, md5, content, force == 1, path, created) { activity.next() }
        } else {
            activity.next()
        }
    }
}
