/*
 * Extension helpers for views: finding a child by id and setting its text, color or visibility,
 * reading trimmed text, dp conversion, bottom popups, compound drawables, throttled clicks,
 * keyboard-aware scrolling, shortened TabLayout indicators and search-term highlighting. Each
 * finder does nothing when the id is missing or the view has the wrong type. Java callers reach
 * the Kotlin versions through the JvmName wrappers.
 */
package com.cytevia.just.utlis.kt

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cytevia.just.R
import com.cytevia.just.base.BasePopupWindow
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * The safe cast means a missing id, or an id belonging to a view that is not a TextView, leaves
 * everything unchanged.
 */
fun View.setText(id: Int, text: CharSequence?) {
    (findViewById<View>(id) as? TextView)?.text = text
}

fun Activity.setText(id: Int, text: CharSequence?) {
    (findViewById<View>(id) as? TextView)?.text = text
}

@JvmName("setTextOf")
fun setText(view: View, id: Int, text: CharSequence?) = view.setText(id, text)

/**
 * 设置文字和文字颜色（颜色资源 [colorRes]）
 */
fun Activity.setText(id: Int, text: CharSequence?, colorRes: Int) {
    (findViewById<View>(id) as? TextView)?.let {
        it.text = text
        it.setTextColor(ContextCompat.getColor(this, colorRes))
    }
}

/**
 * 显示（VISIBLE）或隐藏（GONE）
 */
fun View.visibility(id: Int, show: Boolean) {
    // GONE removes the view from layout, unlike INVISIBLE, which keeps its space.
    findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
}

