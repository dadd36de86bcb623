// Stand-in for the app's own backend: what a profile shows beyond the account (counts, speaker profile, the viewer's
// relations), follows and fans, subscriptions and consultations, blacklists, speaker applications, feedback, FAQ and
// points (user/* of the profile, teacher/apply*, teacher/saveInfo, serviceCenter/saveSuggest, common/faq, common/setting),
// and the lists of a user's page (post/getPostByUserId ..., read from the posts area).
package backend

/**
 * A speaker application, and once approved ([status] 2) the speaker's profile: [status] 1 waiting for review,
 * 2 approved, 3 refused (with [remarks]). The fees are set by the speaker (the money area)
 */
class Speaker(val userId: Int) {
    var realName = ""
    var idNumber = ""
    var des = ""
    var intro = ""
    var skillFiled = ""
    var shareContent = ""
    var commitment = ""
    var certificateUrl = ""
    var status = 1
    var remarks = ""
    var feeStatus = 0
    var communicateFee: Double? = null
    var questionFee: Double? = null
    var subscribeFee: Double? = null
    val createTime = System.currentTimeMillis()
}

/** [userId] subscribes to [targetId] until [endTime] (0: no end, a free subscription) */
class Subscription(val userId: Int, val targetId: Int, var endTime: Long = 0L)

/** [userId] may talk with [targetId] until [endTime]; [paid] for a consultation bought (the money area) */
class Communicate(val userId: Int, val targetId: Int, var endTime: Long = 0L, val paid: Boolean = false)

/** A review of the speaker [targetId] by [userId], after a consultation (saved by the money area) */
class TeacherComment(val userId: Int, val targetId: Int, val level: Int, val lable: String, val content: String,
                     val orderNo: String = "") {
    val createTime = System.currentTimeMillis()
}

/** A change of a user's points: [direction] 1 earned, 2 spent */
class PointsRecord(val userId: Int, val title: String, val rewardPoints: Double, val direction: Int) {
    val createTime = System.currentTimeMillis()
}

class Suggestion(val userId: Int, val message: String) {
    val createTime = System.currentTimeMillis()
}

class Faq(val title: String, val content: String)

class Social {

    /** Applications and speakers, by user */
    val speakers = LinkedHashMap<Int, Speaker>()
    val subscriptions = ArrayList<Subscription>()
    val communicates = ArrayList<Communicate>()
    /** Who blacklisted whom (owner to target), oldest first */
    val blacklist = ArrayList<Pair<Int, Int>>()
    val comments = ArrayList<TeacherComment>()
    val points = ArrayList<PointsRecord>()
    val suggestions = ArrayList<Suggestion>()
    val faqs = ArrayList<Faq>()

    /** The customer service phone the settings show */
    var support = ""

    /** The review of [userId]'s waiting application: approved, they become a speaker */
    fun approve(userId: Int) {
        val speaker = speakers[userId]?.takeIf { it.status == 1 } ?: throw Refused("没有待审核的申请")
        speaker.status = 2
        Backend.store.account(userId).type = 2
    }

    /** The review of [userId]'s waiting application: refused, for [remarks] */
    fun refuse(userId: Int, remarks: String) {
        val speaker = speakers[userId]?.takeIf { it.status == 1 } ?: throw Refused("没有待审核的申请")
        speaker.status = 3
        speaker.remarks = remarks
    }

    /** The speaker [userId] (an account of type 2), their profile kept from their application; null for others */
    fun speaker(userId: Int): Speaker? {
        if (Backend.store.accounts.firstOrNull { it.id == userId }?.type != 2) return null
        return speakers[userId]?.takeIf { it.status == 2 } ?: Speaker(userId).also { it.status = 2; speakers[userId] = it }
    }

    fun blocked(owner: Int, target: Int) = (owner to target) in blacklist

    /** The points [userId] has: earned less spent */
    fun pointsOf(userId: Int) = points.filter { it.userId == userId }.sumOf { if (it.direction == 1) it.rewardPoints else -it.rewardPoints }

