// Stand-in for the app's own backend: groups, notifications, private messages, questions between users (group/*, notify/*, questionAnswer/*).
package backend

import com.hyphenate.chat.EMClient

/** A group chat: its owner, and each member's own do-not-disturb setting (isAllowMes) */
class Group(val id: Long, val owner: Int, var name: String) {
    var announce = ""
    var icon = ""
    val members = LinkedHashMap<Int, Int>()
    val createTime = System.currentTimeMillis()
}

/**
 * A notification to [receiverId]: [type] 1 system message, 2 notification (with its [action]: 1 a comment on your post
 * [target], 2 a reply to you in the thread of the comment [target], 3 a question to you, 4 the answer to your question,
 * 6 a request to join the group [target]), 3 private message.
 * [deletedBy] are the users who removed it from their lists
 */
class Notice(val id: Int, val type: Int, val action: Int, val senderId: Int, val receiverId: Int, val target: Long,
             val content: String, val pictureUrl: String = "", val title: String = "") {
    var isRead = 0
    val deletedBy = HashSet<Int>()
    val createTime = System.currentTimeMillis()
}

/** A question that [questionerId] asks the speaker [answerId]; [paid] false while a paid question awaits payment */
class Question(val id: Int, val questionerId: Int, val answerId: Int, var question: String, var questionUrl: String,
               val isPrivate: Int, var paid: Boolean) {
    val createTime = System.currentTimeMillis()
    /** who paid one yuan to see the answer (the money area) */
    val buyers = HashSet<Int>()
    var answer: String? = null
    var answerUrl = ""
    var answerTime = 0L
}

class Messages {

    val groups = ArrayList<Group>()
    val notices = ArrayList<Notice>()
    val questions = ArrayList<Question>()

    /**
     * Who follows whom (follower to followed), for picking group members: kept here until the profile area
     * (Social) keeps follows
     */
    val follows = ArrayList<Pair<Int, Int>>()

    fun group(id: Long): Group = groups.firstOrNull { it.id == id } ?: throw Refused("群不存在")

    /** Group ids start past every account id (an Int): a group and a user never share a chat id */
    fun newGroup(owner: Int, name: String): Group =
            Group((groups.maxOfOrNull { it.id } ?: Int.MAX_VALUE.toLong()) + 1, owner, name).also { it.members[owner] = 0; groups.add(it) }

    /** Sends a notification, as the server does for private messages, comments, replies, questions, answers and join requests */
    fun notify(type: Int, action: Int, senderId: Int, receiverId: Int, target: Long, content: String,
               pictureUrl: String = "", title: String = ""): Notice =
            Notice((notices.maxOfOrNull { it.id } ?: 0) + 1, type, action, senderId, receiverId, target, content,
                    pictureUrl, title).also { notices.add(it) }

    fun newQuestion(questionerId: Int, answerId: Int, question: String, questionUrl: String, isPrivate: Int, paid: Boolean) =
            Question((questions.maxOfOrNull { it.id } ?: 0) + 1, questionerId, answerId, question, questionUrl,
                    isPrivate, paid).also { questions.add(it) }

    fun clear() {
        groups.clear()
        notices.clear()
        questions.clear()
        follows.clear()
    }
}

object MessageRoutes {

    private val store get() = Backend.store

    private val messages get() = store.messages

    /** The chat server's groups, which the server keeps as its own */
    private val im get() = EMClient.getInstance().groupManager()

    /** Questions left unanswered this long expire, as the app tells the speaker */
    private const val QUESTION_TTL = 48 * 3600 * 1000L

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // users
        routes["user/getBatchUserInfo"] = { ids(it.string("userIds")).mapNotNull { id -> store.accounts.firstOrNull { a -> a.id == id } }.map(AccountRoutes::user) }
        routes["user/getAllCareByUserId"] = {
            val me = it.me()
            val cared = messages.follows.filter { f -> f.first == me.id }.mapNotNull { f -> store.accounts.firstOrNull { a -> a.id == f.second } }
            page(cared, it) { a ->
                mapOf("careId" to me.id, "caredId" to a.id, "userId" to a.id, "nickName" to a.nickName, "headPic" to a.headPic,
                        "type" to a.type, "isTeacher" to if (a.type == 2) 1 else 0)
            }
        }

