/*
 * Holds one question-and-answer detail; collect and like states are Int flags that isCollect() and
 * isLike() read as booleans.
 */
package com.torvero.wzx.bean

data class QADetailBean(
    val aDes: String,
    val aPictureUrl: String?,
    val createTime: Long,
    val headPic: String,
    val id: Int,
    val nickName: String,
    val qDes: String,
    val qPictureUrl: String?,
    val skillFiled: String,
    val title: String,
    val userId: Int,
    val answerUid:Int,
    val price:Double?,
    val isShow:Int,
    val commentCount:Int,
    val isCollect:Int,
    val isLike:Int,
    val likeCount:Int,
    val shareCount:Int,
    val viewCount:Int
){
    /**
     * Only 1 counts as true; 0 or any other value gives false.
     */
    fun isCollect(): Boolean = isCollect  ==1

    // 判断是否点赞
    fun isLike(): Boolean = isLike ==1



}
