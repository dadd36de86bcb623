/*
 * Shows the details of one purchase record, fetched by the order number that came with the
 * launching intent, and lets the user evaluate or renew it. initView sets up the throttled
 * evaluate button. initData loads the record on the io scheduler, stores it in orderDetailsBean
 * and passes it to upUi. upUi fills the views and, for types 3 and 4, sends a second request; for
 * type 3 the result reaches upExpireBean, which adds an expiry row that opens payment.
 * onActivityResult calls initData again whenever a launched screen returns RESULT_OK, which
 * refreshes the whole page.
 */
package com.torvero.wzx.ui.me.activity.order

import android.app.Activity
import android.content.Intent
import android.view.View

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.setTwoTextViewLeft
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.ExpireBean
import com.torvero.wzx.bean.OrderDetailsBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.upEvaluate
import com.torvero.wzx.ui.me.activity.EvaluateActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.utils.getPayString
import com.torvero.wzx.utils.kt.checkNull

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import com.google.gson.JsonSyntaxException
import retrofit2.HttpException

import org.jetbrains.anko.internals.AnkoInternals

class OrderDetailsActivity : BaseActivity() {
  /**
   * Null until a detail request succeeds. The evaluate click reads it, and each successful reload
   * replaces it.
   */
  var orderDetailsBean: OrderDetailsBean? = null
  /**
   * Read from the launching intent on first use, so the intent must carry "orderNo" before
   * initData runs. If the extra is absent, the value is null.
   */
  private val orderNo by lazy {
    intent.getStringExtra("orderNo")
  }

  override fun initView() {
    super.initView()
    setTitle("记录详情")
    findViewById<View>(R.id.view_text_evaluate).apply {
      isEnabled = true
      // throttleFirst drops further clicks for 500 ms after one is accepted, so a double tap opens
      // only one evaluate screen.
      RxView.clicks(this)
          .throttleFirst(500, TimeUnit.MILLISECONDS)
          .subscribe {
            orderDetailsBean.checkNull(this@OrderDetailsActivity) {
              // Evaluation is offered only while the record has no teacherComment. Otherwise a
              // toast is shown instead.
              if (it.teacherComment == null) {

                // For type 2 the user being evaluated is the question's answerer; for every other
                // type it is the payee. Both branches use request code 11, which onActivityResult
                // does not check.
                if (it.type == 2) {
                  AnkoInternals.internalStartActivityForResult(this@OrderDetailsActivity, EvaluateActivity::class.java, 11
                      , arrayOf("userId" to it.questionAnswer.answerId, "orderNo" to it.no))
                } else {
                  AnkoInternals.internalStartActivityForResult(this@OrderDetailsActivity, EvaluateActivity::class.java, 11,
                      arrayOf("userId" to it.payeeId, "orderNo" to it.no))
                }

              } else {
                showToast("你已经评论过该订单")
              }

            }
          }
    }

  }

