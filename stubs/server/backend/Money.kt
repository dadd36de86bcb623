// Stand-in for the app's own backend: orders, wallets, trade records, bank cards, withdrawals and fees (pay/*, user/getTradeRecord*,
// user/getBoughtRecord*, user/*Bank*, user/replyWithdraw, user/saveTeacherComment, teacher/setTeacherFee, serviceCenter/getRate ...).
// A balance is set only by a test's own call (wallets); WeChat and Alipay payments are handed to the payment SDKs and never come back paid.
package backend

import kotlin.math.floor
import kotlin.math.roundToLong

/**
 * An order: [payerId] pays [payeeId] for [type] (1 a question's red packet, 2 a one-yuan view of a question, 3 a subscription,
 * 4 a consultation, 5 a recharge, 7 a Q&A answer, 8 a video, 9 an audio, 10 learning material, 11 a live event, 12 its replay);
 * [extra] the question or post, or the months of a subscription or consultation. [actualAmount] is what is paid after [points]
 */
class Order(val no: String, val payerId: Int, val payeeId: Int, val type: Int, val extra: Int, val amount: Double,
            val actualAmount: Double, val points: Double, val title: String) {
    var paid = false
    val createTime = System.currentTimeMillis()
}

/** A change of [userId]'s wallet as the app's TradeRecordBean reads it: [type] its kind, [status] 0 while a withdrawal waits */
class TradeRecord(val id: Int, val userId: Int, val type: Int, val amount: Double, val relUserId: Int, val orderNo: String?,
                  var status: Int = 1) {
    val createTime = System.currentTimeMillis()
}

class BankCard(val id: Int, val userId: Int, val bankName: String, val accountId: String, val realName: String,
               val idNumber: String, val branch: String)

/** A withdrawal request of [amount] to the card [bankId], waiting to be paid out */
class Withdrawal(val id: Int, val userId: Int, val amount: Double, val bankId: Int)

class Money {

    /** Balances by user: set only by a test's own call */
    val wallets = HashMap<Int, Double>()
    val orders = ArrayList<Order>()
    val records = ArrayList<TradeRecord>()
    val cards = ArrayList<BankCard>()
    val withdrawals = ArrayList<Withdrawal>()

    /**
     * The platform's settings that the app reads through serviceCenter/getRate and the like, by tag: a the percentage of a question's red packet
     * the asker pays, b1/b2 and c1/c2 the percentages paid for two and three months of consultation and subscription,
     * d the percentage of each payment the platform keeps, e/f/g the highest question, subscription and consultation fees
     */
    val settings = LinkedHashMap<String, Double>()

    fun balance(userId: Int) = wallets[userId] ?: 0.0

    fun clear() {
        wallets.clear()
        orders.clear()
        records.clear()
        cards.clear()
        withdrawals.clear()
        settings.clear()
        settings.putAll(listOf("a" to 100.0, "b1" to 95.0, "b2" to 90.0, "c1" to 95.0, "c2" to 90.0, "d" to 10.0,
                "e" to 200.0, "f" to 500.0, "g" to 1000.0))
    }

    init {
        clear()
    }
}

object MoneyRoutes {

    private val store get() = Backend.store

    private val money get() = store.money

    /** Trade record types of the payer and of the payee, by order type */
    private val spent = mapOf(1 to 3, 2 to 11, 3 to 5, 4 to 6, 7 to 26, 8 to 16, 9 to 18, 10 to 20, 11 to 22, 12 to 24)
    private val earned = mapOf(1 to 9, 2 to 12, 3 to 7, 4 to 13, 7 to 25, 8 to 15, 9 to 17, 10 to 19, 11 to 21, 12 to 23)

    private const val MONTH = 30 * 24 * 3600 * 1000L

