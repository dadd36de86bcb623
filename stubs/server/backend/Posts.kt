// Stand-in for the app's own backend: posts, comments, likes, collections, shares and views, reports, dictionaries (post/*, comment/*, serviceCenter/report, serviceCenter/getDictByGroup);
// publishing, updating and drafts (post/publishPost, updatePost, publishQA, savePostDraft, getDraftList, deleteDraft, cleanDrafts).
package backend

import java.text.SimpleDateFormat

/**
 * A post as the app's HomeBean reads it: the fields its author sets.
 * Who likes, collects or has bought it is kept here; counts and the viewer's own state are worked out when answering
 */
class Post(val id: Int, val userId: Int, var type: Int) {
    var title = ""
    var content = ""
    var url = ""
    var thumbnailUrl = ""
    var extraUrl = ""
    var extraUrl1 = ""
    var playTime = 0
    var isFee = 1
    var price = 0.0
    var lookBackPrice = 0
    var num = 0
    var size = 0.0
    var useCrowd = ""
    var postAuth = 0
    var isServe = 0
    var learnNum = 0
    var startTime = 0L
    var endTime = 0L
    var pushUrl = ""
    var pullUrl = ""
    /** the reposted post, for a repost (type 9) */
    var parentId = 0
    /** question and answer posts (type 10, aggrType 3) */
    var aggrType = 0
    var teacherId = 0
    var skillFiled = ""
    var qDes = ""
    var qPictureUrl = ""
    var aDes = ""
    var aPictureUrl = ""
    var viewCount = 0
    var shareCount = 0
    var createTime = System.currentTimeMillis()
    val likes = LinkedHashSet<Int>()
    /** users who collected it, and when (System.nanoTime) */
    val collectors = LinkedHashMap<Int, Long>()
    /** users who paid to see its paid part */
    val buyers = HashSet<Int>()
}

/** A comment on a post ([commentId] 0), or a reply in a comment's thread ([commentId] the comment, [replyUserId] the user answered) */
class Comment(val id: Int, val postId: Int, val userId: Int, val content: String, val commentId: Int, val replyUserId: Int) {
    val createTime = System.currentTimeMillis()
    val likes = LinkedHashSet<Int>()
}

/** A report: [type] 0 a user, 1 a post, 2 a group, 4 a comment; [tag] the reasons chosen, [content] the text */
class Report(val reporterId: Int, val type: Int, val tag: String, val content: String, val userId: Int, val postId: Int,
             val groupId: Long, val commentId: Int)

class Posts {

    val posts = ArrayList<Post>()
    val comments = ArrayList<Comment>()
    val reports = ArrayList<Report>()

    /** Dictionaries by group (1 report reasons, 2 review labels, 3 banks): their entries' names */
    val dicts = HashMap<Int, MutableList<String>>()

    /** Unpublished posts, each kept for its author, with their own ids */
    val drafts = ArrayList<Post>()

    fun newPost(userId: Int, type: Int): Post =
            Post((posts.maxOfOrNull { it.id } ?: 0) + 1, userId, type).also { posts.add(it) }

    fun post(id: Int): Post = posts.firstOrNull { it.id == id } ?: throw Refused("文章不存在,或者被删除了")

    fun newComment(postId: Int, userId: Int, content: String, commentId: Int = 0, replyUserId: Int = 0): Comment =
            Comment((comments.maxOfOrNull { it.id } ?: 0) + 1, postId, userId, content, commentId, replyUserId).also { comments.add(it) }

    fun comment(id: Int): Comment = comments.firstOrNull { it.id == id } ?: throw Refused("评论不存在")

    /** The comments on a post, newest first, without replies */
    fun commentsOf(postId: Int) = comments.filter { it.postId == postId && it.commentId == 0 }.reversed()

    fun repliesOf(commentId: Int) = comments.filter { it.commentId == commentId }