    fun clear() {
        speakers.clear()
        subscriptions.clear()
        communicates.clear()
        blacklist.clear()
        comments.clear()
        points.clear()
        suggestions.clear()
        faqs.clear()
        support = ""
    }
}

object SocialRoutes {

    private val store get() = Backend.store

    private val social get() = store.social

    /** Who follows whom (follower to followed): kept by the messages area, which picks group members among them */
    private val follows get() = store.messages.follows

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // follows
        routes["user/saveCare"] = {
            val (me, target) = other(it)
            if ((me.id to target.id) !in follows) follows.add(me.id to target.id)
            null
        }
        routes["user/deleteCare"] = {
            val (me, target) = other(it)
            follows.remove(me.id to target.id)
            null
        }
        // type 1 my fans, 2 whom I follow; newest first
        routes["user/getUserCare"] = {
            val me = it.me()
            val fans = when (it.int("type")) {
                1 -> true
                2 -> false
                else -> throw Refused("参数type错误")
            }
            val list = follows.filter { f -> if (fans) f.second == me.id else f.first == me.id }.reversed()
            page(list, it) { f -> care(f.first, f.second, if (fans) f.first else f.second) }
        }

        // subscriptions and consultations
        routes["user/saveSubscription"] = {
            val (me, target) = reachable(it)
            if ((social.speaker(target.id)?.subscribeFee ?: 0.0) > 0) throw Refused("请先支付订阅费用")
            if (subscription(me.id, target.id) == null) social.subscriptions.add(Subscription(me.id, target.id))
            null
        }
        routes["user/getSubscriptionDetail"] = {
            val me = it.me()
            val target = store.account(it.int("targetId"))
            val subscription = subscription(me.id, target.id) ?: throw Refused("未订阅该用户")
            mapOf("targetId" to target.id, "endTime" to subscription.endTime)
        }
        routes["user/saveCommunicate"] = {
            val (me, target) = reachable(it)
            if ((social.speaker(target.id)?.communicateFee ?: 0.0) > 0 && communicate(me.id, target.id)?.paid != true) {
                throw Refused("请先支付交流费用")
            }
            if (me.type != 2 && firstPaid(me.id) == null) {
                throw Refused("对不起，您暂时还没有IM聊天账号，如果有交流月费（1对1辅导）的消费记录，才会拥有IM聊天账号")
            }
            if (communicate(me.id, target.id) == null) social.communicates.add(Communicate(me.id, target.id))
            null
        }
        routes["user/getCommunicateDetail"] = {
            val me = it.me()
            val target = store.account(it.int("targetId"))
            val communicate = communicate(me.id, target.id) ?: throw Refused("暂无交流记录")
            mapOf("targetId" to target.id, "endTime" to communicate.endTime)
        }
        // the first consultation the user bought, or none
        routes["user/getFirstCommunicateOrder"] = {
            firstPaid(it.me().id)?.let { c -> mapOf("targetId" to c.targetId, "endTime" to c.endTime) }
        }

        // blacklist
        routes["user/saveUserBlacklist"] = {
            val (me, target) = other(it)
            if (!social.blocked(me.id, target.id)) social.blacklist.add(me.id to target.id)
            null
        }
        routes["user/deleteUserBlacklist"] = {
            val me = it.me()
            if (!social.blacklist.remove(me.id to it.int("targetId"))) throw Refused("该用户不在黑名单中")
            null
        }
        routes["user/userBlacklist"] = {
            val me = it.me()
            val blocked = social.blacklist.filter { b -> b.first == me.id }.reversed().map { b -> store.account(b.second) }
            page(blocked, it) { a -> mapOf("id" to a.id, "headPic" to a.headPic, "nickName" to a.nickName, "type" to a.type) }
        }
        // the settings' blacklist count and customer service phone
        routes["common/setting"] = {
            val me = it.me()
            mapOf("blacklist" to social.blacklist.count { b -> b.first == me.id }.toString(), "support" to social.support)
        }

