package com.torvero.wzx.ui.chat.adapter

/**
 * 同意入群后（[NotifyAdapter1BindInlinedApplyLambda2x1]）加群请求的结果处理，即 [BindLambdaInvokeObserver1]
 */
typealias NotifyAdapter1BindInlinedApplyLambda2x1x2 = BindLambdaInvokeObserver1
