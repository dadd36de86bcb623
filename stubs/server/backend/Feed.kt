// Stand-in for the app's own backend: the dynamic list, search and search history, unread counts (teacher/getTeacherUserDynamicList, teacher/seacher*, user/seachRecord...).
package backend

/** A keyword [userId] searched for, in the search category [targetType] */
class SearchRecord(val id: Int, val userId: Int, val keyword: String, val targetType: Int)

class Feed {

    /** Search history, oldest first */
    val records = ArrayList<SearchRecord>()

    /** The newest post each user has seen at the top of their feed, by user */
    val seen = HashMap<Int, Int>()

    fun clear() {
        records.clear()
        seen.clear()
    }
}

object FeedRoutes {

    private val store get() = Backend.store

    private val feed get() = store.feed

    private val posts get() = store.posts.posts

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // the posts of the users one follows and one's own, newest first; the first page marks them seen
        routes["teacher/getTeacherUserDynamicList"] = {
            val me = it.me()
            val list = feedOf(me)
            if ((it.optional("pageNum")?.toIntOrNull() ?: 1) <= 1) list.firstOrNull()?.let { p -> feed.seen[me.id] = p.id }
            pageOf(list, it).map { p -> PostRoutes.home(p, me) }
        }
        // the posts of others that came into the feed since it was last seen
        routes["teacher/getPostNotifyUnreadCount"] = {
            val me = it.me()
            val seen = feed.seen[me.id] ?: 0
            feedOf(me).count { p -> p.id > seen && p.userId != me.id }
        }
        // the newest live events of every speaker
        routes["teacher/getLivePosts"] = {
            val me = it.me()
            pageOf(posts.filter { p -> p.type == 11 }.reversed(), it).map { p -> PostRoutes.home(p, me) }
        }
        routes["teacher/seacherTeacherUserDynamicList"] = { search(it) }
        routes["user/seachRecord"] = {
            val me = it.me()
            pageOf(feed.records.filter { r -> r.userId == me.id }.reversed(), it).map { r ->
                mapOf("id" to r.id, "keyword" to r.keyword, "targetType" to r.targetType)
            }
        }
        // one record of the caller's (id), or all of them
        routes["user/deleteSeachRecord"] = {
            val me = it.me()
            val id = it.optional("id")
            if (id == null) {
                feed.records.removeAll { r -> r.userId == me.id }
            } else if (!feed.records.removeAll { r -> r.id == id.toIntOrNull() && r.userId == me.id }) {
                throw Refused("记录不存在")
            }
            null
        }
    }

    private fun feedOf(me: Account): List<Post> {
        val followed = store.messages.follows.filter { f -> f.first == me.id }.map { f -> f.second }.toSet()
        return posts.filter { p -> p.userId == me.id || p.userId in followed }.reversed()
    }

    /**
     * teacher/seacherTeacherUserDynamicList: [type] 1 speakers (ordered by [orderBy]: 1 fans, 2 question fee, 3 rating),
     * 2 posts, 3 answered questions, 6 question-and-answer posts, 7 live events, whose text holds the keyword;
     * a keyword is kept in the caller's history
     */
    private fun search(call: Call): Any? {
        val me = call.me()
        val type = call.int("type")
        val key = call.optional("keyWord").orEmpty().trim()
        fun has(vararg texts: String?) = texts.any { t -> t != null && t.contains(key, ignoreCase = true) }
        val found: List<Any?> = when (type) {
            1 -> {
                val speakers = store.accounts.filter { a -> a.type == 2 && has(a.nickName) }.map { a -> expert(a, me) }
                val order = when (call.optional("orderBy")) {
                    "2" -> "questionFee"
                    "3" -> "evaluate"
                    else -> "caredCount"
                }
                pageOf(speakers.sortedByDescending { e -> (e[order] as Number?)?.toDouble() ?: 0.0 }, call)
            }
            2, 6, 7 -> {
                val kind: (Post) -> Boolean = when (type) {
                    2 -> { p -> p.type != 10 && p.aggrType != 3 && p.type != 11 }
                    6 -> { p -> p.type == 10 || p.aggrType == 3 }
                    else -> { p -> p.type == 11 }
                }
                val list = posts.filter { p -> kind(p) && has(p.title, p.content, p.qDes, p.aDes) }.reversed()
                pageOf(list, call).map { p -> PostRoutes.home(p, me) }
            }
            3 -> {
                val list = store.messages.questions.filter { q ->
                    q.answer != null && (q.isPrivate == 0 || me.id == q.questionerId || me.id == q.answerId) && has(q.question, q.answer)
                }.sortedByDescending { q -> q.answerTime }
                pageOf(list, call).map { q -> PostRoutes.question(q, me) }
            }
            else -> throw Refused("参数type错误")
        }
        if (key.isNotEmpty()) {
            feed.records.removeAll { r -> r.userId == me.id && r.keyword == key }
            feed.records.add(SearchRecord((feed.records.maxOfOrNull { r -> r.id } ?: 0) + 1, me.id, key, type))
        }
        return found
    }

    /** A speaker as the app's ExpertBean reads it */
    private fun expert(account: Account, viewer: Account): Map<String, Any?> {
        val profile = SocialRoutes.profile(account, viewer)
        val teacher = profile["teacher"] as Map<*, *>?
        return mapOf("id" to account.id, "type" to account.type, "nickName" to account.nickName, "headPic" to account.headPic,
                "caredCount" to profile["caredCount"], "questionFee" to teacher?.get("questionFee"),
                "evaluate" to teacher?.get("evaluate"), "isCare" to profile["isCare"])
    }

    private fun <T> pageOf(list: List<T>, call: Call): List<T> {
        val size = call.optional("pageSize")?.toIntOrNull() ?: 15
        val num = call.optional("pageNum")?.toIntOrNull() ?: 1
        return list.drop((num - 1).coerceAtLeast(0) * size).take(size)
    }
}