        // speaker applications
        routes["teacher/applyTeacher"] = {
            val me = it.me()
            if (me.type == 2) throw Refused("您已经是行家了")
            if (social.speakers[me.id]?.status == 1) throw Refused("您的申请正在审核中")
            val speaker = Speaker(me.id).apply {
                realName = required(it, "realName", "名字不能为空")
                idNumber = required(it, "idNumber", "请输入身份证号")
                intro = required(it, "intro", "请输入简介")
                des = it.optional("des").orEmpty().trim().ifEmpty { intro }
                skillFiled = required(it, "skillFiled", "请输入擅长领域")
                shareContent = it.optional("shareContent").orEmpty().trim()
                commitment = it.optional("commitment").orEmpty().trim()
                certificateUrl = required(it, "certificateUrl", "请上传相关证书")
            }
            social.speakers[me.id] = speaker
            null
        }
        // 0 never applied, 1 waiting for review, 2 approved, 3 refused
        routes["teacher/applyStatus"] = {
            val me = it.me()
            if (me.type == 2) 2 else social.speakers[me.id]?.status ?: 0
        }
        routes["teacher/saveInfo"] = {
            val speaker = social.speaker(it.me().id) ?: throw Refused("您还不是行家")
            it.optional("skillFiled")?.let { v -> speaker.skillFiled = v.trim() }
            it.optional("shareContent")?.let { v -> speaker.shareContent = v.trim() }
            it.optional("commitment")?.let { v -> speaker.commitment = v.trim() }
            it.optional("certificateUrl")?.let { v -> speaker.certificateUrl = v.trim() }
            null
        }

        // a user's page: their posts, Q&A, live events, activities, and the reviews of a speaker (newest first)
        routes["post/getPostByUserId"] = { posts(it, "userId") { true } }
        routes["post/getActivityByUserId"] = { posts(it, "userId") { p -> p.type == 8 } }
        routes["teacher/getQAByUserId"] = { posts(it, "userId") { p -> p.type == 10 || p.aggrType == 3 } }
        routes["teacher/getTeacherLivePosts"] = { posts(it, "targetId") { p -> p.type == 11 } }
        routes["teacher/getTeacherComment"] = {
            it.me()
            val target = store.account(it.int("targetId"))
            page(social.comments.filter { c -> c.targetId == target.id }.reversed(), it) { c ->
                val author = store.accounts.firstOrNull { a -> a.id == c.userId }
                mapOf("headPic" to author?.headPic.orEmpty(), "nickName" to author?.nickName.orEmpty(), "createTime" to c.createTime,
                        "content" to c.content, "level" to c.level, "lable" to c.lable)
            }
        }

