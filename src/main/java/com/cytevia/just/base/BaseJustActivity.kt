package com.cytevia.just.base

import android.os.Bundle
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

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContentView()
        if (fullScreen()) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.just_activity_base)
        val content = findViewById<ViewGroup>(R.id.just_content)
        LayoutInflater.from(this).inflate(setContentViewRes(), content, true)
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

    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.setMessage(msg)
        dialog.setCancelable(canCancel)
        if (!dialog.isShowing) dialog.show()
    }

    override fun dismissLoadDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun showToast(msg: String?) {
        ToastUtils.showToast(this, msg)
    }

    override fun cancelRequest(disposable: Disposable) {
        mCompositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        dismissLoadDialog()
        mCompositeDisposable.clear()
        super.onDestroy()
    }
}