    fun newDraft(userId: Int, type: Int): Post =
            Post((drafts.maxOfOrNull { it.id } ?: 0) + 1, userId, type).also { drafts.add(it) }

    fun clear() {
        posts.clear()
        comments.clear()
        reports.clear()
        dicts.clear()
        drafts.clear()
    }
}

object PostRoutes {

    private val store get() = Backend.store

    private val posts get() = store.posts

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        routes["post/getPostDetail"] = { home(posts.post(it.int("id")), it.me()) }
        routes["post/updateViewCount"] = { posts.post(it.int("postId")).viewCount++; null }
        routes["post/updateShareCount"] = { posts.post(it.int("postId")).shareCount++; null }
        routes["post/savePostLike"] = { posts.post(it.int("postId")).likes.add(it.me().id); null }
        routes["post/deletePostLike"] = { posts.post(it.int("postId")).likes.remove(it.me().id); null }
        routes["post/savePostCollect"] = { posts.post(it.int("postId")).collectors.getOrPut(it.me().id) { System.nanoTime() }; null }
        routes["post/deletePostCollect"] = { posts.post(it.int("postId")).collectors.remove(it.me().id); null }
        routes["post/getCollectPost"] = {
            val me = it.me()
            // newest collected first
            page(posts.posts.filter { p -> me.id in p.collectors }.sortedByDescending { p -> p.collectors[me.id] }, it) { p -> home(p, me) }
        }
        routes["post/deletePost"] = {
            val post = posts.post(it.int("id"))
            if (post.userId != it.me().id) throw Refused("只能删除自己发布的内容")
            posts.posts.remove(post)
            posts.comments.removeAll { c -> c.postId == post.id }
            null
        }
        routes["post/publishPost"] = { publish(it) }
        routes["post/publishQA"] = { publishQA(it) }
        routes["post/updatePost"] = {
            val post = posts.post(it.int("id"))
            if (post.userId != it.me().id) throw Refused("只能修改自己发布的内容")
            val changed = Post(post.id, post.userId, post.type).also { p -> copy(post, p) }
            fill(changed, it)
            check(changed)
            copy(changed, post)
            null
        }
        routes["post/savePostDraft"] = {
            val draft = Post(0, it.me().id, it.int("type"))
            fill(draft, it)
            if (listOf(draft.title, draft.content, draft.url, draft.thumbnailUrl, draft.extraUrl, draft.extraUrl1,
                            draft.useCrowd, draft.qDes, draft.qPictureUrl, draft.aDes, draft.aPictureUrl).all { s -> s.isEmpty() }
                    && draft.startTime == 0L && draft.price == 0.0) throw Refused("草稿内容不能为空")
            copy(draft, posts.newDraft(draft.userId, draft.type))
            null
        }
        routes["post/getDraftList"] = {
            val me = it.me()
            page(posts.drafts.filter { d -> d.userId == me.id }.sortedByDescending { d -> d.id }, it) { d -> draft(d) }
        }
        // deletes the draft if it is the caller's; there is nothing to do for one already gone
        routes["post/deleteDraft"] = {
            val me = it.me()
            val id = it.int("id")
            posts.drafts.removeAll { d -> d.id == id && d.userId == me.id }
            null
        }
        routes["post/cleanDrafts"] = {
            val me = it.me()
            posts.drafts.removeAll { d -> d.userId == me.id }
            null
        }
        routes["comment/commentPost"] = { comment(it) }
        routes["comment/getCommentByPostId"] = {
            val me = it.me()
            page(posts.commentsOf(posts.post(it.int("postId")).id), it) { c -> comment(c, me) }
        }
        routes["comment/getCommentCountByPostId"] = { posts.commentsOf(posts.post(it.int("postId")).id).size }
        routes["comment/getReplyCommentByCommentId"] = {
            val me = it.me()
            val comment = posts.comment(it.int("id"))
            val replies = posts.repliesOf(comment.id)
            comment(comment, me) + ("comments" to pageOf(replies, it).map { r -> reply(r, me) })
        }
        routes["comment/updateLikeCount"] = {
            val likes = posts.comment(it.int("id")).likes
            val me = it.me().id
            if (!likes.remove(me)) likes.add(me)
            null
        }
        routes["serviceCenter/getDictByGroup"] = { (posts.dicts[it.int("groupId")] ?: emptyList<String>()).map { n -> mapOf("name" to n) } }
        routes["serviceCenter/report"] = { report(it) }
        routes["teacher/getQADetail"] = { qa(posts.post(it.int("id")), it.me()) }
        // the questions a speaker answered, as their page lists them (questions are kept by the messages area)
        routes["questionAnswer/getQuestionAnswerByAnswerId"] = {
            val me = it.me()
            val target = it.int("targetId")
            val answered = store.messages.questions.filter { q ->
                q.answerId == target && q.answer != null && (q.isPrivate == 0 || me.id == q.questionerId || me.id == q.answerId)
            }.sortedByDescending { q -> q.answerTime }
            page(answered, it) { q -> question(q, me) }
        }
    }

    /** Types published through post/publishPost (10, questions, through post/publishQA; 9, reposts, by comment/commentPost) */
    private val publishedTypes = setOf(1, 2, 3, 4, 5, 6, 7, 11)

    /** post/publishPost: a speaker publishes a post of one of [publishedTypes] */
    private fun publish(call: Call): Any? {
        val me = call.me()
        if (me.type != 2) throw Refused("请先申请成为行家")
        val type = call.int("type")
        if (type !in publishedTypes) throw Refused("参数type错误")
        val post = Post(0, me.id, type)
        fill(post, call)
        check(post)
        copy(post, posts.newPost(me.id, type))
        return null
    }

    /** post/publishQA: a speaker publishes a question with its answer, paid when it has a price */
    private fun publishQA(call: Call): Any? {
        val me = call.me()
        if (me.type != 2) throw Refused("请先申请成为行家")
        val qa = Post(0, me.id, 10).also { it.aggrType = 3; it.teacherId = me.id }
        fill(qa, call)
        if (qa.qDes.isEmpty()) throw Refused("请输入问题描述")
        if (qa.aDes.isEmpty()) throw Refused("请输入回答内容")
        if (qa.price < 0 || qa.price > 5) throw Refused("价格应在0-5元之间")
        copy(qa, posts.newPost(me.id, 10))
        return null
    }

    /** What each type needs before it is published, as the app's editors ask for it */
    private fun check(post: Post) {
        if (post.content.isEmpty()) throw Refused("发表内容不能为空")
        val needs = when (post.type) {
            2 -> listOf(post.url to "请选择视频")
            3 -> listOf(post.url to "请选择图片")
            4 -> listOf(post.url to "请选择上传的pdf文档", post.title to "请填写标题")
            5 -> listOf(post.url to "分享链接不能为空")
            6 -> listOf(post.url to "请先录音")
            11 -> listOf(post.thumbnailUrl to "请选择上传的封面", post.title to "请填写课程标题")
            else -> emptyList()
        }
        needs.firstOrNull { it.first.isEmpty() }?.let { throw Refused(it.second) }
        val maxPrice = when (post.type) {
            2, 6 -> 5.0
            4 -> 5000.0
            11 -> 100.0
            else -> Double.MAX_VALUE
        }
        if (post.price < 0 || post.price > maxPrice) throw Refused("价格应在0-${maxPrice.toInt()}元之间")
        if (post.type == 11) {
            if (post.startTime == 0L || post.endTime <= post.startTime) throw Refused("请选择正确的直播时间")
            if (post.lookBackPrice < post.price) throw Refused("回看价格需要大于或等于直播价格")
        }
    }

    /** Sets the fields that the app sends to post/publishPost, updatePost, publishQA and savePostDraft, those given */
    private fun fill(post: Post, call: Call) {
        fun text(name: String, set: (String) -> Unit) = call.optional(name)?.let { set(it.trim()) }
        fun number(name: String, set: (Double) -> Unit) = call.optional(name)?.trim()?.let {
            set(if (it.isEmpty()) 0.0 else it.toDoubleOrNull() ?: throw Refused("参数${name}错误"))
        }
        fun time(name: String, set: (Long) -> Unit) = call.optional(name)?.trim()?.takeIf { it.isNotEmpty() }?.let {
            set(it.toLongOrNull() ?: try {
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(it)!!.time
            } catch (e: java.text.ParseException) {
                throw Refused("参数${name}错误")
            })
        }
        text("title") { post.title = it }
        text("content") { post.content = it }
        text("url") { post.url = it }
        text("thumbnailUrl") { post.thumbnailUrl = it }
        text("extraUrl") { post.extraUrl = it }
        text("extraUrl1") { post.extraUrl1 = it }
        text("useCrowd") { post.useCrowd = it }
        text("skillFiled") { post.skillFiled = it }
        text("qDes") { post.qDes = it }
        text("qPictureUrl") { post.qPictureUrl = it }
        text("aDes") { post.aDes = it }
        text("aPictureUrl") { post.aPictureUrl = it }
        number("playTime") { post.playTime = it.toInt() }
        number("isFee") { post.isFee = it.toInt() }
        number("price") { post.price = it }
        number("lookBackPrice") { post.lookBackPrice = it.toInt() }
        number("num") { post.num = it.toInt() }
        number("postAuth") { post.postAuth = it.toInt() }
        number("isServe") { post.isServe = it.toInt() }
        number("size") { post.size = it }
        time("startTime") { post.startTime = it }
        time("endTime") { post.endTime = it }
    }

    /** Copies what an author sets from one post to another */
    private fun copy(from: Post, to: Post) {
        to.title = from.title; to.content = from.content; to.url = from.url; to.thumbnailUrl = from.thumbnailUrl
        to.extraUrl = from.extraUrl; to.extraUrl1 = from.extraUrl1; to.useCrowd = from.useCrowd; to.skillFiled = from.skillFiled
        to.qDes = from.qDes; to.qPictureUrl = from.qPictureUrl; to.aDes = from.aDes; to.aPictureUrl = from.aPictureUrl
        to.playTime = from.playTime; to.isFee = from.isFee; to.price = from.price; to.lookBackPrice = from.lookBackPrice
        to.num = from.num; to.postAuth = from.postAuth; to.isServe = from.isServe; to.size = from.size
        to.startTime = from.startTime; to.endTime = from.endTime; to.aggrType = from.aggrType; to.teacherId = from.teacherId
    }

    /** A draft as the app's DraftsBean reads it (its prices are whole yuan) */
    private fun draft(d: Post): Map<String, Any?> = mapOf(
            "id" to d.id, "userId" to d.userId, "type" to d.type, "title" to d.title, "content" to d.content, "url" to d.url,
            "thumbnailUrl" to d.thumbnailUrl, "extraUrl" to d.extraUrl, "extraUrl1" to d.extraUrl1, "useCrowd" to d.useCrowd,
            "skillFiled" to d.skillFiled, "qDes" to d.qDes, "qPictureUrl" to d.qPictureUrl, "aDes" to d.aDes,
            "aPictureUrl" to d.aPictureUrl, "playTime" to d.playTime, "isFee" to d.isFee, "price" to d.price.toInt(),
            "lookBackPrice" to d.lookBackPrice, "num" to d.num, "postAuth" to d.postAuth, "isServe" to d.isServe,
            "parentId" to d.parentId, "pushUrl" to d.pushUrl, "pullUrl" to d.pullUrl, "startTime" to d.startTime,
            "endTime" to d.endTime, "createTime" to d.createTime)

    /** comment/commentPost: type 1 comments on the post, type 2 replies in a comment's thread; isForward 1 also reposts */
    private fun comment(call: Call): Any? {
        val me = call.me()
        val content = call.string("content").trim()
        if (content.isEmpty()) throw Refused("发表的内容不能为空")
        val type = call.int("type")
        val comment = when (type) {
            1 -> posts.newComment(posts.post(call.int("postId")).id, me.id, content)
            2 -> {
                val answered = posts.comment(call.int("commentId"))
                val top = if (answered.commentId != 0) posts.comment(answered.commentId) else answered
                posts.newComment(top.postId, me.id, content, top.id, call.optional("replyUserId")?.toIntOrNull()?.takeIf { it != 0 } ?: answered.userId)
            }
            else -> throw Refused("参数type错误")
        }
        // the post's author hears of a comment, the one replied to of a reply (target: the thread), nobody of his own
        val (receiver, target) = if (type == 1) posts.post(comment.postId).userId to comment.postId else comment.replyUserId to comment.commentId
        if (receiver != me.id) store.messages.notify(2, type, me.id, receiver, target.toLong(), content)
        if (call.optional("isForward") == "1") {
            val original = posts.post(call.optional("forwardPostId")?.toIntOrNull() ?: comment.postId)
            posts.newPost(me.id, 9).also {
                it.content = content
                it.parentId = if (original.type == 9 && original.parentId != 0) original.parentId else original.id
            }
        }
        return null
    }

    /** serviceCenter/report: the reasons or the text must be given, and what is reported must exist */
    private fun report(call: Call): Any? {
        val me = call.me()
        val tag = call.optional("tag").orEmpty().trim()
        val content = call.optional("content").orEmpty().trim()
        if (tag.isEmpty() && content.isEmpty()) throw Refused("举报信息不能为空")
        val type = call.int("type")
        val userId = call.optional("userId")?.toIntOrNull() ?: 0
        val postId = call.optional("postId")?.toIntOrNull() ?: 0
        val commentId = call.optional("commentId")?.toIntOrNull() ?: 0
        when (type) {
            0 -> store.account(userId)
            1 -> posts.post(postId)
            4 -> posts.comment(commentId)
        }
        posts.reports.add(Report(me.id, type, tag, content, userId, postId, call.optional("groupId")?.toLongOrNull() ?: 0L, commentId))
        return null
    }

    /** Whether [viewer] may see the post's paid part: its author or a buyer */
    fun mayView(post: Post, viewer: Account) = viewer.id == post.userId || viewer.id in post.buyers

    /** A post as the app's HomeBean reads it, for [viewer] */
    fun home(post: Post, viewer: Account, nested: Boolean = true): Map<String, Any?> {
        val author = store.accounts.firstOrNull { it.id == post.userId }
        val map = linkedMapOf<String, Any?>(
                "id" to post.id, "userId" to post.userId, "type" to post.type, "nickName" to (author?.nickName ?: ""),
                "headPic" to (author?.headPic ?: ""), "title" to post.title, "content" to post.content, "url" to post.url,
                "thumbnailUrl" to post.thumbnailUrl, "extraUrl" to post.extraUrl, "extraUrl1" to post.extraUrl1,
                "playTime" to post.playTime, "isFee" to post.isFee, "price" to post.price, "lookBackPrice" to post.lookBackPrice,
                "num" to post.num, "size" to post.size, "useCrowd" to post.useCrowd, "postAuth" to post.postAuth,
                "isServe" to post.isServe, "learnNum" to post.learnNum, "startTime" to post.startTime, "endTime" to post.endTime,
                "pushUrl" to post.pushUrl, "pullUrl" to post.pullUrl, "parentId" to post.parentId, "aggrType" to post.aggrType,
                "teacherId" to post.teacherId, "skillFiled" to post.skillFiled, "qDes" to post.qDes, "qPictureUrl" to post.qPictureUrl,
                "aDes" to post.aDes, "aPictureUrl" to post.aPictureUrl, "viewCount" to post.viewCount,
                "shareCount" to post.shareCount, "createTime" to post.createTime,
                "likeCount" to post.likes.size, "commentCount" to posts.commentsOf(post.id).size,
                "isLike" to flag(viewer.id in post.likes), "isCollect" to flag(viewer.id in post.collectors),
                "isShow" to flag(mayView(post, viewer)), "purchaseNum" to post.buyers.size)
        if (nested && post.parentId != 0) {
            posts.posts.firstOrNull { it.id == post.parentId }?.let { map["post"] = home(it, viewer, false) }
        }
        return map
    }

    /** A question and answer post as the app's QADetailBean reads it */
    private fun qa(post: Post, viewer: Account): Map<String, Any?> {
        val home = home(post, viewer, false)
        return home.filterKeys {
            it in setOf("aDes", "aPictureUrl", "createTime", "headPic", "id", "nickName", "qDes", "qPictureUrl", "skillFiled",
                    "title", "userId", "price", "isShow", "commentCount", "isCollect", "isLike", "likeCount", "shareCount", "viewCount")
        } + ("answerUid" to post.userId)
    }

    /** Whether [viewer] sees a question's answer: the asker, the speaker or a buyer */
    fun seesAnswer(q: Question, viewer: Account) = viewer.id == q.questionerId || viewer.id == q.answerId || viewer.id in q.buyers

    /**
     * An answered question as the app's HomeBean reads it in a list: the answer is seen by the asker and the speaker,
     * others pay one yuan to see it
     */
    fun question(q: Question, viewer: Account): Map<String, Any?> {
        val asker = store.accounts.firstOrNull { it.id == q.questionerId }
        val party = seesAnswer(q, viewer)
        return mapOf("id" to q.id, "userId" to q.answerId, "questionerId" to q.questionerId,
                "questionerNickName" to (asker?.nickName ?: ""), "questionerHeadPic" to (asker?.headPic ?: ""),
                "question" to q.question, "questionUrl" to q.questionUrl, "questionCreateTime" to q.createTime,
                "answerId" to q.answerId, "answer" to (if (party) q.answer else ""), "answerUrl" to (if (party) q.answerUrl else ""),
                "isPrivate" to q.isPrivate, "isShow" to flag(party), "price" to 1.0)
    }

    /** A comment as the app's CommentBean reads it */
    private fun comment(comment: Comment, viewer: Account): Map<String, Any?> {
        val author = store.accounts.firstOrNull { it.id == comment.userId }
        return mapOf("id" to comment.id, "userId" to comment.userId, "postId" to comment.postId,
                "nickName" to (author?.nickName ?: ""), "headPic" to (author?.headPic ?: ""), "content" to comment.content,
                "createTime" to comment.createTime, "likeCount" to comment.likes.size, "isLike" to flag(viewer.id in comment.likes),
                "replyCount" to posts.repliesOf(comment.id).size)
    }

    /** A reply as the app's CommentDetailsBean reads it: [replyUserId] is who wrote it, whom answering it addresses */
    private fun reply(reply: Comment, viewer: Account): Map<String, Any?> =
            comment(reply, viewer) - "replyCount" + mapOf("commentId" to reply.commentId, "replyUserId" to reply.userId)

    private fun flag(on: Boolean) = if (on) 1 else 0

    private fun <T> pageOf(list: List<T>, call: Call): List<T> {
        val size = call.optional("pageSize")?.toIntOrNull() ?: 15
        val num = call.optional("pageNum")?.toIntOrNull() ?: 1
        return list.drop((num - 1).coerceAtLeast(0) * size).take(size)
    }

    /** One page (pageNum from 1, pageSize) as the app's PageBean reads it */
    fun <T> page(list: List<T>, call: Call, map: (T) -> Any?): Map<String, Any?> =
            mapOf("total" to list.size, "list" to pageOf(list, call).map(map))
}
