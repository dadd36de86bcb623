/*
 * Wraps the backend service interface in one singleton whose methods convert app-level inputs
 * (file paths, bitmaps, passwords, epoch-millisecond strings, price text) into the arguments the
 * service expects, then hand back its RxJava Observable. Most wrappers also append App.sApp.token,
 * and they read it when the wrapper is called, not when the Observable is subscribed, so an
 * Observable built before login carries the old token. Upload wrappers build a multipart "file"
 * part plus a "type" field and pass the service result through errorFilter. Most paged lists fix
 * the page size at 15. The only shared state is the lazily created service and the global
 * App.sApp.
 */
package com.torvero.wzx.net.http

import android.graphics.Bitmap

import com.cytevia.just.bean.ResultData
import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.md5
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.removePath
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torvero.wzx.App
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
import com.torvero.wzx.utils.OSSUtils

import io.reactivex.Observable

import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object HttpManager : JustHttpManager() {
    /**
     * Kotlin's lazy runs the given initializer on first access, from whichever thread touches it
     * first, and its default mode synchronizes so the ApiService is built once. Every wrapper
     * below goes through this single instance.
     */
    private val mService: ApiService by lazy(HttpManagerMServiceClosure2)

    /**
     * Sends one local image as a "file" part typed image/png plus a "type" form field, and passes
     * the result through errorFilter so the caller gets Observable<String>. An empty path returns
     * Observable.just("") without any request, so callers can pass an optional image
     * unconditionally.
     */
    fun uploadImage(url: String, type: Int): Observable<String> {
        if (url.isEmpty()) {
            return Observable.just("")
        }
        // The url is treated as a local filesystem path. OkHttp's file body reads the file only
        // when the request is written, so a missing file shows up as an error after subscription,
        // not here.
        val file = File(url)
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val typePart: MultipartBody.Part = MultipartBody.Part.createFormData("type", type.toString())
        return mService.uploadImage(part, typePart).errorFilter()
    }



    /**
     * Batch form: one part per path, all under the same field name "file", in list order, plus one
     * shared "type" field. The media type here is multipart/form-data rather than image/png. An
     * empty list returns "" without a request. Example: ["/a.jpg", "/b.jpg"] with type 3 gives two
     * file parts named a.jpg and b.jpg and a type field "3".
     */
    fun uploadImages(urls: List<String>, type: Int): Observable<String> {
        if (urls.isEmpty()) {
            return Observable.just("")
        }
        // Presized to urls.size because the loop adds exactly one part per path.
        val partList: ArrayList<MultipartBody.Part> = ArrayList(urls.size)
        for (url in urls) {
            val file = File(url)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            partList.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
        }
        val typePart = MultipartBody.Part.createFormData("type", type.toString())
        return mService.uploadImages(partList, typePart).errorFilter()
    }

    /**
     * Takes an in-memory Bitmap instead of a path. It is encoded as PNG into a byte array and sent
     * under the fixed file name "bitmap.png" through the same service call as uploadImage. The
     * quality value 100 has no effect on PNG, which is lossless. The whole bitmap is encoded on
     * the calling thread before the Observable exists, so a large bitmap costs time at call time.
     */
    fun uploadVideo(bitmap: Bitmap, type: Int): Observable<String> {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val bitmapBytes = baos.toByteArray()
        val part = MultipartBody.Part.createFormData("file", "bitmap.png", RequestBody.create(MediaType.parse("image/png"), bitmapBytes))
        val typePart = MultipartBody.Part.createFormData("type", type.toString())
        return mService.uploadImage(part, typePart).errorFilter()
    }

    /**
     * Path-based overload that goes through mService.uploadVideo. It uses the same "file" plus
     * "type" part layout as the other uploads and has no empty-path shortcut.
     */
    fun uploadVideo(url: String, type: Int): Observable<String> {
        val file = File(url)
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val typePart = MultipartBody.Part.createFormData("type", type.toString())
        return mService.uploadVideo(part, typePart).errorFilter()
    }

    /**
     * Sends the file through OSSUtils rather than mService. The object key is "Article-video/" +
     * user id + "_" + current epoch millis + file name, with no separator before the name. For id
     * 42 at 1700000000000 and "clip.mp4" the key is "Article-video/42_1700000000000clip.mp4". The
     * millis part keeps keys distinct across repeated uploads of the same file by the same user.
     */
    fun uploadVideoToOSS(url: String): Observable<String> {
        val key = "Article-video/${App.sApp.id}_${System.currentTimeMillis()}${File(url).name}"
        // Observable.just takes a value that is already computed, so startUpload runs
        // synchronously on the caller's thread when this method is invoked, not on subscription.
        // Call it off the main thread. The emitted string is whatever startUpload returns.
        return Observable.just(OSSUtils.startUpload("xi-niao", key, url))
    }


    /**
     * General file upload typed multipart/form-data through mService.uploadFile, with errorFilter
     * applied. Unlike uploadImage, an empty path is not short-circuited.
     */
    fun uploadFile(url: String, type: Int): Observable<String> {
        val file = File(url)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val typePart = MultipartBody.Part.createFormData("type", type.toString())
        return mService.uploadFile(part, typePart).errorFilter()

    }

    /**
     * Sends no token, so it can be called before login, as can registerUser, resetPassword and
     * login.
     */
    fun sendMessage(phone: String): Observable<ResultData<Any>> {
        return mService.sendMessage(phone)
    }

    /**
     * The password goes through md5 before it is passed on. resetPassword, updatePassword,
     * bindPhone and login do the same, so none of these wrappers send the raw password text.
     */
    fun registerUser(phone: String, password: String, code: String): Observable<ResultData<Any>> {
        return mService.registerUser(phone, md5(password), code)
    }

    fun getVersion(): Observable<ResultData<JsonObject>> {
        return mService.getVersion()
    }

    fun getDictByGroup(groupId: Int): Observable<ResultData<ArrayList<DictBean>>> {
        return mService.getDictByGroup(groupId)
    }

    fun getProtocol(id: String): Observable<ResultData<JsonObject>> {
        return mService.getProtocol(id)
    }

    fun getProtocolUser(): Observable<ResultData<JsonObject>> {
        return mService.getProtocolUser()
    }

    fun register(): Observable<ResultData<JsonObject>> {
        return mService.register()
    }

    fun resetPassword(phone: String, password: String, code: String): Observable<ResultData<Any>> {
        return mService.resetPassword(phone, md5(password), code)
    }

    /**
     * updatePassword and bindPhone attach the session token, so they need a logged-in user.
     * resetPassword does not attach one.
     */
    fun updatePassword(phone: String, password: String, code: String): Observable<ResultData<Any>> {
        return mService.updatePassword(phone, md5(password), code, App.sApp.token)
    }

    fun bindPhone(phone: String, password: String, code: String): Observable<ResultData<Any>> {
        return mService.bindPhone(phone, md5(password), code, App.sApp.token)
    }

    /**
     * The deviceToken is forwarded unchanged, and loginType defaults to 1 when omitted.
     */
    fun login(phone: String, password: String, deviceToken: String, loginType: Int = 1): Observable<ResultData<UserBean>> {
        return mService.login(phone, md5(password), deviceToken, loginType)
    }

    /**
     * Registers from a uuid, nickname and head picture without any password. loginType defaults to
     * 1.
     */
    fun registerOtherUser(uuid: String, nickName: String, headPic: String, loginType: Int = 1): Observable<ResultData<UserBean>> {
        return mService.registerOtherUser(uuid, nickName, headPic, loginType)
    }

    /**
     * Calls the two-argument mService.login overload, so only the uuid and loginType are sent,
     * with no password or device token.
     */
    fun cmLogin(uuid: String, loginType: Int = 1): Observable<ResultData<UserBean>> {
        return mService.login(uuid, loginType)
    }

    /**
     * The Int and String overloads map to matching service overloads, and both attach the token.
     */
    fun getUserInfo(userId: Int): Observable<ResultData<UserBean>> {
        return mService.getUserInfo(userId, App.sApp.token)
    }


    fun getUserInfo(userId: String): Observable<ResultData<UserBean>> {
        return mService.getUserInfo(userId, App.sApp.token)
    }

    fun getPostDetail(userId: Long): Observable<ResultData<HomeBean>> {
        return mService.getPostDetail(userId, App.sApp.token)
    }

    /**
     * Page size is fixed at 15, as in most list wrappers here. pageNum is passed unchanged, so the
     * server decides whether pages start at 0 or 1.
     */
    fun getCommentByPostId(postId: Long, pageNum: Int): Observable<ResultData<PageBean<CommentBean>>> {
        return mService.getCommentByPostId(postId, pageNum, 15, App.sApp.token)
    }


    /**
     * Each default reads the currently loaded App.sApp.userBean, so fields the caller omits are
     * resent with their stored values. Omitting any argument requires userBean to be non-null,
     * because !! throws NullPointerException otherwise. nickName and des fall back to "" through
     * defaultString, while headPic and sex are taken as stored.
     */
    fun updateUserInfo(headPic: String = App.sApp.userBean!!.headPic, nickName: String = defaultString(App.sApp.userBean!!.nickName, ""), sex: Int = App.sApp.userBean!!.sex, des: String = defaultString(App.sApp.userBean!!.des, "")): Observable<ResultData<Any>> {
        return mService.updateUserInfo(headPic, nickName, sex, des, App.sApp.token)
    }

    /**
     * Same pattern for the teacher profile: each omitted field is read from
     * App.sApp.userBean!!.teacher through defaultString. Omitting an argument therefore needs both
     * the user bean and its teacher object to be loaded.
     */
    fun saveInfo(skillFiled: String = defaultString(App.sApp.userBean!!.teacher.skillFiled), shareContent: String = defaultString(App.sApp.userBean!!.teacher.shareContent), commitment: String = defaultString(App.sApp.userBean!!.teacher.commitment), certificateUrl: String = defaultString(App.sApp.userBean!!.teacher.certificateUrl)): Observable<ResultData<Any>> {
        return mService.saveInfo(skillFiled, shareContent, commitment, certificateUrl, App.sApp.token)
    }

    fun applyTeacher(name: String, idCard: String, intro: String, skilled: String, shareContent: String, commitment: String, certificateUrl: String): Observable<ResultData<Any>> {
        return mService.applyTeacher(name, idCard, intro, intro, skilled, shareContent, commitment, certificateUrl, App.sApp.token)
    }

    fun applyStatus(): Observable<ResultData<Int>> {
        return mService.applyStatus(App.sApp.token)
    }

    /**
     * For types 2 and 6 the fee flag comes from price and isFee is ignored: an empty or zero price
     * gives "1", any other gives "0". For example "" → "1", "0.00" → "1", "19.9" → "0". Other
     * types send isFee as given. For a non-empty, non-numeric price such as "abc", toFloat throws
     * NumberFormatException before any Observable is returned.
     */
    fun publishPost(content: String, type: Int, isFee: String, url: String = "", title: String = "", thumbnailUrl: String = "", playTime: Long = 0L, num: String = "0", useCrowd: String = "", price: String = "", postAuth: Int = 0, isServe: Int = 0, size: Double = 0.0, extraUrl: String = "", extraUrl1: String = ""): Observable<ResultData<Any>> {
        val fee = when (type) {
            2, 6 -> {
                if (price.isEmpty() || price.toFloat() == 0.0f) {
                    "1"
                } else {
                    "0"
                }
            }
            else -> isFee
        }
        // Only url is transformed, through removePath. Every other field and default goes out
        // unchanged, with the token last.
        return mService.publishPost(content, type, fee, removePath(url), title, thumbnailUrl, playTime, num, useCrowd, price, postAuth, isServe, size, extraUrl, extraUrl1, App.sApp.token)
    }

    /**
     * Times arrive as epoch-millisecond strings and are formatted as "yyyy/MM/dd HH:mm:ss" in the
     * device's default time zone. Both must parse as Long, so an empty string throws here, whereas
     * the map-based savePostDraft tolerates empty times. Example in UTC: "86400000" → "1970/01/02
     * 00:00:00".
     */
    fun publishPost(type: Int, thumbnailUrl: String, title: String, content: String, startTime: String, endString: String, price: String, lookBackPrice: String, isFee: String): Observable<ResultData<Any>> {

        val ft = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        // This local startTime shadows the parameter. Its initializer still reads the parameter's
        // millisecond string, and from here on startTime means the formatted text.
        val startTime = ft.format(Date(startTime.toLong()))
        val endTime = ft.format(Date(endString.toLong()))

        return mService.publishPost(thumbnailUrl, type, title, content, startTime.toString(), endTime.toString(), price, lookBackPrice, isFee, App.sApp.token)
    }

    /**
     * Formats times exactly as the publish variant does, but calls mService.updatePost with the
     * post id placed right after thumbnailUrl, which is the order that overload takes.
     */
    fun updatePost(type: Int, id: String, thumbnailUrl: String, title: String, content: String, startTime: String, endString: String, price: String, lookBackPrice: String, isFee: String): Observable<ResultData<Any>> {
        val ft = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val startTime = ft.format(Date(startTime.toLong()))
        val endTime = ft.format(Date(endString.toLong()))

        return mService.updatePost(thumbnailUrl, id, type, title, content, startTime.toString(), endTime.toString(), price, lookBackPrice, isFee, App.sApp.token)
    }

    /**
     * Forwards draft fields with url passed through removePath. isFee is sent as given, with none
     * of the price-based override that publishPost applies to types 2 and 6.
     */
    fun savePostDraft(content: String, type: Int, isFee: String, url: String = "", title: String = "", thumbnailUrl: String = "", playTime: Long = 0L, num: String = "0", useCrowd: String = "", price: String = "", postAuth: Int = 0, isServe: Int = 0, size: Double = 0.0): Observable<ResultData<Any>> {
        return mService.savePostDraft(content, type, isFee, removePath(url), title, thumbnailUrl, playTime, num, useCrowd, price, postAuth, isServe, size, App.sApp.token)
    }

    /**
     * Edits an existing post by id. isFee is sent unchanged, and url goes through removePath as in
     * publishPost.
     */
    fun updatePost(type: Int, isFee: String, id: String, content: String, url: String = "", title: String = "", num: String = "0", useCrowd: String = "", price: String = "", postAuth: Int = 0, isServe: Int = 0, size: Double = 0.0): Observable<ResultData<Any>> {
        return mService.updatePost(content, type, isFee, id, removePath(url), title, num, useCrowd, price, postAuth, isServe, size, App.sApp.token)
    }

    /**
     * Uses the same fee rule as publishPost's types 2 and 6, but here it always applies: an empty
     * or zero price gives "1", anything else "0". In this service call the token goes first, not
     * last.
     */
    fun publishQA(keyWord: String, title: String, qDes: String, qImages: String, answer: String, aImages: String, price: String): Observable<ResultData<Any>> {
        val isFee = if (price.isEmpty() || price.toFloat() == 0.0f) {
            "1"
        } else {
            "0"
        }
        return mService.publishQA(App.sApp.token, keyWord, title, qDes, qImages, answer, aImages, isFee, price)
    }

    /**
     * Draft overload carrying extraUrl and extraUrl1. It derives the fee for types 2 and 6 from
     * price exactly as publishPost does and passes url through removePath.
     */
    fun savePostDraft(content: String, type: Int, isFee: String, url: String = "", title: String = "", thumbnailUrl: String = "", playTime: Long = 0L, extraUrl: String = "", extraUrl1: String = "", price: String = ""): Observable<ResultData<Any>> {
        val fee = when (type) {
            2, 6 -> {
                if (price.isEmpty() || price.toFloat() == 0.0f) {
                    "1"
                } else {
                    "0"
                }
            }
            else -> isFee
        }
        return mService.savePostDraft(content, type, fee, removePath(url), title, thumbnailUrl, playTime, extraUrl, extraUrl1, price, App.sApp.token)
    }

    /**
     * Builds a parameter map so an unfinished draft sends only the fields that were filled in.
     * type and token are always present, and every other text field is added only when non-empty.
     * thumbnailUrl goes separately, even when empty. Example: type 5 with only title "A" gives
     * params {type=5, title=A, token=...}.
     */
    fun savePostDraft(type: Int, thumbnailUrl: String, title: String, content: String, startTime: String, endString: String, price: String, lookBackPrice: String, isFee: String): Observable<ResultData<Any>> {

        val ft = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        // Empty times stay "" instead of being parsed, and the isNotEmpty checks below then leave
        // them out. A non-empty, non-numeric value still throws NumberFormatException.
        val startTime = if (startTime.isEmpty()) "" else ft.format(Date(startTime.toLong()))
        val endTime = if (endString.isEmpty()) "" else ft.format(Date(endString.toLong()))
        val params = HashMap<String, Any>()
        params["type"] = type
        if (title.isNotEmpty()) {
            params["title"] = title
        }
        if (content.isNotEmpty()) {
            params["content"] = content
        }
        if (startTime.isNotEmpty()) {
            params["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            params["endTime"] = endTime
        }
        if (price.isNotEmpty()) {
            params["price"] = price
        }
        if (lookBackPrice.isNotEmpty()) {
            params["lookBackPrice"] = lookBackPrice
        }
        if (isFee.isNotEmpty()) {
            params["isFee"] = isFee
        }
        params["token"] = App.sApp.token
        return mService.savePostDraft(thumbnailUrl, params)
    }

    /**
     * Computes the fee flag from price the same way as publishQA before sending the question and
     * answer texts and images as a draft.
     */
    fun saveQADraft(keyWord: String, title: String, qDes: String, qImages: String, aDes: String, aImages: String, price: String): Observable<ResultData<Any>> {
        val isFee = if (price.isEmpty() || price.toFloat() == 0.0f) {
            "1"
        } else {
            "0"
        }
        return mService.saveQADraft(keyWord, title, qDes, qImages, aDes, aImages, 10, isFee, price, App.sApp.token)
    }

    /**
     * A null id produces a success result locally, with no network call. It carries succeedCode,
     * an empty message and null data, so subscribers run the same success path as for a real
     * deletion. This lets callers pass the id of a draft that was never saved.
     */
    fun deleteDraft(id: Int?): Observable<ResultData<Any>> {
        return if (id == null) {
            Observable.just(ResultData<Any>().setCode(succeedCode).setMsg("").setData(null))
        } else {
            mService.deleteDraft(id, App.sApp.token)
        }
    }

    fun getTeacherUserDynamicList(pageNum: Int): Observable<ResultData<ArrayList<HomeBean>>> {
        return mService.getTeacherUserDynamicList(pageNum, 15, App.sApp.token)
    }

    fun getLivePosts(pageNum: Int): Observable<ResultData<ArrayList<HomeBean>>> {
        return mService.getLivePosts(pageNum, 15, App.sApp.token)
    }

    fun searchRecord(pageNum: Int): Observable<ResultData<ArrayList<SearchRecord>>> {
        return mService.searchRecord(pageNum, 15, App.sApp.token)
    }

    fun deleteSeachRecord(id: Int): Observable<ResultData<Any>> {
        return mService.deleteSeachRecord(id, App.sApp.token)
    }

    fun deleteSeachRecord(): Observable<ResultData<Any>> {
        return mService.deleteSeachRecord(App.sApp.token)
    }

    fun searchTeacherUserDynamicList(type: Int, orderBy: Int, keyWord: String, pageNum: Int): Observable<ResultData<ArrayList<ExpertBean>>> {
        return mService.searchTeacherUserDynamicList(type, orderBy, keyWord, pageNum, 15, App.sApp.token)
    }

    /**
     * An orderBy of -1 is sent as an empty string, and any other value as its decimal text, for
     * example 3 → "3". searchGroupBean below applies the same mapping.
     * searchTeacherUserDynamicList passes orderBy as a plain Int without it.
     */
    fun searchHomeBean(type: Int, orderBy: Int, keyWord: String, pageNum: Int): Observable<ResultData<ArrayList<HomeBean>>> {
        return mService.searchHomeBean(type, if (orderBy == -1) {
            ""
        } else {
            orderBy.toString()
        }, keyWord, pageNum, 15, App.sApp.token)
    }

    fun searchGroupBean(type: Int, orderBy: Int, keyWord: String, pageNum: Int): Observable<ResultData<ArrayList<GroupBean>>> {
        return mService.searchGroupBean(type, if (orderBy == -1) {
            ""
        } else {
            orderBy.toString()
        }, keyWord, pageNum, 15, App.sApp.token)
    }

    fun setting(): Observable<ResultData<Any>> {
        return mService.setting(App.sApp.token)
    }

    /**
     * about and faq attach no token, so they work without a session.
     */
    fun about(): Observable<ResultData<JsonObject>> {
        return mService.about()
    }

    fun faq(pageNum: Int): Observable<ResultData<PageBean<FaqBean>>> {
        return mService.faq(pageNum, 15)
    }

    fun userBlacklist(pageNum: Int): Observable<ResultData<PageBean<BlacklistBean>>> {
        return mService.userBlacklist(pageNum, 15, App.sApp.token)
    }

    fun deleteUserBlacklist(targetId: Int): Observable<ResultData<Any>> {
        return mService.deleteUserBlacklist(targetId, App.sApp.token)
    }

    fun getPostByUserId(id: Int, pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getPostByUserId(id, pageNum, 15, App.sApp.token)
    }

    fun getTeacherLivePosts(id: Int, pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getTeacherLivePosts(id, pageNum, 15, App.sApp.token)
    }

    fun getQuestionAnswerByAnswerId(id: Int, pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getQuestionAnswerByAnswerId(id, pageNum, 15, App.sApp.token)
    }

    fun getActivityByUserId(id: Int, pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getActivityByUserId(id, pageNum, 15, App.sApp.token)
    }

    fun getQAByUserId(id: Int, pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getQAByUserId(id, pageNum, 15, App.sApp.token)
    }

    fun getGroupByTargetId(id: Int, pageNum: Int): Observable<ResultData<PageBean<GroupBean>>> {
        return mService.getGroupByTargetId(id, pageNum, 15, App.sApp.token)
    }

    fun getTeacherComment(id: Int, pageNum: Int): Observable<ResultData<PageBean<DiscussBean>>> {
        return mService.getTeacherComment(id, pageNum, 15, App.sApp.token)
    }

    /**
     * Every id defaults to 0L, so callers set only the target that applies. userId is moved to the
     * first position that mService.report expects.
     */
    fun report(tag: String, content: String, type: Int, userId: Long = 0L, postId: Long = 0L, groupId: Long = 0L, commentId: Long = 0L): Observable<ResultData<Any>> {
        return mService.report(userId, tag, content, type, postId, groupId, commentId, App.sApp.token)
    }

    fun commentPost(type: Int, replyUserId: Int, commentId: Int, postId: Int, content: String, isForward: Int, forwardPostId: Int, title: String): Observable<ResultData<Any>> {
        return mService.commentPost(type, replyUserId, commentId, postId, content, isForward, forwardPostId, title, App.sApp.token)
    }

    fun getReplyCommentByCommentId(commentId: Long, pageNum: Int): Observable<ResultData<CommentDetailBean>> {
        return mService.getReplyCommentByCommentId(commentId, pageNum, 15, App.sApp.token)
    }

    fun updateLikeCount(id: Int): Observable<ResultData<Any>> {
        return mService.updateLikeCount(id, App.sApp.token)
    }

    fun savePostLike(id: Int): Observable<ResultData<Any>> {
        return mService.savePostLike(id, App.sApp.token)
    }

    fun deletePostLike(id: Int): Observable<ResultData<Any>> {
        return mService.deletePostLike(id, App.sApp.token)
    }

    fun savePostCollect(postId: Int): Observable<ResultData<Any>> {
        return mService.savePostCollect(postId, App.sApp.token)
    }

    fun deletePostCollect(postId: Int): Observable<ResultData<Any>> {
        return mService.deletePostCollect(postId, App.sApp.token)
    }

    fun createQuestionAnswer(targetId: Int, content: String, questionUrl: String, isPrivate: Int): Observable<ResultData<JsonObject>> {
        return mService.createQuestionAnswer(App.sApp.token, targetId, content, questionUrl, isPrivate)
    }

    fun updateQuestion(question: String, questionUrl: String, questionId: Int, answerId: Int): Observable<ResultData<Any>> {
        return mService.updateQuestion(question, questionUrl, questionId, answerId, App.sApp.token)
    }

    fun saveQuestion(question: String, questionUrl: String, answerId: Int, isPrivate: Int): Observable<ResultData<Any>> {
        return mService.saveQuestion(question, questionUrl, answerId, isPrivate, App.sApp.token)
    }

    fun answerQuestion(questionId: Long, answer: String, answerUrl: String): Observable<ResultData<Any>> {
        return mService.answerQuestion(questionId, answer, answerUrl, App.sApp.token)
    }

    fun getQuestionAnswerDetail(questionId: Long): Observable<ResultData<AnswerDetailBean>> {
        return mService.getQuestionAnswerDetail(questionId, App.sApp.token)
    }

    fun getQADetail(id: Long): Observable<ResultData<QADetailBean>> {
        return mService.getQADetail(id, App.sApp.token)
    }


    /**
     * The platform argument is always the literal "Android", and userRewardPoints defaults to 0.
     * The returned OrderMessage comes before the wxpay, alipay and balancepay wrappers, which each
     * take an order number string.
     */
    fun createOrder(payeeId: Int, amount: Double, actualAmount: Double, payType: Int, type: Int, extra: Int, userRewardPoints:Int =0): Observable<ResultData<OrderMessage>> {
        return mService.createOrder(payeeId, amount, actualAmount, payType, type, extra, userRewardPoints,"Android", App.sApp.token)
    }

    fun getPlatformByType(type: Int = 1): Observable<ResultData<JsonObject>> {
        return mService.getPlatformByType(type, App.sApp.token)
    }

    fun wxpay(orderNo: String): Observable<ResultData<Any>> {
        return mService.wxpay(orderNo, App.sApp.token)
    }

    fun alipay(orderNo: String): Observable<ResultData<Any>> {
        return mService.alipay(orderNo, App.sApp.token)
    }

    fun balancepay(orderNo: String): Observable<ResultData<Any>> {
        return mService.balancepay(orderNo, App.sApp.token)
    }

    fun saveUserBlacklist(id: Int): Observable<ResultData<Any>> {
        return mService.saveUserBlacklist(id, App.sApp.token)
    }

    fun sendNotify(type: Int, receiverId: Int, content: String, images: String = ""): Observable<ResultData<Any>> {
        return mService.sendNotify(type, receiverId, content, images, App.sApp.token)
    }

    fun joinGroup(type: Int, receiverId: Int, content: String): Observable<ResultData<Any>> {
        return mService.joinGroup(type, receiverId, content, App.sApp.token)
    }

    fun saveTeacherComment(targetId: Int, level: Int, lable: String, content: String, orderNo: String): Observable<ResultData<Any>> {
        return mService.saveTeacherComment(targetId, level, lable, content, orderNo, App.sApp.token)
    }

    fun saveCare(targetId: Int): Observable<ResultData<Any>> {
        return mService.saveCare(targetId, App.sApp.token)
    }

    fun deleteCare(targetId: Int): Observable<ResultData<Any>> {
        return mService.deleteCare(targetId, App.sApp.token)
    }

    /**
     * The wrapper takes type before pageNum, but the service receives pageNum first, so keep this
     * order when editing. pageSize defaults to 15 and can be overridden.
     */
    fun getNotifyList(type: Int, pageNum: Int, pageSize: Int = 15): Observable<ResultData<PageBean<NotifyBean>>> {
        return mService.getNotifyList(pageNum, type, pageSize, App.sApp.token)
    }

    fun getMissNotifyCount(type: Int): Observable<ResultData<Int>> {
        return mService.getMissNotifyCount(type, App.sApp.token)
    }

    fun getNewMessageCount(): Observable<ResultData<Int>> {
        return mService.getNewMessageCount(App.sApp.token)
    }

    fun getUserCare(type: Int, pageNum: Int): Observable<ResultData<PageBean<UserCareBean>>> {
        return mService.getUserCare(type, pageNum, 15, App.sApp.token)
    }

    fun getAllCareByUserId(pageNum: Int): Observable<ResultData<PageBean<UserCareBean>>> {
        return mService.getAllCareByUserId(pageNum, 15, App.sApp.token)
    }

    fun getBoughtRecord(pageNum: Int): Observable<ResultData<ArrayList<BoughtRecordBean>>> {
        return mService.getBoughtRecord(pageNum, 15, App.sApp.token)
    }

    fun getTradeRecordList(pageNum: Int): Observable<ResultData<PageBean<TradeRecordBean>>> {
        return mService.getTradeRecordList(pageNum, 15, App.sApp.token)
    }

    fun getTradeRecordDetail(id: Int): Observable<ResultData<TradeRecordBean>> {
        return mService.getTradeRecordDetail(id, App.sApp.token)
    }

    fun getBoughtRecordDetail(orderNo: String): Observable<ResultData<OrderDetailsBean>> {
        return mService.getBoughtRecordDetail(orderNo, App.sApp.token)
    }

    fun getSubscriptionDetail(targetId: Int): Observable<ResultData<ExpireBean>> {
        return mService.getSubscriptionDetail(targetId, App.sApp.token)
    }

    fun getCommunicateDetail(targetId: Int): Observable<ResultData<ExpireBean>> {
        return mService.getCommunicateDetail(targetId, App.sApp.token)
    }

    fun getCollectPost(pageNum: Int): Observable<ResultData<PageBean<HomeBean>>> {
        return mService.getCollectPost(pageNum, 15, App.sApp.token)
    }

    fun cleanDrafts(): Observable<ResultData<Any>> {
        return mService.cleanDrafts(App.sApp.token)
    }

    fun getDraftList(pageNum: Int): Observable<ResultData<PageBean<DraftsBean>>> {
        return mService.getDraftList(pageNum, 15, App.sApp.token)
    }

    /**
     * Page size is 50 here instead of the usual 15. getPrivateNotifyDetail_new below uses the same
     * size but is keyed by user_id.
     */
    fun getPrivateNotifyDetail(id: Int, pageNum: Int): Observable<ResultData<PageBean<NotifyBean>>> {
        return mService.getPrivateNotifyDetail(id, pageNum, 50, App.sApp.token)
    }

    fun getPrivateNotifyDetail_new(user_id: Int, pageNum: Int): Observable<ResultData<PageBean<NotifyBean>>> {
        return mService.getPrivateNotifyDetail_new(user_id, pageNum, 50, App.sApp.token)
    }

    fun getNotifyDetail(id: Int): Observable<ResultData<NotifyBean>> {
        return mService.getNotifyDetail(id, App.sApp.token)
    }

    fun updateReadStatus(id: Int): Observable<ResultData<Any>> {
        return mService.updateReadStatus(id, App.sApp.token)
    }

    fun deleteNotify(id: Int): Observable<ResultData<Any>> {
        return mService.deleteNotify(id, App.sApp.token)
    }

    fun getUserBank(): Observable<ResultData<ArrayList<UserBankBean>>> {
        return mService.getUserBank(App.sApp.token)
    }

    fun saveUserBank(bankName: String, accountId: String, realName: String, idNumber: String, branch: String): Observable<ResultData<Any>> {
        return mService.saveUserBank(bankName, accountId, realName, idNumber, branch, App.sApp.token)
    }

    fun deleteUserBank(id: Int): Observable<ResultData<Any>> {
        return mService.deleteUserBank(id, App.sApp.token)
    }

    fun replyWithdraw(amount: Double, userBankId: Int): Observable<ResultData<Any>> {
        return mService.replyWithdraw(amount, userBankId, App.sApp.token)
    }

    fun setTeacherFee(fee: Double, type: Int): Observable<ResultData<Any>> {
        return mService.setTeacherFee(fee, type, App.sApp.token)
    }

    fun saveSubscription(targetId: Int): Observable<ResultData<Any>> {
        return mService.saveSubscription(targetId, App.sApp.token)
    }

    fun saveCommunicate(targetId: Int): Observable<ResultData<Any>> {
        return mService.saveCommunicate(targetId, App.sApp.token)
    }

    fun getFirstCommunicateOrder(): Observable<ResultData<Any>> {
        return mService.getFirstCommunicateOrder(App.sApp.token)
    }

    /**
     * userIds is forwarded as one string, and its format is left to the caller. The created group
     * comes back as a String result.
     */
    fun saveGroup(name: String, userIds: String): Observable<ResultData<String>> {
        return mService.saveGroup(name, userIds, App.sApp.token)
    }

    fun addGroupUsers(groupId: Long, userIds: String): Observable<ResultData<Any>> {
        return mService.addGroupUsers(groupId, userIds, App.sApp.token)
    }

    fun deleteGroupUsers(groupId: Long, userIds: String): Observable<ResultData<Any>> {
        return mService.deleteGroupUsers(groupId, userIds, App.sApp.token)
    }

    fun getGroupDetail(id: Long): Observable<ResultData<GroupDetailBean>> {
        return mService.getGroupDetail(id, App.sApp.token)
    }

    fun updateGroup(id: Long, announce: String, icon: String, name: String): Observable<ResultData<Any>> {
        return mService.updateGroup(id, announce, icon, name, App.sApp.token)
    }

    fun updateIsAllowMes(groupId: Long, isAllowMes: Int): Observable<ResultData<Any>> {
        return mService.updateIsAllowMes(groupId, isAllowMes, App.sApp.token)
    }

    fun deleteUserGroupRel(groupId: Long): Observable<ResultData<Any>> {
        return mService.deleteUserGroupRel(groupId, App.sApp.token)
    }

    /**
     * Returns the raw JsonArray without mapping it to a bean. getBatchGroupInfo below does the
     * same for groups.
     */
    fun getBatchUserInfo(userIds: String): Observable<ResultData<JsonArray>> {
        return mService.getBatchUserInfo(userIds, App.sApp.token)
    }

    fun getBatchGroupInfo(groupIds: String): Observable<ResultData<JsonArray>> {
        return mService.getBatchGroupInfo(groupIds, App.sApp.token)
    }

    /**
     * A non-positive postId returns Observable.just(ResultData()) without a request. Unlike the
     * shortcut in deleteDraft, this result does not set a code explicitly, so its code is whatever
     * ResultData's constructor leaves.
     */
    fun updateShareCount(postId: Int): Observable<ResultData<Any>> {
        if (postId <= 0) {
            return Observable.just(ResultData())
        }
        return mService.updateShareCount(postId, App.sApp.token)
    }

    /**
     * Same non-positive guard and default-constructed result as updateShareCount, for the view
     * counter.
     */
    fun updateViewCount(postId: Int): Observable<ResultData<Any>> {
        if (postId <= 0) {
            return Observable.just(ResultData())
        }
        return mService.updateViewCount(postId, App.sApp.token)
    }

    fun deletePost(postId: Int): Observable<ResultData<Any>> {
        return mService.deletePost(postId, App.sApp.token)
    }

    fun updatePostIsFee(postId: Int, isFee: Int): Observable<ResultData<Any>> {
        return mService.updatePostIsFee(postId, isFee, App.sApp.token)
    }

    fun getRate(type: Int): Observable<ResultData<ArrayList<RateBean>>> {
        return mService.getRate(type, App.sApp.token)
    }

    fun getQuestionFeeRate(): Observable<ResultData<RateBean>> {
        return mService.getQuestionFeeRate(App.sApp.token)
    }

    fun getSugQuestionFee(type: String): Observable<ResultData<JsonObject>> {
        return mService.getSugQuestionFee(type, App.sApp.token)
    }

    fun saveFeedback(msg: String): Observable<ResultData<String>> {
        return mService.saveFeedback(App.sApp.token, msg)
    }

    fun getRewardPointsRecord(type: Int = 0): Observable<ResultData<ArrayList<IntegralBean>>> {
        return mService.getRewardPointsRecord(type, App.sApp.token)
    }

    /**
     * Sends only the session token, so the account affected is the one App.sApp.token belongs to
     * at call time.
     */
    fun deleteUser(): Observable<ResultData<String>> {
        return mService.deleteUser(App.sApp.token)
    }


    fun getCommentCountByPostId(postId: Int): Observable<ResultData<Int>> {
        return mService.getCommentCountByPostId(postId, App.sApp.token)
    }

}