    fun register(routes: MutableMap<String, (Call) -> Any?>) {
        // orders and payments
        routes["pay/createOrder"] = { mapOf("no" to createOrder(it).no) }
        // the payment parameters for the WeChat SDK; the order stays unpaid until WeChat tells the server
        routes["pay/wxpay"] = {
            val order = unpaid(it)
            mapOf("appid" to "wx0000000000000000", "partnerid" to "1000000000", "prepayid" to "wx${order.no}",
                    "package" to "Sign=WXPay", "noncestr" to order.no.takeLast(16), "timestamp" to (order.createTime / 1000).toString(),
                    "sign" to Integer.toHexString(order.no.hashCode()))
        }
        // the order string for the Alipay SDK; the order stays unpaid until Alipay tells the server
        routes["pay/alipay"] = {
            val order = unpaid(it)
            "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=${order.no}&total_amount=${yuan(order.actualAmount)}" +
                    "&subject=${order.title}"
        }
        routes["pay/balancepay"] = {
            val order = unpaid(it)
            if (order.type == 5) throw Refused("充值请使用微信或支付宝")
            if (money.balance(order.payerId) < order.actualAmount) throw Refused("余额不足", -2)
            pay(order)
            null
        }

        // what I bought
        routes["user/getBoughtRecord"] = {
            val me = it.me()
            pageOf(money.orders.filter { o -> o.payerId == me.id && o.paid }.reversed(), it).map { o ->
                mapOf("no" to o.no, "type" to o.type, "title" to o.title, "amount" to o.actualAmount, "createTime" to o.createTime)
            }
        }
        routes["user/getBoughtRecordDetail"] = {
            val me = it.me()
            val order = money.orders.firstOrNull { o -> o.no == it.string("orderNo") && o.payerId == me.id } ?: throw Refused("订单不存在")
            order(order)
        }
        routes["user/saveTeacherComment"] = {
            val me = it.me()
            val order = money.orders.firstOrNull { o -> o.no == it.string("orderNo") && o.payerId == me.id && o.paid }
                    ?: throw Refused("订单不存在")
            val target = store.account(it.int("targetId"))
            if (target.id != reviewed(order) || target.id == me.id) throw Refused("只能评价该订单的行家")
            if (comment(order) != null) throw Refused("你已经评论过该订单")
            val level = it.int("level")
            if (level !in 1..5) throw Refused("请选择评分")
            val content = it.optional("content").orEmpty().trim()
            if (content.isEmpty()) throw Refused("请输入评价内容")
            store.social.comments.add(TeacherComment(me.id, target.id, level, it.optional("lable").orEmpty().trim(), content, order.no))
            null
        }

        // the wallet
        routes["user/getTradeRecordList"] = {
            val me = it.me()
            PostRoutes.page(money.records.filter { r -> r.userId == me.id }.reversed(), it) { r -> record(r) }
        }
        routes["user/getTradeRecordDetail"] = {
            val me = it.me()
            record(money.records.firstOrNull { r -> r.id == it.int("id") && r.userId == me.id } ?: throw Refused("记录不存在"))
        }
        routes["user/getUserBank"] = {
            val me = it.me()
            money.cards.filter { c -> c.userId == me.id }.map { c -> mapOf("id" to c.id, "bankName" to c.bankName, "accountId" to c.accountId) }
        }
        routes["user/saveUserBank"] = {
            val me = it.me()
            val realName = required(it, "realName", "请输入持卡人姓名")
            val idNumber = it.optional("idNumber").orEmpty().trim().uppercase()
            if (!idNumberValid(idNumber)) throw Refused("请输入正确的身份证号")
            val accountId = it.optional("accountId").orEmpty().replace(" ", "")
            if (!Regex("\\d{12,19}").matches(accountId)) throw Refused("请输入正确的银行卡卡号")
            val bankName = required(it, "bankName", "请选择所属银行")
            val branch = required(it, "branch", "请输入开户银行")
            if (money.cards.any { c -> c.userId == me.id && c.accountId == accountId }) throw Refused("该银行卡已绑定")
            money.cards.add(BankCard((money.cards.maxOfOrNull { c -> c.id } ?: 0) + 1, me.id, bankName, accountId, realName, idNumber, branch))
            null
        }
        routes["user/deleteUserBank"] = {
            val me = it.me()
            val id = it.int("id")
            if (!money.cards.removeAll { c -> c.id == id && c.userId == me.id }) throw Refused("银行卡不存在")
            null
        }
        routes["user/replyWithdraw"] = {
            val me = it.me()
            val card = money.cards.firstOrNull { c -> c.id == it.int("userBankId") && c.userId == me.id } ?: throw Refused("请选择银行卡")
            val amount = cents(it.double("amount"))
            if (amount <= 0) throw Refused("请输入提现金额")
            if (amount > money.balance(me.id)) throw Refused("提现金额不能大于可提现余额")
            money.wallets[me.id] = cents(money.balance(me.id) - amount)
            money.withdrawals.add(Withdrawal((money.withdrawals.maxOfOrNull { w -> w.id } ?: 0) + 1, me.id, amount, card.id))
            record(me.id, 2, amount, 0, null, status = 0)
            null
        }

        // a speaker's fees, and the platform's settings they and the payments read
        routes["teacher/setTeacherFee"] = {
            val speaker = store.social.speaker(it.me().id) ?: throw Refused("您还不是行家")
            if (speaker.feeStatus != 1) throw Refused("暂未开通收费")
            val type = it.int("type")
            val max = money.settings[sugTag(type) ?: throw Refused("参数type错误")]!!
            val fee = it.double("fee")
            if (fee < 0) throw Refused("请输入金额")
            if (fee > max) throw Refused("最大金额不能超过${yuan(max)}元")
            when (type) {
                1 -> speaker.questionFee = fee
                2 -> speaker.subscribeFee = fee
                else -> speaker.communicateFee = fee
            }
            null
        }
        routes["serviceCenter/getSugFee"] = {
            val tag = it.string("type")
            if (tag !in listOf("e", "f", "g")) throw Refused("参数type错误")
            rate(tag)
        }
        routes["serviceCenter/getRate"] = {
            when (it.int("type")) {
                1 -> listOf(rate("b1"), rate("b2"))
                2 -> listOf(rate("c1"), rate("c2"))
                else -> throw Refused("参数type错误")
            }
        }
        routes["serviceCenter/getQuestionFeeRate"] = { rate("a") }
        routes["serviceCenter/getPlatformByType"] = {
            if (it.int("type") != 1) throw Refused("参数type错误")
            rate("d") + ("type" to 1)
        }
    }

