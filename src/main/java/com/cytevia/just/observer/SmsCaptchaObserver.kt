/*
 * Watches the SMS provider and, on each change, reads the body of the newest inbox message; when
 * it contains the keyword, the first standalone run of exactly length digits goes to the callback
 * on the main thread. registerContentObserver stores the settings before registering, and
 * unregisterContentObserver clears the context and callback, so later change events do nothing.
 */
package com.cytevia.just.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * 监听收到的短信：含 [keyword] 的短信中取出 [length] 位数字验证码，交给回调
 */
class SmsCaptchaObserver : ContentObserver(Handler(Looper.getMainLooper())) {

    private var context: Context? = null
    private var length = 6
    private var keyword = ""
    private var onCaptcha: ((String) -> Unit)? = null

    fun registerContentObserver(context: Context, length: Int, keyword: String, onCaptcha: (String) -> Unit) {
        this.context = context
        this.length = length
        this.keyword = keyword
        this.onCaptcha = onCaptcha
        context.contentResolver.registerContentObserver(SMS, true, this)
    }

    fun unregisterContentObserver(context: Context) {
        context.contentResolver.unregisterContentObserver(this)
        this.context = null
        onCaptcha = null
    }

    override fun onChange(selfChange: Boolean) {
        val resolver = context?.contentResolver ?: return
        val body = try {
            // Sorted newest first and only the first row read; a null cursor or an empty inbox
            // gives null and the change is ignored.
            resolver.query(Uri.parse("content://sms/inbox"), arrayOf("body"), null, null, "date desc")?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: SecurityException) {
            null // 没有读短信的权限
        } ?: return
        captcha(body)?.let { onCaptcha?.invoke(it) }
    }

    /**
     * 短信中的验证码，没有时为 null
     */
    fun captcha(body: String): String? {
        if (!body.contains(keyword)) return null
        // The lookarounds forbid digits on either side. Example: with length 6, "code 123456."
        // yields 123456, but "1234567" matches nothing.
        return Regex("(?<!\\d)\\d{$length}(?!\\d)").find(body)?.value
    }

    companion object {
        private val SMS = Uri.parse("content://sms")
    }
}
