/*
 * String keys naming events passed over an event bus; a sender and its receivers must use the same
 * constant for events to match.
 */
package com.torvero.wzx

/**
 * Some values differ from their field names: learnData is "LearningDetailsData" and liveData is
 * "LiveDetailsData".
 */
object RxBusType {

    /**
     * 执行某一操作成功后的回调
     */
    const val dealData = "dealData"

    /**
     * 编辑资料页面
     */
    const val EditType = "EditType"

    //支付结果通知
    const val payData = "payData"

    //消息数量
    const val messageNum = "messageNum"

    //学习详情更新数据
    const val learnData = "LearningDetailsData"

    //直播详情更新数据
    const val liveData = "LiveDetailsData"

    //问答成功
    const val QAFinish = "QAFinish"

    //更新状态数据
    const val upMessage = "upMessage"

    //相应机构的有新数据
    const val newNum = "newNum"

    //相应机构的首页数据
    const val homeData = "homeData"

    //关注机构页面发生了改变
    const val FollowData = "FollowData"

    //问答相关数量变化
    const val QAData = "QAData"

    //通用消息数量变化
    const val commonMessageNum = "commonMessageNum"
}