    /** What a user's own profile shows of their wallet (UserBean.money), to them only */
    fun wallet(account: Account, viewer: Account?): Map<String, Any?> =
            if (viewer?.id == account.id) mapOf("money" to money.balance(account.id)) else emptyMap()

    /** pay/createOrder: the price is the server's (the post's, the speaker's fee, the rates), less the points used */
    private fun createOrder(call: Call): Order {
        val me = call.me()
        val type = call.int("type")
        if (call.int("payType") !in 1..3) throw Refused("参数payType错误")
        val payee = store.account(call.int("payeeId"))
        if (type == 5) {
            if (payee.id != me.id) throw Refused("只能为自己充值")
        } else if (payee.id == me.id) throw Refused("不能向自己付款")
        val extra = call.optional("extra")?.toIntOrNull() ?: 0
        val (price, title) = when (type) {
            // a red packet for the question extra, or a tip (extra 0)
            1 -> {
                if (extra != 0) {
                    val question = question(extra)
                    if (question.questionerId != me.id || question.answerId != payee.id || question.paid) throw Refused("问题不存在")
                }
                val amount = call.double("amount")
                val least = store.social.speaker(payee.id)?.questionFee ?: 0.0
                if (amount <= 0 || amount < least) throw Refused("最少金额不能小于${yuan(least)}")
                amount * money.settings["a"]!! / 100 to (if (extra != 0) "提问${payee.nickName}的红包" else "打赏${payee.nickName}")
            }
            2 -> {
                val question = question(extra)
                if (question.questionerId != payee.id || question.answer == null) throw Refused("问题不存在")
                if (me.id == question.answerId || me.id in question.buyers) throw Refused("您已可以查看该回答")
                1.0 to "一元查看"
            }
            3, 4 -> {
                val speaker = store.social.speaker(payee.id)
                val fee = (if (type == 3) speaker?.subscribeFee else speaker?.communicateFee) ?: 0.0
                if (fee <= 0) throw Refused("该用户暂未设置${if (type == 3) "订阅" else "交流"}费用")
                if (extra !in 1..3) throw Refused("参数extra错误")
                val tag = if (type == 3) "c" else "b"
                val rate = if (extra == 1) 100.0 else money.settings["$tag${extra - 1}"]!!
                fee * extra * rate / 100 to "${payee.nickName}${if (type == 3) "订阅" else "交流"}月费"
            }
            5 -> {
                val amount = call.double("amount")
                if (amount <= 0) throw Refused("请输入金额")
                if (amount > 5000) throw Refused("单笔最高充值5000元")
                amount to "充值"
            }
            7, 8, 9, 10, 11, 12 -> {
                val post = store.posts.post(extra)
                if (post.userId != payee.id) throw Refused("文章不存在,或者被删除了")
                if (PostRoutes.mayView(post, me)) throw Refused("您已购买过该内容")
                val price = if (type == 12) post.lookBackPrice.toDouble() else post.price
                if (price <= 0) throw Refused("该内容免费")
                price to post.title.ifEmpty { post.content.take(20) }
            }
            else -> throw Refused("参数type错误")
        }
        // 100 points take one yuan off, at most half the price, from 2 yuan and 100 points up
        var actual = cents(price)
        var points = 0.0
        if (call.optional("userRewardPoints") == "1" && type != 5) {
            val have = store.social.pointsOf(me.id)
            if (have >= 100 && actual >= 2) {
                val off = if (actual / 2 < have / 100) floor(actual / 2) else (have.toInt() / 100).toDouble()
                actual = cents(actual - off)
                points = off * 100
            }
        }
        val no = "WZX" + System.currentTimeMillis() + String.format("%04d", money.orders.size + 1)
        return Order(no, me.id, payee.id, type, extra, cents(price), actual, points, title).also { money.orders.add(it) }
    }