        // feedback, help and points
        routes["serviceCenter/saveSuggest"] = {
            val me = it.me()
            val message = it.optional("message").orEmpty().trim()
            if (message.isEmpty()) throw Refused("请输入反馈内容")
            social.suggestions.add(Suggestion(me.id, message))
            null
        }
        routes["common/faq"] = { page(social.faqs, it) { f -> mapOf("title" to f.title, "content" to f.content) } }
        // type 0 all, 1 earned, 2 spent; newest first
        routes["user/getRewardPointsRecord"] = {
            val me = it.me()
            val type = it.optional("type")?.toIntOrNull() ?: 0
            social.points.filter { p -> p.userId == me.id && (type == 0 || p.direction == type) }.reversed().map { p ->
                mapOf("title" to p.title, "createTime" to p.createTime, "direction" to p.direction, "rewardPoints" to p.rewardPoints)
            }
        }
    }

    /**
     * What a profile shows beyond the account: counts, the speaker's profile, points, and the relations of [viewer]
     * to the user (their follow, blacklist, subscription and consultation, both ways)
     */
    fun profile(account: Account, viewer: Account?): Map<String, Any?> {
        val id = account.id
        val me = viewer?.id ?: 0
        val speaker = social.speaker(id)
        val comments = social.comments.filter { it.targetId == id }
        val teacher = speaker?.let { s ->
            mapOf("userId" to id, "realName" to s.realName, "idNumber" to s.idNumber, "des" to s.des,
                    "skillFiled" to s.skillFiled, "shareContent" to s.shareContent, "commitment" to s.commitment,
                    "certificateUrl" to s.certificateUrl, "remarks" to s.remarks, "status" to s.status,
                    "feeStatus" to s.feeStatus, "communicateFee" to s.communicateFee, "questionFee" to s.questionFee,
                    "subscribeFee" to s.subscribeFee, "createTime" to s.createTime,
                    "postCount" to store.posts.posts.count { it.userId == id },
                    "evaluate" to if (comments.isEmpty()) 0.0 else comments.map { it.level }.average())
        }
        return mapOf("careCount" to follows.count { it.first == id }, "caredCount" to follows.count { it.second == id },
                "teacher" to teacher, "rewardPoints" to social.pointsOf(id),
                "questionAnswerCount" to store.messages.questions.count { it.questionerId == id },
                "isCare" to flag((me to id) in follows), "isBlack" to flag(social.blocked(me, id)),
                "isBlack1" to flag(social.blocked(id, me)), "isSubscription" to flag(subscription(me, id) != null),
                "isCommunicate" to flag(communicate(me, id) != null), "isCommunicate1" to flag(communicate(id, me) != null))
    }

    /** The caller and the other user targetId */
    private fun other(call: Call): Pair<Account, Account> {
        val me = call.me()
        val target = store.account(call.int("targetId"))
        if (target.id == me.id) throw Refused("不能对自己操作")
        return me to target
    }

    /** The caller and targetId, when neither has blacklisted the other */
    private fun reachable(call: Call): Pair<Account, Account> {
        val (me, target) = other(call)
        if (social.blocked(target.id, me.id)) throw Refused("您已被加入黑名单")
        if (social.blocked(me.id, target.id)) throw Refused("你已将对方加入黑名单")
        return me to target
    }

    private fun subscription(userId: Int, targetId: Int) =
            social.subscriptions.firstOrNull { it.userId == userId && it.targetId == targetId }

    private fun communicate(userId: Int, targetId: Int) =
            social.communicates.firstOrNull { it.userId == userId && it.targetId == targetId }

    private fun firstPaid(userId: Int) = social.communicates.firstOrNull { it.userId == userId && it.paid }

    private fun required(call: Call, name: String, message: String): String =
            call.optional(name).orEmpty().trim().ifEmpty { throw Refused(message) }

    /** A follow of [careId] to [caredId] as the app's UserCareBean reads it, showing the user [shown] */
    private fun care(careId: Int, caredId: Int, shown: Int): Map<String, Any?> {
        val user = store.account(shown)
        return mapOf("careId" to careId, "caredId" to caredId, "userId" to user.id, "nickName" to user.nickName,
                "headPic" to user.headPic, "type" to user.type, "isTeacher" to flag(user.type == 2),
                "isSubscription" to flag(subscription(careId, caredId) != null),
                "isCommunicate" to flag(communicate(careId, caredId) != null))
    }

    /** The posts of the user named by [param] that pass [filter], newest first, as the caller sees them */
    private fun posts(call: Call, param: String, filter: (Post) -> Boolean): Map<String, Any?> {
        val me = call.me()
        val user = store.account(call.int(param))
        val list = store.posts.posts.filter { it.userId == user.id && filter(it) }.reversed()
        return PostRoutes.page(list, call) { PostRoutes.home(it, me) }
    }

    private fun <T> page(list: List<T>, call: Call, map: (T) -> Any?) = PostRoutes.page(list, call, map)

    private fun flag(on: Boolean) = if (on) 1 else 0
}