fun Activity.visibility(id: Int, show: Boolean) {
    findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("visibilityOf")
fun visibility(view: View, id: Int, show: Boolean) = view.visibility(id, show)

/**
 * 本控件显示（VISIBLE）或隐藏（GONE）
 */
fun View.visibility(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

@JvmName("visibilityOfView")
fun visibility(view: View, show: Boolean) = view.visibility(show)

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

/**
 * Adding 0.5 before truncation rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 =
 * 8 px, and 10 dp at density 3 gives 30 px.
 */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/**
 * 在界面底部弹出窗口
 */
fun Activity.showPopupWindow(window: BasePopupWindow) {
    // A finishing activity shows nothing.
    if (isFinishing) return
    // The decor view supplies the window token, and Gravity.BOTTOM with zero offsets pins the
    // popup to the bottom edge.
    window.showAtLocation(this.window.decorView, Gravity.BOTTOM, 0, 0)
}

fun Fragment.showPopupWindow(window: BasePopupWindow) {
    // A fragment that is not attached to an activity shows nothing.
    activity?.showPopupWindow(window)
}

fun Any?.loge() {
    // A null receiver logs as "null".
    Log.e("Just", toString())
}

@JvmName("logeOf")
fun loge(msg: Any?) = msg.loge()

fun Context.getColorKt(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * 两个文字的行（id 为 [id] 的布局中的 two_text_left、two_text_right）：设置左边文字
 */
fun Activity.setTwoTextViewLeft(id: Int, text: CharSequence?) {
    // Looks up the row container by id first and then the fixed child id inside it, so several
    // such rows can share the same child ids.
    findViewById<View>(id)?.findViewById<TextView>(R.id.two_text_left)?.text = text
}

/**
 * 两个文字的行：设置右边文字
 */
fun Activity.setTwoTextViewRight(id: Int, text: CharSequence?) {
    findViewById<View>(id)?.findViewById<TextView>(R.id.two_text_right)?.text = text
}

/**
 * 两个文字的行：右边文字
 */
fun Activity.getTwoTextViewRight(id: Int): String =
        findViewById<View>(id)?.findViewById<TextView>(R.id.two_text_right)?.text?.toString() ?: ""

/**
 * 右侧图标（保留其余三边的图标）
 */
fun TextView.drawableRight(drawableRes: Int) {
    // compoundDrawables returns left, top, right and bottom, in that order.
    val drawables = compoundDrawables
    // drawableRes 0 removes the right icon.
    val right = if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes)
    // setCompoundDrawables draws only drawables whose bounds are already set, so the intrinsic
    // size is applied first.
    right?.setBounds(0, 0, right.intrinsicWidth, right.intrinsicHeight)
    setCompoundDrawables(drawables[0], drawables[1], right, drawables[3])
}

/**
 * 输入框可否输入
 */
fun EditText.editTextable(enable: Boolean) {
    isFocusable = enable
    isFocusableInTouchMode = enable
    isCursorVisible = enable
    // Disabling also drops any focus the field already holds.
    if (!enable) clearFocus()
}

/**
 * 点击（500 毫秒内只算一次）
 */
fun View.click(onClick: (View) -> Unit) {
    // Re-enables the view, since a disabled view produces no clicks.
    isEnabled = true
    // throttleFirst passes the first click and drops any others in the next 500 ms, so taps at 0,
    // 200 and 600 ms fire at 0 and 600.
    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { onClick(this) }
}

/**
 * 软键盘弹出时上移 [this]（根布局），使 [scrollToView] 露在键盘之上，收起时复原；返回取消监听的函数
 */
fun View.controlKeyboardLayout(scrollToView: View): () -> Unit {
    val root = this
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val rect = Rect()
        // The bottom of the visible frame is the top of the keyboard area, or the screen bottom
        // when no keyboard shows.
        root.getWindowVisibleDisplayFrame(rect)
        val screenHeight = root.rootView.height
        // More than a quarter of the root height hidden counts as a keyboard: with a height of
        // 2000 and rect.bottom at 1200, 800 > 500.
        if (screenHeight - rect.bottom > screenHeight / 4) {
            val location = IntArray(2)
            scrollToView.getLocationInWindow(location)
            // Distance the target's bottom sits below the visible frame: a top of 1100 plus a
            // height of 200, minus 1200, gives 100 px to scroll. After scrolling, a later pass
            // computes 0 and does not scroll again.
            val scrollHeight = location[1] + scrollToView.height - rect.bottom
            if (scrollHeight > 0) root.scrollBy(0, scrollHeight)
        } else if (root.scrollY != 0) {
            // Once the keyboard is gone, any scroll offset is undone.
            root.scrollTo(0, 0)
        }
    }
    root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    // Invoking the returned function removes this exact listener; until then, the listener runs on
    // every layout pass.
    return { root.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
}

@JvmName("controlKeyboardLayoutOf")
fun controlKeyboardLayout(root: View, scrollToView: View): () -> Unit = root.controlKeyboardLayout(scrollToView)

/**
 * 缩短标签下的指示条：每个标签左右留出 [leftDip]、[rightDip]
 */
fun setIndicator(tabs: TabLayout, leftDip: Int, rightDip: Int) {
    // Relies on the tab strip being TabLayout's first child and a LinearLayout; otherwise the
    // function returns without changes.
    val strip = tabs.getChildAt(0) as? LinearLayout ?: return
    val left = tabs.context.dp2px(leftDip)
    val right = tabs.context.dp2px(rightDip)
    for (i in 0 until strip.childCount) {
        val child = strip.getChildAt(i)
        child.setPadding(0, 0, 0, 0)
        // A width of 0 with weight 1 gives each tab an equal share of the strip, and the margins
        // narrow each tab view by left plus right pixels.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        params.leftMargin = left
        params.rightMargin = right
        child.layoutParams = params
        child.invalidate()
    }
}

/**
 * 文字中的搜索词（不分大小写）标为橙色
 */
fun String?.matcherSearchText(keyword: String?, color: Int = Color.parseColor("#ff8200")): CharSequence {
    // Null text becomes empty, and a null or empty keyword returns the text without spans.
    val text = this ?: ""
    val span = SpannableString(text)
    if (keyword.isNullOrEmpty()) return span
    // Example: "Apple apple" with "app" marks 0..3 and 6..9. The search resumes after the end of
    // each match, so matches never overlap.
    var start = text.indexOf(keyword, ignoreCase = true)
    while (start >= 0) {
        span.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = text.indexOf(keyword, start + keyword.length, ignoreCase = true)
    }
    return span
}