    /** Pays the order from the payer's balance: the payee gets it less the platform's share, and the purchase takes effect */
    private fun pay(order: Order) {
        val payer = order.payerId
        money.wallets[payer] = cents(money.balance(payer) - order.actualAmount)
        val share = cents(order.actualAmount * (100 - money.settings["d"]!!) / 100)
        money.wallets[order.payeeId] = cents(money.balance(order.payeeId) + share)
        order.paid = true
        record(payer, spent[order.type]!!, order.actualAmount, order.payeeId, order.no)
        record(order.payeeId, earned[order.type]!!, share, payer, order.no)
        if (order.points > 0) store.social.points.add(PointsRecord(payer, "积分抵扣", order.points, 2))
        val social = store.social
        when (order.type) {
            1 -> if (order.extra != 0) question(order.extra).let { q ->
                q.paid = true
                store.messages.notify(2, 3, q.questionerId, q.answerId, q.id.toLong(), q.question)
            }
            2 -> question(order.extra).buyers.add(payer)
            3 -> {
                val s = social.subscriptions.firstOrNull { it.userId == payer && it.targetId == order.payeeId }
                        ?: Subscription(payer, order.payeeId).also { social.subscriptions.add(it) }
                s.endTime = maxOf(s.endTime, System.currentTimeMillis()) + order.extra * MONTH
            }
            4 -> {
                val i = social.communicates.indexOfFirst { it.userId == payer && it.targetId == order.payeeId }
                val from = maxOf(if (i >= 0 && social.communicates[i].paid) social.communicates[i].endTime else 0L, System.currentTimeMillis())
                val paid = Communicate(payer, order.payeeId, from + order.extra * MONTH, paid = true)
                if (i >= 0) social.communicates[i] = paid else social.communicates.add(paid)
            }
            else -> store.posts.post(order.extra).buyers.add(payer)
        }
    }

