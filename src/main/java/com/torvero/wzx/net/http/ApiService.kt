/*
 * Declares the HTTP API of the app as a Retrofit interface. Retrofit builds the implementation at
 * runtime, and each method maps to one relative path under the base URL set on the Retrofit
 * instance. Each call returns an RxJava Observable, so the Retrofit instance needs a call adapter
 * that can produce io.reactivex.Observable. Most results are wrapped in ResultData, and
 * downloadFile returns the raw ResponseBody instead. @Query arguments are appended to the URL even
 * on POST, while @Field arguments go into a form body only on methods marked @FormUrlEncoded.
 * Every authenticated call takes the login token as an explicit argument, so callers must keep it
 * and pass it on each request.
 */
package com.torvero.wzx.net.http

import com.cytevia.just.bean.ResultData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torvero.wzx.bean.AnswerDetailBean
import com.torvero.wzx.bean.BlacklistBean
import com.torvero.wzx.bean.BoughtRecordBean
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.bean.CommentDetailBean
import com.torvero.wzx.bean.DictBean
import com.torvero.wzx.bean.DiscussBean
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.bean.ExpertBean
import com.torvero.wzx.bean.ExpireBean
import com.torvero.wzx.bean.FaqBean
import com.torvero.wzx.bean.GroupBean
import com.torvero.wzx.bean.GroupDetailBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.IntegralBean
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.bean.OrderDetailsBean
import com.torvero.wzx.bean.OrderMessage
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.QADetailBean
import com.torvero.wzx.bean.RateBean
import com.torvero.wzx.bean.SearchRecord
import com.torvero.wzx.bean.TradeRecordBean
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.bean.UserCareBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
title:请求结构体
 */
interface ApiService {


    // <editor-fold desc="user">