        // groups
        routes["group/saveGroup"] = {
            val me = it.me()
            val name = it.string("name").trim()
            if (name.isEmpty()) throw Refused("群名称不能为空")
            val users = members(it.string("userIds"))
            if (users.isEmpty()) throw Refused("请选择群聊成员")
            val group = messages.newGroup(me.id, name)
            users.forEach { id -> group.members.putIfAbsent(id, 0) }
            im.createGroup(group.id.toString(), name, group.members.keys.map { id -> id.toString() }.toTypedArray())
            group.id.toString()
        }
        routes["group/addGroupUsers"] = {
            val group = owned(it)
            val users = members(it.string("userIds"))
            users.forEach { id -> group.members.putIfAbsent(id, 0) }
            im.addUsersToGroup(group.id.toString(), users.map { id -> id.toString() }.toTypedArray())
            null
        }
        routes["group/deleteGroupUsers"] = {
            val group = owned(it)
            members(it.string("userIds")).filter { id -> id != group.owner }.forEach { id -> leave(group, id) }
            null
        }
        routes["group/updateGroup"] = {
            val group = messages.group(it.long("id"))
            if (group.owner != it.me().id) throw Refused("只有群主才能修改群信息")
            val name = it.string("name").trim()
            if (name.isEmpty()) throw Refused("群名称不能为空")
            group.name = name
            group.announce = it.optional("announce").orEmpty()
            group.icon = it.optional("icon").orEmpty()
            null
        }
        routes["group/deleteUserGroupRel"] = {
            val me = it.me()
            val group = joined(it.long("groupId"), me)
            if (group.owner == me.id) {
                messages.groups.remove(group)
                group.members.keys.toList().forEach { id -> leave(group, id) }
            } else leave(group, me.id)
            null
        }
        routes["group/updateIsAllowMes"] = {
            val me = it.me()
            val allow = it.int("isAllowMes")
            if (allow != 0 && allow != 1) throw Refused("参数isAllowMes错误")
            joined(it.long("groupId"), me).members[me.id] = allow
            allow
        }
        routes["group/getGroupDetail"] = {
            val me = it.me()
            val group = messages.group(it.long("id"))
            mapOf("id" to group.id, "owner" to group.owner, "name" to group.name, "announce" to group.announce,
                    "icon" to group.icon, "isAllowMes" to (group.members[me.id] ?: 0),
                    "userGroupRels" to group.members.keys.mapNotNull { id -> store.accounts.firstOrNull { a -> a.id == id } }
                            .map { a -> mapOf("userId" to a.id, "nickName" to a.nickName, "headPic" to a.headPic) })
        }
        routes["group/getBatchGroupInfo"] = {
            val me = it.me()
            val ids = it.string("groupIds").split(",").mapNotNull { id -> id.trim().toLongOrNull() }
            messages.groups.filter { g -> g.id in ids }.map { g ->
                mapOf("id" to g.id, "name" to g.name, "icon" to g.icon, "isAllowMes" to (g.members[me.id] ?: 0))
            }
        }
        routes["group/getGroupByTargetId"] = {
            val me = it.me()
            val target = it.int("targetId")
            page(messages.groups.filter { g -> target in g.members }, it) { g ->
                mapOf("id" to g.id, "owner" to g.owner, "name" to g.name, "icon" to g.icon, "isJoin" to if (me.id in g.members) 1 else 0)
            }
        }