    /** The caller's unpaid order orderNo */
    private fun unpaid(call: Call): Order {
        val me = call.me()
        val order = money.orders.firstOrNull { it.no == call.string("orderNo") && it.payerId == me.id } ?: throw Refused("订单不存在")
        if (order.paid) throw Refused("订单已支付")
        return order
    }

    private fun question(id: Int) = store.messages.questions.firstOrNull { it.id == id } ?: throw Refused("问题不存在")

    /** The speaker an order's review is about: who answered a question, else the payee */
    private fun reviewed(order: Order) =
            if (order.type == 2) question(order.extra).answerId else order.payeeId

    private fun comment(order: Order) = store.social.comments.firstOrNull { it.orderNo == order.no }

    /** An order as the app's OrderDetailsBean reads it */
    private fun order(order: Order): Map<String, Any?> {
        val comment = comment(order)?.let { c ->
            val author = store.account(c.userId)
            mapOf("headPic" to author.headPic, "nickName" to author.nickName, "createTime" to c.createTime, "content" to c.content,
                    "level" to c.level, "lable" to c.lable)
        }
        val question = if (order.type == 1 || order.type == 2) store.messages.questions.firstOrNull { it.id == order.extra }?.let { q ->
            val asker = store.account(q.questionerId)
            mapOf("id" to q.id, "question" to q.question, "questionerId" to q.questionerId, "questionerNickName" to asker.nickName,
                    "questionerHeadPic" to asker.headPic, "questionCreateTime" to q.createTime, "answerId" to q.answerId,
                    "answer" to q.answer.orEmpty(), "isPrivate" to q.isPrivate, "isShow" to 1)
        } else null
        return mapOf("no" to order.no, "type" to order.type, "title" to order.title, "payeeId" to order.payeeId,
                "actualAmount" to order.actualAmount, "createTime" to order.createTime, "teacherComment" to comment,
                "questionAnswer" to question)
    }

    private fun record(userId: Int, type: Int, amount: Double, relUserId: Int, orderNo: String?, status: Int = 1) =
            money.records.add(TradeRecord((money.records.maxOfOrNull { it.id } ?: 0) + 1, userId, type, amount, relUserId, orderNo, status))

    /** A trade record as the app's TradeRecordBean reads it */
    private fun record(r: TradeRecord): Map<String, Any?> = mapOf("id" to r.id, "createTime" to r.createTime, "amount" to r.amount,
            "userId" to r.userId, "type" to r.type, "status" to r.status, "relUserId" to r.relUserId,
            "order" to r.orderNo?.let { no -> money.orders.firstOrNull { it.no == no }?.let { order(it) } })

    /** A setting as the app's RateBean reads it */
    private fun rate(tag: String) = mapOf("tag" to tag, "value" to yuan(money.settings[tag]!!))

    private fun sugTag(type: Int) = when (type) {
        1 -> "e"
        2 -> "f"
        3 -> "g"
        else -> null
    }

    /** An ID card number: 17 digits and the GB 11643 check character, as the app checks it */
    private fun idNumberValid(id: String): Boolean {
        if (!Regex("\\d{17}[\\dX]").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        return "10X98765432"[(0 until 17).sumOf { (id[it] - '0') * weights[it] } % 11] == id[17]
    }

    private fun required(call: Call, name: String, message: String) = call.optional(name).orEmpty().trim().ifEmpty { throw Refused(message) }

    private fun cents(value: Double) = (value * 100).roundToLong() / 100.0

    private fun yuan(value: Double) = if (value == floor(value)) value.toLong().toString() else value.toString()

    private fun <T> pageOf(list: List<T>, call: Call): List<T> {
        val size = call.optional("pageSize")?.toIntOrNull() ?: 15
        val num = call.optional("pageNum")?.toIntOrNull() ?: 1
        return list.drop((num - 1).coerceAtLeast(0) * size).take(size)
    }
}
