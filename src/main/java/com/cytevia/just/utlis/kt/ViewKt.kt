package com.cytevia.just.utlis.kt

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cytevia.just.base.BasePopupWindow

fun View.setText(id: Int, text: CharSequence?) {
    (findViewById<View>(id) as? TextView)?.text = text
}

fun Activity.setText(id: Int, text: CharSequence?) {
    (findViewById<View>(id) as? TextView)?.text = text
}

@JvmName("setTextOf")
fun setText(view: View, id: Int, text: CharSequence?) = view.setText(id, text)

/**
 * 显示（VISIBLE）或隐藏（GONE）
 */
fun View.visibility(id: Int, show: Boolean) {
    findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
}

fun Activity.visibility(id: Int, show: Boolean) {
    findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 输入框（或文字）去掉首尾空白后的内容
 */
fun Activity.getTextViewString(id: Int): String = (findViewById<View>(id) as? TextView)?.text?.toString()?.trim() ?: ""

@JvmName("getTextViewStringOf")
fun getTextViewString(activity: Activity, id: Int): String = activity.getTextViewString(id)

fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * 在界面底部弹出窗口
 */
fun Activity.showPopupWindow(window: BasePopupWindow) {
    if (isFinishing) return
    window.showAtLocation(this.window.decorView, Gravity.BOTTOM, 0, 0)
}

fun Any?.loge() {
    Log.e("Just", toString())
}

@JvmName("logeOf")
fun loge(msg: Any?) = msg.loge()
