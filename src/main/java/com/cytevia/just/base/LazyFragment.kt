/*
 * A fragment base that merges three visibility signals (the user-visible hint, the hidden state
 * and resume) into one dispatch: onFirstVisibleToUser the first time after each view creation,
 * onVisibleToUser after that. Each signal checks the other two, so dispatch happens only when the
 * fragment is resumed, not hidden and hinted visible. It also serves as RequestHelper with one
 * reused progress dialog and a CompositeDisposable that is cleared in onDestroy.
 */
package com.cytevia.just.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytevia.just.custom.ProgressDialog
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 懒加载的界面片段：布局为 [getLayoutId]；第一次被用户看到时调用 [onFirstVisibleToUser]（在此初始化），
 * 以后每次再被看到时调用 [onVisibleToUser]（ViewPager 的 setUserVisibleHint、show/hide 与回到前台都算）；
 * 作为 [RequestHelper] 显示加载框和提示，登记的请求在销毁时取消
 */
abstract class LazyFragment : Fragment(), RequestHelper {

    val mCompositeDisposable = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    private var firstVisible = true

    abstract fun getLayoutId(): Int

    /**
     * 第一次被用户看到，[view] 为布局
     */
    open fun onFirstVisibleToUser(view: View?) {
    }

    /**
     * 再次被用户看到
     */
    open fun onVisibleToUser() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reset on each view creation, so a recreated view gets onFirstVisibleToUser again.
        firstVisible = true
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) dispatchVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && !isHidden) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed && userVisibleHint) dispatchVisible()
    }

    private fun dispatchVisible() {
        // setUserVisibleHint can arrive before a view exists; nothing is dispatched then, and
        // firstVisible stays true for a later signal.
        if (view == null) return
        if (firstVisible) {
            firstVisible = false
            onFirstVisibleToUser(view)
        } else {
            onVisibleToUser()
        }
    }

    override fun showLoadDialog(msg: String, canCancel: Boolean) {
        // No dialog while detached or while the activity is finishing.
        val activity = activity ?: return
        if (activity.isFinishing) return
        // One dialog is created and reused; later calls only update its message and cancelability.
        val dialog = progressDialog ?: ProgressDialog(activity).also { progressDialog = it }
        dialog.setMessage(msg)
        dialog.setCancelable(canCancel)
        if (!dialog.isShowing) dialog.show()
    }

    override fun dismissLoadDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun showToast(msg: String?) {
        context?.let { ToastUtils.showToast(it, msg) }
    }

    override fun cancelRequest(disposable: Disposable) {
        // Adds the request to the composite; clear() in onDestroy disposes every request added.
        mCompositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        // The dialog is dismissed and pending requests disposed before the fragment is destroyed.
        dismissLoadDialog()
        mCompositeDisposable.clear()
        super.onDestroy()
    }
}