  override fun initData() {
    super.initData()

    // The activity itself serves as the RequestHelper that shows and dismisses the loading dialog,
    // shows toasts and receives the disposable.
    val helper: RequestHelper = this
    HttpManager.getBoughtRecordDetail(orderNo)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe { helper.showLoadDialog() }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<ResultData<OrderDetailsBean>> {

          var disposable: Disposable? = null
          override fun onError(t: Throwable) {
            helper.dismissLoadDialog()
            var message = t.message
            // Known exception types are replaced with fixed user messages. Any other throwable
            // keeps its own message, which may be null.
            when (t) {
              is JsonSyntaxException -> {
                message = "数据解析出错！"
              }

              is ConnectException -> {
                message = "网络异常，请检查您的网络状态！"
              }

              is SocketTimeoutException -> {
                message = "网络异常，请检查您的网络状态！"
              }

              is HttpException -> {
                message = "服务器异常，请稍后重试！"
              }
            }
            helper.showToast(message)
            t.printStackTrace()
          }

          override fun onSubscribe(d: Disposable) {
            disposable = d
            // The disposable is kept locally for onComplete and is also passed to
            // helper.cancelRequest.
            helper.cancelRequest(d)
          }

          override fun onComplete() {
            helper.dismissLoadDialog()
            if (disposable != null && !disposable!!.isDisposed)
              disposable?.dispose()
          }

          override fun onNext(o: ResultData<OrderDetailsBean>?) {
            helper.dismissLoadDialog()

            // A null result, or a code that interceptResultData claims, ends handling here and
            // leaves the views unchanged.
            if (o == null || interceptResultData(o.code)) return
            if (o.code == succeedCode) {
              // The record is stored before the UI is drawn, so the evaluate click sees the newest
              // data.
              this@OrderDetailsActivity.orderDetailsBean = o.data!!
              upUi(o.data!!)

              // The evaluation view is shown only when a teacherComment exists. After an
              // evaluation, the reload triggered by onActivityResult reveals it.
              if (o.data?.teacherComment != null) {
                visibility(R.id.view_evaluate, true)
                findViewById<View>(R.id.view_evaluate).upEvaluate(o.data?.teacherComment!!)
              } else {
                visibility(R.id.view_evaluate, false)
                loge("没有评价")
              }

            } else {
              helper.showToast(o.msg)
            }

          }

        })

  }


  fun upUi(orderDetailsBean: OrderDetailsBean) {
    // The expiry row starts visible only for types 3 and 4, the two types that request expiry data
    // below.
    visibility(R.id.ttv_pay_money, orderDetailsBean.type == 3 || orderDetailsBean.type == 4)
    setText(R.id.tv_name, orderDetailsBean.title.defaultString(""))
    setText(R.id.tv_order_state, orderDetailsBean.type.getPayString())
    // Type 5 gets a "+" sign and every other type gets "-". For example, type 5 shows "¥ +", then
    // actualAmount formatted by toRetain, then 元.
    setText(R.id.tv_money, "¥ " + (if (orderDetailsBean.type == 5) "+" else "-") + orderDetailsBean.actualAmount.toRetain() + '元')
    setText(R.id.tv_time, orderDetailsBean.createTime.toTimeByString("yyyy-MM-dd HH:mm"))

    // Types 3 and 4 send a second request keyed by payeeId. Other types show only the fields set
    // above.
    when (orderDetailsBean.type) {
      3 -> {
        val helper: RequestHelper = this
        HttpManager.getSubscriptionDetail(orderDetailsBean.payeeId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { helper.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<ExpireBean>> {

              var disposable: Disposable? = null
              override fun onError(t: Throwable) {
                helper.dismissLoadDialog()
                var message = t.message
                when (t) {
                  is JsonSyntaxException -> {
                    message = "数据解析出错！"
                  }

                  is ConnectException -> {
                    message = "网络异常，请检查您的网络状态！"
                  }

                  is SocketTimeoutException -> {
                    message = "网络异常，请检查您的网络状态！"
                  }

                  is HttpException -> {
                    message = "服务器异常，请稍后重试！"
                  }
                }
                helper.showToast(message)
                t.printStackTrace()
              }

              override fun onSubscribe(d: Disposable) {
                disposable = d
                helper.cancelRequest(d)
              }

              override fun onComplete() {
                helper.dismissLoadDialog()
                if (disposable != null && !disposable!!.isDisposed)
                  disposable?.dispose()
              }

              override fun onNext(o: ResultData<ExpireBean>?) {
                helper.dismissLoadDialog()

                if (o == null || interceptResultData(o.code)) return
                if (o.code == succeedCode) {
                  // The original record's type is passed along so upExpireBean can choose the
                  // row's label and the payment type.
                  upExpireBean(o.data, orderDetailsBean.type)
                } else {
                  helper.showToast(o.msg)
                }

              }

            })

      }

      4 -> {
        val helper: RequestHelper = this
        // The type 4 result is handled by a separate observer class, built with the helper twice,
        // the activity and the record.
        HttpManager.getCommunicateDetail(orderDetailsBean.payeeId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { helper.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrderDetailsActivityUpUiInlinedRequestSucceedClosure4(helper, helper, this, orderDetailsBean))
      }
      else -> {

      }
    }
  }


  /**
   * A null expireBean leaves the row as upUi set it, visible but without expiry text or a click
   * handler.
   */
  fun upExpireBean(expireBean: ExpireBean?, type: Int) {
    if (expireBean != null) {
      visibility(R.id.ttv_pay_money, true)
      // Type 3 uses the first label prefix and any other type uses the second. The end time is
      // formatted as year, month and day.
      setTwoTextViewLeft(R.id.ttv_pay_money, (if (type == 3) "订阅" else "交流") + "到期时间：" + expireBean.endTime.toTimeByString("yyyy年MM月dd日"))
      findViewById<View>(R.id.ttv_pay_money).apply {
        isEnabled = true
        // Each call adds a new throttled click subscription. A click opens PayActivity with
        // request code 55, carrying the type and targetId.
        RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
              AnkoInternals.internalStartActivityForResult(this@OrderDetailsActivity, PayActivity::class.java, 55,
                  arrayOf("type" to type, "toId" to expireBean.targetId))

            }
      }

    }
  }

  /**
   * The request code is ignored, so RESULT_OK from either the evaluate screen (11) or the pay
   * screen (55) reloads the record.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      initData()
    }
  }


  /**
   * Supplies the layout that BaseActivity uses as the content view.
   */
  override fun setContentViewRes(): Int = R.layout.activity_order_details
}