    @POST("login/qqLogin")
    fun qqLogin(@Query("uid") uid: String, @Query("accessToken") accessToken: String, @Query("deviceToken") deviceToken: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    @POST("login/wbLogin")
    fun wbLogin(@Query("uid") uid: String, @Query("accessToken") accessToken: String, @Query("deviceToken") deviceToken: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    /**
     * The Kotlin parameter is named phone, but its annotation sends it under the query key "code".
     * The annotation, not the parameter name, decides the wire key, so callers must pass the login
     * code in the phone slot. Renaming the parameter changes nothing on the wire, but editing the
     * annotation string does. All other parameters and the type = 1 default behave as in qqLogin.
     */
    @POST("login/wxLogin")
    fun wxLogin(@Query("code") phone: String, @Query("accessToken") accessToken: String, @Query("deviceToken") deviceToken: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    /**
     * Shares the path login/cmLogin with the overload below it. Kotlin picks between the two by
     * argument count and types: four leading String/Int arguments select this one, and a single
     * String plus an Int select the uuid form. Both post to the same endpoint and differ only in
     * which query keys are sent: phone, password and deviceToken here, uuid there. The password
     * travels as a URL query parameter, not as form data.
     */
    @POST("login/cmLogin")
    fun login(@Query("phone") phone: String, @Query("password") password: String, @Query("deviceToken") deviceToken: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    /**
     * Sends only uuid, loginType and type to the same login/cmLogin path as the phone/password
     * overload. No deviceToken is included. A call such as login(id, 2) resolves here and sends
     * type=1 through the Kotlin default. Supplying type explicitly overrides that value.
     */
    @POST("login/cmLogin")
    fun login(@Query("uuid") uuid: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    /**
     * The Kotlin parameter uid is sent under the query key "uuid", the same key that the uuid
     * login overload uses. nickName and headPic go in the URL query, so any characters in them are
     * URL-encoded by Retrofit rather than form-encoded. Like the login calls, it returns a
     * UserBean wrapped in ResultData, and type defaults to 1 when called from Kotlin.
     */
    @POST("login/registerOtherUser")
    fun registerOtherUser(@Query("uuid") uid: String, @Query("nickName") nickName: String, @Query("headPic") headPic: String, @Query("loginType") loginType: Int, @Query("type") type: Int = 1): Observable<ResultData<UserBean>>

    //发送短信验证码
    @GET("sms/sendMessage")
    fun sendMessage(@Query("phone") phone: String): Observable<ResultData<Any>>

    //重置密码
    @POST("user/resetPassword")
    fun resetPassword(@Query("phone") phone: String, @Query("password") password: String, @Query("code") code: String): Observable<ResultData<Any>>


    //用户注册
    @POST("user/registerUser")
    fun registerUser(@Query("phone") phone: String, @Query("password") password: String, @Query("code") code: String): Observable<ResultData<Any>>

    //修改密码
    @POST("user/updatePassword")
    fun updatePassword(@Query("phone") phone: String, @Query("password") password: String, @Query("vcode") code: String, @Query("token") token: String): Observable<ResultData<Any>>

    //绑定手机号
    @POST("user/bindPhone")
    fun bindPhone(@Query("phone") phone: String, @Query("password") password: String, @Query("vcode") code: String, @Query("token") token: String): Observable<ResultData<Any>>

    //删除用户登录信息，仅数据操作，确定退出时使用
    @POST("user/deleteUser")
    fun deleteUser(@Query("token") token: String): Observable<ResultData<String>>

    //修改用户自己的个人信息
    @POST("user/updateUserInfo")
    @FormUrlEncoded
    fun updateUserInfo(@Query("headPic") headPic: String, @Query("nickName") nickName: String, @Query("sex") sex: Int, @Field("des") des: String, @Query("token") token: String): Observable<ResultData<Any>>

    //获取准备会话状态信息
    @POST("user/getCommunicateDetail")
    fun getCommunicateDetail(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<ExpireBean>>

    //检测是否是首次预约
    @POST("user/getFirstCommunicateOrder")
    fun getFirstCommunicateOrder(@Query("token") token: String): Observable<ResultData<Any>>

    //保存预约信息(会话信息)
    @POST("user/saveCommunicate")
    fun saveCommunicate(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //提现申请信息
    @POST("user/replyWithdraw")
    fun replyWithdraw(@Query("amount") amount: Double, @Query("userBankId") userBankId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //保存订阅信息
    @POST("user/saveSubscription")
    fun saveSubscription(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    /**
     * 获取订阅详情
     * @param targetId 目标用户id
     * @param token 用户登录密钥
     * @return 订阅详情
     */
    @POST("user/getSubscriptionDetail")
    fun getSubscriptionDetail(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<ExpireBean>>

    //关注
    @POST("user/saveCare")
    fun saveCare(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //取消关注
    @POST("user/deleteCare")
    fun deleteCare(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //获取关注信息
    @POST("user/getUserCare")
    fun getUserCare(@Query("type") type: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<UserCareBean>>>

    //获取全部关注信息
    @POST("user/getAllCareByUserId")
    fun getAllCareByUserId(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<UserCareBean>>>

    //保存老师评论
    @POST("user/saveTeacherComment")
    fun saveTeacherComment(@Query("targetId") targetId: Int, @Query("level") level: Int, @Query("lable") lable: String, @Query("content") content: String, @Query("orderNo") orderNo: String, @Query("token") token: String): Observable<ResultData<Any>>

    //向讲者提问
    @FormUrlEncoded
    @POST("user/saveQuestion")
    fun saveQuestion(@Field("content") question: String,
                     @Query("questionUrl") questionUrl: String,
                     @Query("targetId") answerId: Int,
                     @Query("isPrivate") isPrivate: Int,
                     @Query("token") token: String): Observable<ResultData<Any>>

    //获取交易记录
    @POST("user/getTradeRecordList")
    fun getTradeRecordList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<TradeRecordBean>>>

    //获取交易记录详情
    @POST("user/getTradeRecordDetail")
    fun getTradeRecordDetail(@Query("id") id: Int, @Query("token") token: String): Observable<ResultData<TradeRecordBean>>

    //获取已购信息
    @POST("user/getBoughtRecord")
    fun getBoughtRecord(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<ArrayList<BoughtRecordBean>>>

    //获取已购详情
    @POST("user/getBoughtRecordDetail")
    fun getBoughtRecordDetail(@Query("orderNo") orderNo: String, @Query("token") token: String): Observable<ResultData<OrderDetailsBean>>

    //获取用户信息
    @POST("user/getUserInfo")
    fun getUserInfo(@Query("userId") userId: Int, @Query("token") token: String): Observable<ResultData<UserBean>>

    //获取用户信息
    @POST("user/getUserInfo")
    fun getUserInfo(@Query("userId") userId: String, @Query("token") token: String): Observable<ResultData<UserBean>>

    //保存用户银行账户信息
    @POST("user/saveUserBank")
    fun saveUserBank(@Query("bankName") bankName: String, @Query("accountId") accountId: String, @Query("realName") realName: String, @Query("idNumber") idNumber: String, @Query("branch") branch: String, @Query("token") token: String): Observable<ResultData<Any>>

    //获取用户银行账户信息
    @POST("user/getUserBank")
    fun getUserBank(@Query("token") token: String): Observable<ResultData<ArrayList<UserBankBean>>>

    //删除用户绑定银行卡
    @POST("user/deleteUserBank")
    fun deleteUserBank(@Query("id") id: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //收益明细
    @POST("user/getRewardPointsRecord")
    fun getRewardPointsRecord(@Query("type") type: Int, @Query("token") token: String): Observable<ResultData<ArrayList<IntegralBean>>>

    //添加到黑名单
    @POST("user/saveUserBlacklist")
    fun saveUserBlacklist(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //从黑名单中移除
    @GET("user/deleteUserBlacklist")
    fun deleteUserBlacklist(@Query("targetId") targetId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //获取黑名单列表
    @GET("user/userBlacklist")
    fun userBlacklist(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<BlacklistBean>>>

    //多人获取用户信息
    @POST("user/getBatchUserInfo")
    fun getBatchUserInfo(@Query("userIds") userIds: String, @Query("token") token: String): Observable<ResultData<JsonArray>>

    //删除历史搜索记录
    @POST("user/deleteSeachRecord")
    fun deleteSeachRecord(@Query("token") token: String): Observable<ResultData<Any>>

    //删除历史搜索记录
    @POST("user/deleteSeachRecord")
    fun deleteSeachRecord(@Query("id") id: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //查看搜索历史列表
    @POST("user/seachRecord")
    fun searchRecord(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<ArrayList<SearchRecord>>>

    //获取隐私信息
    @GET("protocol/user")
    fun getProtocolUser(): Observable<ResultData<JsonObject>>
    // </editor-fold>


    // <editor-fold desc="common">

    //检测更新查询
    @GET("common/version")
    fun getVersion(): Observable<ResultData<JsonObject>>

    //获取配置信息
    @GET("common/setting")
    fun setting(@Query("token") token: String): Observable<ResultData<Any>>

    //获取字典详情
    @POST("serviceCenter/getDictByGroup")
    fun getDictByGroup(@Query("groupId") groupId: Int): Observable<ResultData<ArrayList<DictBean>>>
    //保存反馈信息
    @POST("serviceCenter/saveSuggest")
    fun saveFeedback(@Query("token") token: String, @Query("message") message: String): Observable<ResultData<String>>

    //举报
    @POST("serviceCenter/report")
    fun report(@Query("userId") userId: Long, @Query("tag") tag: String, @Query("content") content: String, @Query("type") type: Int, @Query("postId") postId: Long, @Query("groupId") groupId: Long, @Query("commentId") commentId: Long, @Query("token") token: String): Observable<ResultData<Any>>

    //获取Faq
    @GET("common/faq")
    fun faq(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Observable<ResultData<PageBean<FaqBean>>>

    //获取注册协议
    @GET("protocol/register")
    fun register(): Observable<ResultData<JsonObject>>

    //关于
    @GET("protocol/about")
    fun about(): Observable<ResultData<JsonObject>>

    //获取协议
    @POST("protocol/getProtocol")
    fun getProtocol(@Query("id") id: String): Observable<ResultData<JsonObject>>

    //根据类型获取平台信息
    @POST("serviceCenter/getPlatformByType")
    fun getPlatformByType(@Query("type") type: Int, @Query("token") token: String): Observable<ResultData<JsonObject>>

    //获取建议费用
    @POST("serviceCenter/getSugFee")
    fun getSugQuestionFee(@Query("type") type: String, @Query("token") token: String): Observable<ResultData<JsonObject>>


    //获取问答提问费率设置
    @POST("serviceCenter/getQuestionFeeRate")
    fun getQuestionFeeRate(@Query("token") token: String): Observable<ResultData<RateBean>>

    /**
     * 设置讲者费率接口
     * @param type 0单人模式 1多人模式
     * @param fee 费率设置
     */
    @POST("teacher/setTeacherFee")
    fun setTeacherFee(@Query("fee") fee: Double, @Query("type") type: Int, @Query("token") token: String): Observable<ResultData<Any>>
    //获取讲者费率
    @POST("serviceCenter/getRate")
    fun getRate(@Query("type") type: Int, @Query("token") token: String): Observable<ResultData<ArrayList<RateBean>>>
    // </editor-fold>
    // <editor-fold desc="group">

    //保存群组信息
    @POST("group/saveGroup")
    fun saveGroup(@Query("name") name: String, @Query("userIds") userIds: String, @Query("token") token: String): Observable<ResultData<String>>

    //添加群组用户
    @POST("group/addGroupUsers")
    fun addGroupUsers(@Query("groupId") groupId: Long, @Query("userIds") userIds: String, @Query("token") token: String): Observable<ResultData<Any>>

    //删除群组用户
    @POST("group/deleteGroupUsers")
    fun deleteGroupUsers(@Query("groupId") groupId: Long, @Query("userIds") userIds: String, @Query("token") token: String): Observable<ResultData<Any>>

    //修改群组信息
    @POST("group/updateGroup")
    fun updateGroup(@Query("id") id: Long, @Query("announce") announce: String, @Query("icon") icon: String, @Query("name") name: String, @Query("token") token: String): Observable<ResultData<Any>>

    //群主注销跟群
    @POST("group/deleteUserGroupRel")
    fun deleteUserGroupRel(@Query("groupId") groupId: Long, @Query("token") token: String): Observable<ResultData<Any>>

    //设置显示历史消息禁言通知等信息
    @POST("group/updateIsAllowMes")
    fun updateIsAllowMes(@Query("groupId") groupId: Long, @Query("isAllowMes") isAllowMes: Int, @Query("token") token: String): Observable<ResultData<Any>>


    //批量获取群组信息
    @POST("group/getBatchGroupInfo")
    fun getBatchGroupInfo(@Query("groupIds") userIds: String, @Query("token") token: String): Observable<ResultData<JsonArray>>


    //获取讲者参与群组信息
    @POST("group/getGroupByTargetId")
    fun getGroupByTargetId(@Query("targetId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<GroupBean>>>

    //获取群号获取群信息
    @POST("group/getGroupDetail")
    fun getGroupDetail(@Query("id") name: Long, @Query("token") token: String): Observable<ResultData<GroupDetailBean>>


    // </editor-fold>
    // <editor-fold desc="notify">


    //发送群组加入群聊请求
    @POST("notify/sendNotify")
    fun joinGroup(@Query("type") type: Int, @Query("receiverId") receiverId: Int, @Query("target") target: String, @Query("token") token: String): Observable<ResultData<Any>>

    //获取私信信息
    @POST("notify/getNotifyDetail")
    fun getPrivateNotifyDetail(@Query("id") id: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<NotifyBean>>>
    //获取私信信息
    @POST("notify/getNotifyDetail")
    fun getPrivateNotifyDetail_new(@Query("userId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<NotifyBean>>>

    //获取系统消息详情
    @POST("notify/getNotifyDetail")
    fun getNotifyDetail(@Query("id") pageSize: Int, @Query("token") token: String): Observable<ResultData<NotifyBean>>

    //发送普通消息
    @POST("notify/sendNotify")
    @FormUrlEncoded
    fun sendNotify(@Query("type") type: Int,
                   @Query("receiverId") receiverId: Int,
                   @Query("content") content: String,
                   @Field("pictureUrl") images: String,
                   @Query("token") token: String): Observable<ResultData<Any>>

    //获取未读消息数量
    @POST("notify/getMissNotifyCount")
    fun getMissNotifyCount(@Query("type") type: Int, @Query("token") token: String): Observable<ResultData<Int>>

    //获取消息列表
    @POST("notify/getNotifyList")
    fun getNotifyList(@Query("pageNum") pageNum: Int, @Query("type") type: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<NotifyBean>>>

    //删除消息列表
    @POST("notify/deleteNotify")
    fun deleteNotify(@Query("id") pageSize: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //更新阅读状态
    @POST("notify/updateReadStatus")
    fun updateReadStatus(@Query("id") pageSize: Int, @Query("token") token: String): Observable<ResultData<Any>>

    // </editor-fold>
    // <editor-fold desc="post">

    //日常发帖
    @FormUrlEncoded
    @POST("post/publishPost")
    fun publishPost(@Field("content") content: String,
                    @Query("type") type: Int,
                    @Query("isFee") isFee: String,
                    @Query("url") url: String,
                    @Query("title") title: String,
                    @Query("thumbnailUrl") thumbnailUrl: String,
                    @Query("playTime") playTime: Long,
                    @Query("num") num: String,
                    @Query("useCrowd") useCrowd: String,
                    @Query("price") price: String,
                    @Query("postAuth") postAuth: Int,
                    @Query("isServe") isServe: Int,
                    @Query("size") size: Double,
                    @Query("extraUrl") extraUrl: String,
                    @Query("extraUrl1") extraUrl1: String,
                    @Query("token") token: String): Observable<ResultData<Any>>

    //日常发帖
    @FormUrlEncoded
    @POST("post/publishPost")
    fun publishPost(@Field("thumbnailUrl") thumbnailUrl: String,
                    @Query("type") type: Int,
                    @Query("title") title: String,
                    @Query("content") content: String,
                    @Query("startTime") startTime: String,
                    @Query("endTime") endString: String,
                    @Query("price") price: String,
                    @Query("lookBackPrice") lookBackPrice: String,
                    @Query("isFee") isFee: String, @Query("token") token: String): Observable<ResultData<Any>>

    //发布问答
    @FormUrlEncoded
    @POST("post/publishQA")
    fun publishQA(@Field("token") token: String,
                  @Field("skillFiled") keyWord: String,
                  @Field("title") title: String,
                  @Field("qDes") qDes: String,
                  @Field("qPictureUrl") qImages: String,
                  @Field("aDes") aDes: String = "",
                  @Field("aPictureUrl") aImages: String,
                  @Field("isFee") isFee: String,
                  @Field("price") price: String): Observable<ResultData<Any>>

    //编辑帖子
    @FormUrlEncoded
    @POST("post/updatePost")
    fun updatePost(@Field("content") content: String,
                   @Query("type") type: Int,
                   @Query("isFee") isFee: String,
                   @Query("id") id: String,
                   @Query("url") url: String,
                   @Query("title") title: String,
                   @Query("num") num: String,
                   @Query("useCrowd") useCrowd: String,
                   @Query("price") price: String,
                   @Query("postAuth") postAuth: Int,
                   @Query("isServe") isServe: Int,
                   @Query("size") size: Double,
                   @Query("token") token: String): Observable<ResultData<Any>>

    //活动编辑
    @FormUrlEncoded
    @POST("post/updatePost")
    fun updatePost(@Field("thumbnailUrl") thumbnailUrl: String,
                   @Query("id") id: String,
                   @Query("type") type: Int,
                   @Query("title") title: String,
                   @Query("content") content: String,
                   @Query("startTime") startTime: String,
                   @Query("endTime") endString: String,
                   @Query("price") price: String,
                   @Query("lookBackPrice") lookBackPrice: String,
                   @Query("isFee") isFee: String,
                   @Query("token") token: String): Observable<ResultData<Any>>

    //修改帖子收费状态
    @POST("post/updatePostIsFee")
    fun updatePostIsFee(@Query("id") postId: Int, @Query("isFee") isFee: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //删除帖子
    @POST("post/deletePost")
    fun deletePost(@Query("id") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //获取帖子详情
    @POST("post/getPostDetail")
    fun getPostDetail(@Query("id") userId: Long, @Query("token") token: String): Observable<ResultData<HomeBean>>

    //根据用户id获取帖子列表
    @POST("post/getPostByUserId")
    fun getPostByUserId(@Query("userId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //根据用户id获取活动列表
    @POST("post/getActivityByUserId")
    fun getActivityByUserId(@Query("userId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //更新被浏览数量
    @POST("post/updateViewCount")
    fun updateViewCount(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //更新分享数量
    @POST("post/updateShareCount")
    fun updateShareCount(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //帖子点赞
    @POST("post/savePostLike")
    fun savePostLike(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //取消帖子点赞
    @POST("post/deletePostLike")
    fun deletePostLike(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //帖子收藏
    @POST("post/savePostCollect")
    fun savePostCollect(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //取消帖子收藏
    @POST("post/deletePostCollect")
    fun deletePostCollect(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //获取收藏帖子
    @POST("post/getCollectPost")
    fun getCollectPost(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //获取草稿列表
    @POST("post/getDraftList")
    fun getDraftList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<DraftsBean>>>
    //删除草稿
    @POST("post/deleteDraft")
    fun deleteDraft(@Query("id") id: Int, @Query("token") token: String): Observable<ResultData<Any>>
    //保存草稿
    //先插入发表文章的基本内容
    @FormUrlEncoded
    @POST("post/savePostDraft")
    fun savePostDraft(@Field("content") content: String,
                      @Query("type") type: Int,
                      @Query("isFee") isFee: String,
                      @Query("url") url: String,
                      @Query("title") title: String,
                      @Query("thumbnailUrl") thumbnailUrl: String,
                      @Query("playTime") playTime: Long,
                      @Query("num") num: String,
                      @Query("useCrowd") useCrowd: String,
                      @Query("price") price: String,
                      @Query("postAuth") postAuth: Int,
                      @Query("isServe") isServe: Int,
                      @Query("size") size: Double,
                      @Query("token") token: String): Observable<ResultData<Any>>

    //清空草稿
    @POST("post/cleanDrafts")
    fun cleanDrafts(@Query("token") token: String): Observable<ResultData<Any>>

    //活动草稿
    @FormUrlEncoded
    @POST("post/savePostDraft")
    fun savePostDraft(@Field("thumbnailUrl") thumbnailUrl: String,
                      @QueryMap map: @JvmSuppressWildcards Map<String, Any>): Observable<ResultData<Any>>

    //视频草稿
    @FormUrlEncoded
    @POST("post/savePostDraft")
    fun savePostDraft(@Field("content") content: String,
                      @Query("type") type: Int,
                      @Query("isFee") isFee: String,
                      @Query("url") url: String,
                      @Query("title") title: String,
                      @Query("thumbnailUrl") thumbnailUrl: String,
                      @Query("playTime") playTime: Long,
                      @Query("extraUrl") extraUrl: String,
                      @Query("extraUrl1") extraUrl1: String,
                      @Query("price") price: String,
                      @Query("token") token: String): Observable<ResultData<Any>>

    //问答草稿
    @FormUrlEncoded
    @POST("post/savePostDraft")
    fun saveQADraft(@Field("skillFiled") keyWord: String,
                    @Field("title") title: String,
                    @Field("qDes") qDes: String,
                    @Field("qPictureUrl") qImages: String,
                    @Field("aDes") aDes: String,
                    @Field("aPictureUrl") aImages: String,
                    @Field("type") type: Int,
                    @Field("isFee") isFee: String,
                    @Field("price") price: String,
                    @Field("token") token: String): Observable<ResultData<Any>>

    // </editor-fold>

    // <editor-fold desc="comment">

    //发表评论
    @POST("comment/commentPost")
    @FormUrlEncoded
    fun commentPost(@Query("type") type: Int,
                    @Query("replyUserId") replyUserId: Int,
                    @Query("commentId") commentId: Int,
                    @Query("postId") postId: Int,
                    @Field("content") content: String,
                    @Query("isForward") isForward: Int,
                    @Query("forwardPostId") forwardPostId: Int,
                    @Query("title") title: String,
                    @Query("token") token: String): Observable<ResultData<Any>>


    //获取评论列表
    @POST("comment/getCommentByPostId")
    fun getCommentByPostId(@Query("postId") postId: Long, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<CommentBean>>>


    //获取评论详情
    @POST("comment/getReplyCommentByCommentId")
    fun getReplyCommentByCommentId(@Query("id") commentId: Long, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<CommentDetailBean>>

    //更新点赞数量
    @POST("comment/updateLikeCount")
    fun updateLikeCount(@Query("id") id: Int, @Query("token") token: String): Observable<ResultData<Any>>

    //获取评论数量
    @POST("comment/getCommentCountByPostId")
    fun getCommentCountByPostId(@Query("postId") postId: Int, @Query("token") token: String): Observable<ResultData<Int>>
    // </editor-fold>
    // <editor-fold desc="teacher">

    //申请成为专家
    @POST("teacher/applyTeacher")
    fun applyTeacher(@Query("realName") realName: String,
                     @Query("idNumber") idCard: String,
                     @Query("des") des: String,
                     @Query("intro") intro: String,
                     @Query("skillFiled") skilled: String,
                     @Query("shareContent") shareContent: String,
                     @Query("commitment") commitment: String,
                     @Query("certificateUrl") certificateUrl: String,
                     @Query("token") token: String): Observable<ResultData<Any>>

    /**
     * Takes only the token and returns ResultData<Int>, so the response's data value must
     * deserialize as an integer. Nothing here defines what each integer means. The mapping from
     * status codes to states lives in whatever code reads the result.
     */
    @POST("teacher/applyStatus")
    fun applyStatus(@Query("token") token: String): Observable<ResultData<Int>>

    //修改讲者信息
    @POST("teacher/saveInfo")
    @FormUrlEncoded
    fun saveInfo(@Field("skillFiled") skillFiled: String,
                 @Field("shareContent") shareContent: String,
                 @Field("commitment") commitment: String,
                 @Query("certificateUrl") certificateUrl: String,
                 @Query("token") token: String): Observable<ResultData<Any>>

    //搜索讲者
    @POST("teacher/seacherTeacherUserDynamicList")
    fun searchTeacherUserDynamicList(@Query("type") type: Int,
                                     @Query("orderBy") orderBy: Int,
                                     @Query("keyWord") keyWord: String,
                                     @Query("pageNum") pageNum: Int,
                                     @Query("pageSize") pageSize: Int,
                                     @Query("token") token: String): Observable<ResultData<ArrayList<ExpertBean>>>

    //搜索群组
    @POST("teacher/seacherTeacherUserDynamicList")
    fun searchGroupBean(@Query("type") type: Int,
                        @Query("orderBy") orderBy: String,
                        @Query("keyWord") keyWord: String,
                        @Query("pageNum") pageNum: Int,
                        @Query("pageSize") pageSize: Int,
                        @Query("token") token: String): Observable<ResultData<ArrayList<GroupBean>>>

    //搜索动态
    @POST("teacher/seacherTeacherUserDynamicList")
    fun searchHomeBean(@Query("type") type: Int,
                       @Query("orderBy") orderBy: String,
                       @Query("keyWord") keyWord: String,
                       @Query("pageNum") pageNum: Int,
                       @Query("pageSize") pageSize: Int,
                       @Query("token") token: String): Observable<ResultData<ArrayList<HomeBean>>>


    //根据用户id获取讲者评论信息
    @POST("teacher/getTeacherComment")
    fun getTeacherComment(@Query("targetId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<DiscussBean>>>

    //根据用户id获取问答列表
    @POST("teacher/getQAByUserId")
    fun getQAByUserId(@Query("userId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //保存提问问答/ 发布问答
    @POST("teacher/createQuestionAnswer")
    fun createQuestionAnswer(@Query("token") token: String,
                             @Query("targetId") targetId: Int,
                             @Query("content") content: String,
                             @Query("questionUrl") questionUrl: String,
                             @Query("isPrivate") isPrivate: Int): Observable<ResultData<JsonObject>>

    //修改问题
    @FormUrlEncoded
    @POST("teacher/updateQuestion")
    fun updateQuestion(@Field("question") question: String,
                       @Query("questionUrl") questionUrl: String,
                       @Query("id") questionId: Int,
                       @Query("answerId") answerId: Int,
                       @Query("token") token: String): Observable<ResultData<Any>>

    //获取问题详情
    @POST("teacher/getQADetail")
    fun getQADetail(@Query("id") id: Long, @Query("token") token: String): Observable<ResultData<QADetailBean>>

    //根据问题id获取问题回答详情
    @POST("questionAnswer/getQuestionAnswerByAnswerId")
    fun getQuestionAnswerByAnswerId(@Query("targetId") userId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //获取问题回答详情
    @POST("questionAnswer/getQuestionAnswerDetail")
    fun getQuestionAnswerDetail(@Query("id") id: Long, @Query("token") token: String): Observable<ResultData<AnswerDetailBean>>

    //用户回答问题
    @POST("teacher/answerQuestion")
    fun answerQuestion(@Query("id") id: Long, @Query("answer") answer: String, @Query("answerUrl") answerUrl: String, @Query("token") token: String): Observable<ResultData<Any>>

    //获取访问最新讲者动态
    @POST("teacher/getTeacherUserDynamicList")
    fun getTeacherUserDynamicList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<ArrayList<HomeBean>>>

    //获取讲者直播信息
    @POST("teacher/getTeacherLivePosts")
    fun getTeacherLivePosts(@Query("targetId") targetId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<PageBean<HomeBean>>>

    //获取最新直播信息
    @POST("teacher/getLivePosts")
    fun getLivePosts(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("token") token: String): Observable<ResultData<ArrayList<HomeBean>>>

    /**
     * The Kotlin name differs from the server path teacher/getPostNotifyUnreadCount, so a search
     * by path will not find the method name used by callers. It takes only the token and returns
     * an Int count wrapped in ResultData. It is separate from notify/getMissNotifyCount, which
     * also takes a type filter.
     */
    @POST("teacher/getPostNotifyUnreadCount")
    fun getNewMessageCount(@Query("token") token: String): Observable<ResultData<Int>>

    // </editor-fold>
    // <editor-fold desc="pay">

    //创建订单
    @POST("pay/createOrder")
    fun createOrder(@Query("payeeId") payeeId: Int,
                    @Query("amount") amount: Double,
                    @Query("actualAmount") actualAmount: Double,
                    @Query("payType") payType: Int,
                    @Query("type") type: Int,
                    @Query("extra") extra: Int,
                    @Query("userRewardPoints") userRewardPoints: Int,
                    @Query("source") source: String,
                    @Query("token") token: String): Observable<ResultData<OrderMessage>>

    //支付宝支付
    @POST("pay/alipay")
    fun alipay(@Query("orderNo") orderNo: String, @Query("token") token: String): Observable<ResultData<Any>>

    //微信支付
    @POST("pay/wxpay")
    fun wxpay(@Query("orderNo") orderNo: String, @Query("token") token: String): Observable<ResultData<Any>>

    //余额支付
    @POST("pay/balancepay")
    fun balancepay(@Query("orderNo") orderNo: String, @Query("token") token: String): Observable<ResultData<Any>>


    // </editor-fold>
    // <editor-fold desc="文件相关">
    //单文件上传
    @POST("upload/uploadFile")
    @Multipart
    fun uploadFile(@Part part: MultipartBody.Part, @Part type: MultipartBody.Part): Observable<ResultData<String>>
    //单图片上传
    @POST("upload/uploadFile")
    @Multipart
    fun uploadImage(@Part part: MultipartBody.Part, @Part type: MultipartBody.Part): Observable<ResultData<String>>
    //多图片上传
    @POST("upload/uploadFile")
    @Multipart
    fun uploadImages(@Part parts: ArrayList<MultipartBody.Part>, @Part type: MultipartBody.Part): Observable<ResultData<String>>
    //单视频上传
    @POST("upload/uploadFile")
    @Multipart
    fun uploadVideo(@Part part: MultipartBody.Part, @Part type: MultipartBody.Part): Observable<ResultData<String>>

    //下载文件
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
    // </editor-fold>



}