        // notifications and private messages
        routes["notify/sendNotify"] = {
            val me = it.me()
            val receiver = store.account(it.int("receiverId"))
            when (it.int("type")) {
                3 -> {
                    val content = it.optional("content").orEmpty()
                    val pictures = it.optional("pictureUrl").orEmpty()
                    if (content.isBlank() && pictures.isBlank()) throw Refused("内容不能为空")
                    if (receiver.id == me.id) throw Refused("不能给自己发私信")
                    messages.notify(3, 0, me.id, receiver.id, 0, content, pictures)
                }
                2 -> {
                    val group = messages.group(it.string("target").toLongOrNull() ?: throw Refused("参数target错误"))
                    if (group.owner != receiver.id) throw Refused("只能向群主申请")
                    if (me.id in group.members) throw Refused("你已在该群中")
                    messages.notify(2, 6, me.id, receiver.id, group.id, "${me.nickName}申请加入群聊${group.name}")
                }
                else -> throw Refused("参数type错误")
            }
            null
        }
        routes["notify/getNotifyList"] = {
            val me = it.me()
            val list = when (it.int("type")) {
                1 -> visible(me).filter { n -> n.receiverId == me.id && n.type != 3 }.sortedByDescending { n -> n.id }
                        .map { n -> notice(n) }
                else -> rows(me)
            }
            page(list, it) { n -> n }
        }
        routes["notify/getMissNotifyCount"] = {
            val me = it.me()
            if (it.int("type") == 2) rows(me).count { n -> n["isRead"] == 0 }
            else visible(me).count { n -> n.receiverId == me.id && n.isRead == 0 && n.type != 3 }
        }
        routes["notify/getNotifyDetail"] = {
            val me = it.me()
            val userId = it.optional("userId")
            when {
                // the private messages with a user, or with the other side of a private message: newest first
                userId != null || it.optional("pageNum") != null -> {
                    val other = userId?.toIntOrNull() ?: peer(mine(it.int("id"), me), me)
                    page(visible(me).filter { n -> n.type == 3 && peer(n, me) == other }.sortedByDescending { n -> n.id }, it) { n -> notice(n) }
                }
                else -> notice(mine(it.int("id"), me))
            }
        }
        routes["notify/updateReadStatus"] = {
            val me = it.me()
            val notice = mine(it.int("id"), me)
            if (notice.receiverId == me.id) notice.isRead = 1
            // opening a private conversation reads all of it
            if (notice.type == 3) messages.notices.filter { n -> n.type == 3 && n.receiverId == me.id && n.senderId == peer(notice, me) }
                    .forEach { n -> n.isRead = 1 }
            null
        }
        routes["notify/deleteNotify"] = {
            val me = it.me()
            val notice = mine(it.int("id"), me)
            if (notice.type == 3) messages.notices.filter { n -> n.type == 3 && involves(n, me) && peer(n, me) == peer(notice, me) }
                    .forEach { n -> n.deletedBy.add(me.id) }
            else notice.deletedBy.add(me.id)
            null
        }

