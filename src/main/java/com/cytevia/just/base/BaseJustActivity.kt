/*
 * A base activity that wraps each subclass layout in a shared frame with an optional title bar.
 * From onCreate it calls initView, initData and initEvent, in that order. As a RequestHelper, it
 * backs the loading calls with a lazily created ProgressDialog, sends toasts through ToastUtils,
 * and collects disposables handed to cancelRequest, clearing them in onDestroy. It also offers
 * title-bar right buttons, status-bar styling, and a permission helper that maps request codes to
 * callbacks.
 */
package com.cytevia.just.base

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cytevia.just.R
import com.cytevia.just.custom.ProgressDialog
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 界面基类：标题栏（返回、标题、右侧按钮）+ [setContentViewRes] 的布局，
 * 依次调用 [initView]、[initData]、[initEvent]；作为 [RequestHelper] 显示加载框和提示，
 * 登记的请求在界面销毁时取消
 */
abstract class BaseJustActivity : AppCompatActivity(), RequestHelper {

    val mCompositeDisposable = CompositeDisposable()

    /**
     * 加载框，第一次显示时创建
     */
    var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the window flags and the base layout are applied, so window features
        // requested here still take effect.
        beforeSetContentView()
        if (fullScreen()) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.just_activity_base)
        val content = findViewById<ViewGroup>(R.id.just_content)
        // The subclass layout is inflated into the just_content container, so views from both
        // layouts can be found with findViewById.
        LayoutInflater.from(this).inflate(setContentViewRes(), content, true)
        // Full screen also hides the title bar. Otherwise the back button forwards to
        // onBackPressed, so subclass overrides of it apply.
        if (hideTitle() || fullScreen()) {
            findViewById<View>(R.id.just_title_bar).visibility = View.GONE
        } else {
            findViewById<View>(R.id.just_back).setOnClickListener { onBackPressed() }
        }
        initView()
        initData()
        initEvent()
    }

    abstract fun setContentViewRes(): Int

    open fun beforeSetContentView() {
    }

    open fun initView() {
    }

    open fun initData() {
    }

    open fun initEvent() {
    }

    /**
     * 不显示标题栏
     */
    open fun hideTitle(): Boolean = false

    /**
     * 全屏：不显示状态栏和标题栏
     */
    open fun fullScreen(): Boolean = false

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // findViewById can return null here if setTitle runs before the base layout is set.
        findViewById<TextView>(R.id.just_title)?.text = title
    }

    /**
     * 标题栏右侧的文字按钮
     */
    fun setRightText(text: String, onClick: (View) -> Unit): TextView {
        val right = findViewById<TextView>(R.id.just_right)
        right.text = text
        right.visibility = View.VISIBLE
        right.setOnClickListener(onClick)
        return right
    }

    /**
     * 标题栏右侧的图标按钮
     */
    fun setRightText(icon: Int, onClick: (View) -> Unit): ImageView {
        val right = findViewById<ImageView>(R.id.just_right_icon)
        right.setImageResource(icon)
        right.visibility = View.VISIBLE
        right.setOnClickListener(onClick)
        return right
    }

    /**
     * 状态栏文字和图标的颜色：[color] 为深色（如黑）时用深色图标，浅色（如白）时用浅色图标
     */
    fun setStateColor(color: Int) {
        if (Build.VERSION.SDK_INT < 23) return
        val decor = window.decorView
        // calculateLuminance runs from 0 to 1. Black gives 0, which sets LIGHT_STATUS_BAR for dark
        // icons. White gives 1, which clears the flag.
        decor.systemUiVisibility = if (ColorUtils.calculateLuminance(color) < 0.5) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 沉浸式状态栏：状态栏透明、界面从屏幕顶端开始，[statusBar]（页面顶部的占位）高度设为状态栏高度，
     * 它的背景即状态栏的颜色
     */
    fun initStatusBarColor(statusBar: View) {
        if (Build.VERSION.SDK_INT < 21) return
        // Clearing translucent status and turning on system bar background drawing is what lets
        // statusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        // The layout flags let content extend under the status bar, and the statusBar view then
        // reserves that height.
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val params = statusBar.layoutParams
        params.height = getStatusBarHeight()
        statusBar.layoutParams = params
    }

    /**
     * 状态栏高度（像素）
     */
    private fun getStatusBarHeight(): Int {
        // Looks up the platform dimension by name. If it is not found, the height is 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 等待授权结果的回调，键为请求码
     */
    private val permissionCallbacks = HashMap<Int, () -> Unit>()

    private var permissionRequests = 0

    /**
     * 申请权限 [permissions]，全部获得后执行 [granted]，被拒绝时提示（见 rxPermissions）
     */
    fun askPermissions(permissions: Array<String>, granted: () -> Unit) {
        // Request codes run from 0x4A00 to 0x4AFF because the counter is masked to its low 8 bits.
        // The 257th call (counter 256) reuses 0x4A00, replacing any callback still waiting under
        // that code. All codes fit within the 16 bits that FragmentActivity accepts.
        val requestCode = REQUEST_PERMISSIONS + (permissionRequests++ and 0xFF)
        permissionCallbacks[requestCode] = granted
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each callback is removed on its first result, so it runs at most once, and results for
        // codes not registered here are ignored.
        val granted = permissionCallbacks.remove(requestCode) ?: return
        // An empty results array, which the system gives when the request is interrupted, counts
        // as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            granted()
        } else {
            showToast("请在设置中开启所需权限")
        }
    }

    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        if (isFinishing) return
        // One dialog is reused, and repeated calls only update its message and cancelable flag.
        val dialog = mProgressDialog ?: ProgressDialog(this).also { mProgressDialog = it }
        dialog.setMessage(msg)
        dialog.setCancelable(canCancel)
        if (!dialog.isShowing) dialog.show()
    }

    override fun dismissLoadDialog() {
        mProgressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun showToast(msg: String?) {
        ToastUtils.showToast(this, msg)
    }

    override fun cancelRequest(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive the activity.
        dismissLoadDialog()
        mCompositeDisposable.clear()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 0x4A00
    }
}