        // questions to speakers and their answers
        routes["user/saveQuestion"] = {
            val question = ask(it, paid = true)
            messages.notify(2, 3, question.questionerId, question.answerId, question.id.toLong(), question.question)
            null
        }
        routes["teacher/createQuestionAnswer"] = { mapOf("id" to ask(it, paid = false).id) }
        routes["teacher/updateQuestion"] = {
            val question = question(it.int("id"))
            if (question.questionerId != it.me().id) throw Refused("只能修改自己的问题")
            if (question.answer != null) throw Refused("问题已回答")
            val text = it.string("question").trim()
            if (text.isEmpty()) throw Refused("问题不能为空")
            question.question = text
            question.questionUrl = it.optional("questionUrl").orEmpty()
            null
        }
        routes["teacher/answerQuestion"] = {
            val me = it.me()
            val question = question(it.long("id").toInt())
            if (question.answerId != me.id) throw Refused("只能回答向你提的问题")
            if (question.answer != null) throw Refused("问题已回答")
            if (System.currentTimeMillis() - question.createTime >= QUESTION_TTL) throw Refused("问题已过期")
            val answer = it.string("answer").trim()
            if (answer.isEmpty()) throw Refused("回答不能为空")
            question.answer = answer
            question.answerUrl = it.optional("answerUrl").orEmpty()
            question.answerTime = System.currentTimeMillis()
            messages.notify(2, 4, me.id, question.questionerId, question.id.toLong(), answer)
            null
        }
        routes["questionAnswer/getQuestionAnswerDetail"] = {
            val me = it.me()
            val q = question(it.long("id").toInt())
            if (q.isPrivate == 1 && me.id != q.questionerId && me.id != q.answerId) throw Refused("私密问题仅提问者和回答者可见")
            val asker = store.account(q.questionerId)
            val speaker = store.account(q.answerId)
            val shown = PostRoutes.seesAnswer(q, me)
            mapOf("id" to q.id, "questionerId" to asker.id, "questionerNickName" to asker.nickName, "questionerHeadPic" to asker.headPic,
                    "question" to q.question, "questionUrl" to q.questionUrl, "questionCreateTime" to q.createTime, "isPrivate" to q.isPrivate,
                    "answerId" to speaker.id, "answerNickName" to speaker.nickName, "answerHeadPic" to speaker.headPic,
                    "answer" to (if (shown) q.answer else ""), "answerUrl" to (if (shown) q.answerUrl else ""),
                    "answerCreateTime" to q.answerTime, "isShow" to (if (shown) 1 else 0))
        }
    }

    /** Asks the speaker targetId a question; a paid one is not sent before it is paid */
    private fun ask(call: Call, paid: Boolean): Question {
        val me = call.me()
        val speaker = store.account(call.int("targetId"))
        if (speaker.id == me.id) throw Refused("不能向自己提问")
        val content = call.string("content").trim()
        if (content.isEmpty()) throw Refused("问题不能为空")
        return messages.newQuestion(me.id, speaker.id, content, call.optional("questionUrl").orEmpty(),
                if (call.optional("isPrivate") == "1") 1 else 0, paid)
    }

    /** [userId] leaves the group, on the chat server too */
    private fun leave(group: Group, userId: Int) {
        group.members.remove(userId)
        im.removeUserFromGroup(group.id.toString(), userId.toString())
    }

    private fun question(id: Int) = messages.questions.firstOrNull { it.id == id } ?: throw Refused("问题不存在")

    private fun ids(list: String) = list.split(",").mapNotNull { it.trim().toIntOrNull() }.distinct()

    /** Existing users of a comma-separated id list */
    private fun members(list: String) = ids(list).onEach { store.account(it) }

    /** The group of groupId, which the caller owns */
    private fun owned(call: Call): Group {
        val group = messages.group(call.long("groupId"))
        if (group.owner != call.me().id) throw Refused("只有群主才能管理群成员")
        return group
    }

    private fun joined(groupId: Long, me: Account): Group {
        val group = messages.group(groupId)
        if (me.id !in group.members) throw Refused("你不在该群中")
        return group
    }

    private fun involves(n: Notice, me: Account) = n.receiverId == me.id || (n.type == 3 && n.senderId == me.id)

    /** Notifications the user sees: received, and private messages sent, not deleted */
    private fun visible(me: Account) = messages.notices.filter { involves(it, me) && me.id !in it.deletedBy }

    private fun mine(id: Int, me: Account) = visible(me).firstOrNull { it.id == id } ?: throw Refused("消息不存在")

    /** The other side of a private message */
    private fun peer(n: Notice, me: Account) = if (n.senderId == me.id) n.receiverId else n.senderId

    /**
     * The user's notifications list: all of his notices, newest first, private messages one row per conversation
     * (its latest message, named after the other side, unread while any message to him is)
     */
    private fun rows(me: Account) = visible(me).sortedByDescending { it.id }
            .groupBy { if (it.type == 3) "user ${peer(it, me)}" else "notice ${it.id}" }.values
            .map { list ->
                val n = list.first()
                if (n.type != 3) notice(n)
                else notice(n, peer(n, me)) + ("isRead" to if (list.any { it.receiverId == me.id && it.isRead == 0 }) 0 else 1)
            }

    /** A notification as the app's NotifyBean reads it, with the name and picture of its sender (or of [userId]) */
    private fun notice(n: Notice, userId: Int = n.senderId): Map<String, Any?> {
        val sender = store.accounts.firstOrNull { it.id == userId }
        return mapOf("id" to n.id, "type" to n.type, "action" to n.action, "isRead" to n.isRead, "senderId" to n.senderId,
                "receiverId" to n.receiverId, "userType" to (sender?.type ?: 1), "target" to n.target, "createTime" to n.createTime,
                "title" to n.title, "content" to n.content, "pictureUrl" to n.pictureUrl,
                "nickName" to sender?.nickName.orEmpty(), "headPic" to sender?.headPic.orEmpty())
    }

    /** Page pageNum (from 1) of pageSize items, as the app's PageBean reads it */
    private fun <T> page(all: List<T>, call: Call, item: (T) -> Any?): Map<String, Any?> {
        val size = call.optional("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 15
        val num = call.optional("pageNum")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val from = ((num - 1).toLong() * size).coerceAtMost(all.size.toLong())
        return mapOf("total" to all.size, "list" to all.subList(from.toInt(), minOf(all.size.toLong(), from + size).toInt()).map(item))
    }
}
