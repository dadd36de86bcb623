/*
 * Tests paying, recharging, wallets, withdrawals, bank cards, order reviews and fee settings, and
 * checks both the screens and the balances, points, orders and records in the backend's store.
 * Each test gets its own speaker with fees switched on and a reader, seeds the store, signs in and
 * opens the screen with the extras its caller passes. The expected payee amounts follow a 10%
 * platform cut: a payment of x credits 0.9x, so 9.9 becomes 8.91. Balance payments move money,
 * while the WeChat and Alipay attempts leave the order unpaid and the balance unchanged.
 */
package com.torvero.wzx

import android.app.Activity
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RatingBar
import backend.Account
import backend.AccountRoutes
import backend.Backend
import backend.BankCard
import backend.Communicate
import backend.Order
import backend.PointsRecord
import backend.Post
import backend.TradeRecord
import com.cytevia.just.activity.PickerViewActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.home.LearningDataDetailsActivity
import com.torvero.wzx.ui.home.SendRedPacketActivity
import com.torvero.wzx.ui.me.activity.EvaluateActivity
import com.torvero.wzx.ui.me.activity.order.EarningsActivity
import com.torvero.wzx.ui.me.activity.order.EarningsDetailsActivity
import com.torvero.wzx.ui.me.activity.order.OrderDetailsActivity
import com.torvero.wzx.ui.me.activity.order.OrderListActivity
import com.torvero.wzx.ui.pay.activity.AddBankCardActivity
import com.torvero.wzx.ui.pay.activity.ChooseBankCardActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.pay.activity.RechargeActivity
import com.torvero.wzx.ui.pay.activity.WithdrawalsActivity
import com.torvero.wzx.ui.pay.activity.setting.CostActivity
import com.torvero.wzx.ui.pay.activity.setting.CostSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoneyTest {

    private val backend = Robo.backend()

    /**
     * A getter, so each use reads backend.store afresh.
     */
    private val store get() = backend.store

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Built when the test instance is built: a type 2 account whose speaker record gets feeStatus
     * 1. The !! fails if the store made no speaker record for it.
     */
    private val speaker = account("讲者老王").also { it.type = 2; store.social.speaker(it.id)!!.feeStatus = 1 }

    private val me = account("读者小李")

    /**
     * The phone number comes from the account count; for example, 3 existing accounts give
     * 13800001003, so each account created here gets a distinct number.
     */
    private fun account(name: String): Account =
            Backend.store.newAccount("1380000${Backend.store.accounts.size + 1000}", "").also { it.nickName = name }

    /** What the login and the main screen leave behind for [account]: its token and its profile */
    private fun signIn(account: Account) = Robo.signIn(account)

    /** A user's profile as the app reads it */
    private fun profile(account: Account, viewer: Account): UserBean =
            Backend.gson.fromJson(Backend.gson.toJson(AccountRoutes.user(account, viewer)), UserBean::class.java)

    /**
     * A type 4 post by the speaker, priced 9.9, with isFee 0.
     */
    private fun material(): Post = store.posts.newPost(speaker.id, 4).apply { title = "考研资料"; content = "真题"; price = 9.9; isFee = 0 }

    /**
     * setClass fills in the component, so callers pass only their extras.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /** The pay screen as a learning material page starts it */
    private fun payFor(post: Post): PayActivity = start(PayActivity::class.java, Intent().putExtra("type", 10).putExtra("money", post.price)
            .putExtra("toId", post.userId).putExtra("questionId", post.id).putExtra("position", -1)).also { ready(it) }

    private fun ready(pay: PayActivity) = Robo.waitFor("the payee") { pay.isReady }

    private fun popup(): View = shadowOf(app).latestPopupWindow!!.contentView

    /** Pays by balance: chooses it, submits and confirms */
    private fun payByBalance(pay: PayActivity) {
        Robo.click(pay, R.id.tv_ye)
        Robo.click(pay, R.id.ttv_submit)
        // tv_right confirms on the popup.
        Robo.click(popup().findViewById<View>(R.id.tv_right))
    }

    /**
     * Unlike the other test classes, no layout is forced here; the texts are read as the activity
     * left them.
     */
    private fun texts(activity: Activity) = Robo.texts(activity.window.decorView)

    private fun waitForText(activity: Activity, text: String) =
            Robo.waitFor("“$text” on ${activity.javaClass.simpleName}") { texts(activity).any { text in it } }

    private fun toast(text: String) = Robo.waitFor("the toast “$text”") { ShadowToast.getTextOfLatestToast() == text }

    /** The first item of a list on the screen */
    private fun firstItem(activity: Activity, list: Int): View {
        val rv = activity.findViewById<RecyclerView>(list)
        // Waits until position 0 has a view holder, that is, until the first row is bound.
        Robo.waitFor("the list") { rv.findViewHolderForAdapterPosition(0) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun buyingPaidMaterialWithTheBalanceOpensIt() {
        val material = material()
        // A wallet of 50.0 covers the 9.9 price.
        store.money.wallets[me.id] = 50.0
        signIn(me)
        val page = start(LearningDataDetailsActivity::class.java, Intent().putExtra("type", 4).putExtra("id", material.id.toLong())
                .putExtra("position", 0))
        waitForText(page, "考研资料")
        // fl_1 on the unpaid page starts the payment.
        Robo.click(page, R.id.fl_1)
        val pay = Robo.next() as PayActivity
        ready(pay)
        // The price is shown with two decimals.
        assertTrue(texts(pay).containsAll(listOf("学习资料", "9.90元")))
        payByBalance(pay)
        Robo.waitFor("the payment") { pay.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        // the author gets the price less the platform's 10%
        assertEquals(listOf(40.1, 8.91), listOf(store.money.balance(me.id), store.money.balance(speaker.id)))
        // the page reloads and opens without asking to pay again
        Robo.waitFor("the page to reload") { page.homeBean?.isShow == 1 }
        Robo.click(page, R.id.fl_1)
        // No activity starts: the bought material opens without payment.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun twoMonthsOfSubscriptionGetTheDiscountAndThePointsOffset() {
        store.social.speaker(speaker.id)!!.subscribeFee = 20.0
        // 300 points for me, all of them used as the offset below.
        store.social.points.add(PointsRecord(me.id, "签到", 300.0, 1))
        store.money.wallets[me.id] = 50.0
        signIn(me)
        // as a speaker's page starts it
        val pay = start(PayActivity::class.java, Intent().putExtra("type", 3).putExtra("toId", speaker.id))
        Robo.waitFor("the rates") { pay.isReady && pay.rateBeanList != null }
        // iv_integral opens a popup; tv_time_two picks two months and tv_cancel closes the popup.
        Robo.click(pay, R.id.iv_integral)
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)
        Robo.click(pay, R.id.tv_time_two)
        Robo.click(pay, R.id.tv_cancel)
        // 2 × 20 at 95%, less 3 yuan for 300 points
        assertTrue(texts(pay).containsAll(listOf("积分已抵扣3元", "¥35.00")))
        payByBalance(pay)
        Robo.waitFor("the payment") { pay.isFinishing }
        // Worked: 50 − 35 leaves 15, the speaker gets 35 × 0.9 = 31.5, and all 300 points are
        // spent.
        assertEquals(listOf(15.0, 31.5, 0.0), listOf(store.money.balance(me.id), store.money.balance(speaker.id), store.social.pointsOf(me.id)))
        // Subscription end minus now, in days: within 0.01 of 60 for two months.
        val days = (store.social.subscriptions.single().endTime - System.currentTimeMillis()) / 86_400_000.0
        assertEquals(60.0, days, 0.01)
    }

    @Test
    fun tooSmallABalanceSendsTheBuyerToRecharge() {
        val material = material()
        store.money.wallets[me.id] = 5.0
        signIn(me)
        val pay = payFor(material)
        payByBalance(pay)
        // 5.0 is below the 9.9 price, so a popup asks for a recharge.
        Robo.waitFor("the recharge prompt") { "余额不足,请充值" in Robo.texts(popup()) }
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        // The pay screen starts the recharge screen for a result.
        assertEquals(RechargeActivity::class.java.name, shadowOf(pay).nextStartedActivityForResult.intent.component!!.className)
        assertEquals(5.0, store.money.balance(me.id), 0.0)
        // Nothing is charged and no purchase is recorded.
        assertFalse(me.id in material.buyers)
    }

    @Test
    fun aWeChatPaymentStaysUnpaid() {
        val material = material()
        store.money.wallets[me.id] = 50.0
        signIn(me)
        val pay = payFor(material)
        Robo.click(pay, R.id.tv_wx)
        Robo.click(pay, R.id.ttv_submit)
        // The WeChat attempt fails with a toast, and the pay screen stays open.
        toast("支付失败!")
        assertFalse(pay.isFinishing)
        // An order was created but left unpaid.
        assertFalse(store.money.orders.single().paid)
        assertEquals(50.0, store.money.balance(me.id), 0.0)
        assertFalse(me.id in material.buyers)
    }

    @Test
    fun aRechargeChecksTheAmountAndAnAlipayPaymentStaysUnpaid() {
        signIn(me)
        val recharge = start(RechargeActivity::class.java)
        Robo.click(recharge, R.id.tv_confirm_pay)
        // An empty amount is refused.
        toast("请输入金额")
        Robo.type(recharge, R.id.et_gold, "6000")
        Robo.click(recharge, R.id.tv_confirm_pay)
        // 6000 is above the 5000 limit for one recharge.
        toast("单笔最高充值5000元")
        Robo.type(recharge, R.id.et_gold, ".")
        Robo.click(recharge, R.id.tv_confirm_pay)
        // A lone dot is not taken as an amount.
        toast("请输入金额")
        Robo.type(recharge, R.id.et_gold, "100")
        Robo.click(recharge, R.id.tv_zfb)
        Robo.click(recharge, R.id.tv_confirm_pay)
        Robo.waitFor("the order") { store.money.orders.isNotEmpty() }
        val order = store.money.orders.single()
        // The order has type 5 and an actual amount of 100.0.
        assertEquals(listOf(5, 100.0), listOf(order.type, order.actualAmount))
        // Waits for the broadcast that carries Alipay's answer; the order stays unpaid and the
        // balance stays at 0.
        Robo.waitFor("Alipay's answer") { shadowOf(app).broadcastIntents.any { it.action == "com.cytevia.ushare_java" } }
        assertFalse(order.paid)
        assertFalse(recharge.isFinishing)
        assertEquals(0.0, store.money.balance(me.id), 0.0)
    }

    @Test
    fun aRedPacketPaysForTheQuestion() {
        // questionFee 5.0 sets the minimum, so 3 is refused with 最少金额不能小于5.0.
        store.social.speaker(speaker.id)!!.questionFee = 5.0
        val question = store.messages.newQuestion(me.id, speaker.id, "零基础能学吗", "", 0, false)
        store.money.wallets[me.id] = 20.0
        signIn(me)
        // as the question editor starts it, once the question is created
        val packet = start(SendRedPacketActivity::class.java, Intent().putExtra("UserBean", profile(speaker, me))
                .putExtra("questionId", question.id))
        Robo.type(packet, R.id.et_amount, "3")
        Robo.click(packet, R.id.tv_pay)
        toast("最少金额不能小于5.0")
        Robo.type(packet, R.id.et_amount, ".")
        Robo.click(packet, R.id.tv_pay)
        // A lone dot counts as no amount.
        toast("请填写金额")
        Robo.type(packet, R.id.et_amount, "8")
        Robo.click(packet, R.id.tv_pay)
        // 8 passes the minimum and opens the pay screen.
        val pay = Robo.next() as PayActivity
        Robo.waitFor("the rates") { pay.isReady && pay.rateBean != null }
        assertTrue("提问讲者老王的红包" in texts(pay))
        payByBalance(pay)
        // The pay result returns to the red packet screen, which then closes.
        Robo.result(pay, packet)
        assertTrue(packet.isFinishing)
        assertTrue(question.paid)
        // The speaker's notice targets the question id.
        assertEquals(question.id.toLong(), store.messages.notices.single { it.receiverId == speaker.id }.target)
        // Worked: 20 − 8 leaves 12, and 8 × 0.9 gives the speaker 7.2.
        assertEquals(listOf(12.0, 7.2), listOf(store.money.balance(me.id), store.money.balance(speaker.id)))
    }

    @Test
    fun anOrderIsListedAndItsSpeakerReviewed() {
        // dicts[2] supplies the review labels; the first one, 专业, is picked below.
        store.posts.dicts[2] = mutableListOf("专业", "耐心", "准时")
        val order = Order("WZX1", me.id, speaker.id, 4, 1, 30.0, 30.0, 0.0, "讲者老王交流月费").apply { paid = true }
        store.money.orders.add(order)
        store.social.communicates.add(Communicate(me.id, speaker.id, System.currentTimeMillis() + 86_400_000L, paid = true))
        signIn(me)
        val orders = start(OrderListActivity::class.java)
        waitForText(orders, "讲者老王交流月费")
        Robo.click(firstItem(orders, R.id.rv_content))
        val details = Robo.next() as OrderDetailsActivity
        Robo.waitFor("the order") { details.orderDetailsBean != null }
        // The details show the 30.00 payment as an outgoing amount.
        assertTrue(texts(details).containsAll(listOf("付费咨询", "¥ -30.00元")))
        Robo.click(details, R.id.view_text_evaluate)
        val evaluate = Robo.next() as EvaluateActivity
        // Tapping the first label selects 专业.
        Robo.click(firstItem(evaluate, R.id.rv_content).findViewById<View>(R.id.tv_item_flag))
        evaluate.findViewById<RatingBar>(R.id.rb_level).rating = 5f
        Robo.type(evaluate, R.id.et_content, "讲得很清楚")
        Robo.click(evaluate, R.id.tv_submit)
        Robo.waitFor("the review") { store.social.comments.isNotEmpty() }
        val review = store.social.comments.single()
        // The review is tied to the speaker, with level 5, the label, the text and the order
        // number.
        assertEquals(listOf(speaker.id, 5, "专业", "讲得很清楚", "WZX1"), listOf(review.targetId, review.level, review.lable, review.content, review.orderNo))
        Robo.result(evaluate, details)
        Robo.waitFor("the review on the order") { details.findViewById<View>(R.id.view_evaluate).isShown }
        Robo.click(details, R.id.view_text_evaluate)
        // A second review of the same order is refused.
        assertEquals("你已经评论过该订单", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theWalletShowsTheBalanceAndTradeRecords() {
        store.money.orders.add(Order("WZX1", me.id, speaker.id, 4, 1, 30.0, 30.0, 0.0, "讲者老王交流月费").apply { paid = true })
        // A trade record of 27.0 for the speaker from me's order; the wallet labels it 交流收益.
        store.money.records.add(TradeRecord(1, speaker.id, 13, 27.0, me.id, "WZX1"))
        store.money.wallets[speaker.id] = 27.0
        signIn(speaker)
        val wallet = start(EarningsActivity::class.java)
        waitForText(wallet, "交流收益")
        assertTrue(texts(wallet).containsAll(listOf("¥27.00", "+ 27.00元")))
        Robo.click(firstItem(wallet, R.id.rv_content).findViewById<View>(R.id.item_layout))
        val record = Robo.next() as EarningsDetailsActivity
        waitForText(record, "讲者老王交流月费")
        assertTrue(texts(record).containsAll(listOf("交流收益", "+ 27.00元", "WZX1")))

        // pulled down while the server is out of reach: the spinner stops with the error
        backend.stop()
        try {
            Robo.pull(wallet.window.decorView)
            toast("网络异常，请检查您的网络状态！")
            // The refresh spinner must stop once the error shows.
            assertFalse(wallet.findViewById<SwipeRefreshLayout>(R.id.sr_refresh).isRefreshing)
        } finally {
            backend.start()
        }
    }

    @Test
    fun aWithdrawalAboveTheBalanceIsRefusedAndOneWithinIsRecorded() {
        store.money.cards.add(BankCard(1, speaker.id, "招商银行", "6225880012345678", "王老师", "11010519491231002X", "深圳分行"))
        store.money.wallets[speaker.id] = 100.0
        signIn(speaker)
        // The cached profile's money is set to zero, yet the wallet must still show ¥100.00 from
        // the server.
        App.sApp.userBean!!.money = 0.0
        val wallet = start(EarningsActivity::class.java)
        waitForText(wallet, "¥100.00")
        Robo.click(wallet, R.id.tv_withdrawals)
        val withdraw = Robo.next() as WithdrawalsActivity
        // The bank name, followed by the last four digits of the card number.
        assertTrue("招商银行(5678)" in texts(withdraw))
        Robo.type(withdraw, R.id.et_money, "150")
        Robo.click(withdraw, R.id.tv_submit)
        // 150 is more than the 100 shown.
        toast("提现金额不能大于可提现余额")
        // spent elsewhere meanwhile: the server refuses what the screen still allows
        store.money.wallets[speaker.id] = 50.0
        Robo.type(withdraw, R.id.et_money, "80")
        Robo.click(withdraw, R.id.tv_submit)
        // 80 passes the screen's check against 100, but the server's balance of 50 refuses it, and
        // nothing is recorded.
        toast("提现金额不能大于可提现余额")
        assertTrue(store.money.withdrawals.isEmpty())
        Robo.type(withdraw, R.id.et_money, "30")
        Robo.click(withdraw, R.id.tv_submit)
        Robo.waitFor("the withdrawal") { withdraw.isFinishing }
        assertEquals(30.0, store.money.withdrawals.single().amount, 0.0)
        // Worked: 50 − 30 leaves 20.
        assertEquals(20.0, store.money.balance(speaker.id), 0.0)
        assertEquals(listOf(2, 0), store.money.records.single().let { listOf(it.type, it.status) })
    }

    @Test
    fun aBankCardIsAddedOnlyWithAGoodNumberAndCanBeDeleted() {
        // dicts[3] supplies the banks; the picker's OK takes the first one, 招商银行.
        store.posts.dicts[3] = mutableListOf("招商银行", "工商银行")
        signIn(me)
        val cards = start(ChooseBankCardActivity::class.java)
        Robo.click(cards, R.id.tv_add_bankcard)
        val add = Robo.next() as AddBankCardActivity
        Robo.waitFor("the banks") { add.list.isNotEmpty() }
        Robo.click(add, R.id.ll_bankname)
        val picker = Robo.next() as PickerViewActivity
        Robo.click(picker, R.id.just_picker_ok)
        Robo.result(picker, add)
        Robo.type(add, R.id.et_username, "李明")
        Robo.type(add, R.id.et_idcard, "11010519491231002X")
        Robo.type(add, R.id.et_bank_number, "1234")
        Robo.type(add, R.id.et_bank_address, "深圳分行")
        Robo.click(add, R.id.tv_true)
        // 1234 is refused as a card number, and nothing is stored.
        toast("请输入正确的银行卡卡号")
        assertTrue(store.money.cards.isEmpty())
        Robo.type(add, R.id.et_bank_number, "6225880012345678")
        Robo.click(add, R.id.tv_true)
        Robo.result(add, cards)
        val card = store.money.cards.single()
        assertEquals(listOf("招商银行", "6225880012345678", "李明"), listOf(card.bankName, card.accountId, card.realName))
        // The list shows the bank with the last four digits, 5678.
        waitForText(cards, "招商银行(5678)")
        // A long press offers deletion, and tv_right confirms it.
        firstItem(cards, R.id.rv_content).performLongClick()
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        Robo.waitFor("the card to go") { store.money.cards.isEmpty() }
    }

    @Test
    fun aSpeakerSetsTheSubscriptionFee() {
        signIn(speaker)
        val settings = start(CostSettingActivity::class.java)
        Robo.click(settings, R.id.ttv_subscribe)
        val cost = Robo.next() as CostActivity
        // The screen shows the suggested fee limit.
        waitForText(cost, "建议不超过500元")
        Robo.type(cost, R.id.ed_coast, ".")
        Robo.click(cost, R.id.tv_save)
        // A lone dot is refused as no amount.
        toast("请输入金额")
        Robo.type(cost, R.id.ed_coast, "99")
        Robo.click(cost, R.id.tv_save)
        Robo.result(cost, settings)
        // 99 is saved in the speaker's record and shown with two decimals on the settings screen.
        assertEquals(99.0, store.social.speaker(speaker.id)!!.subscribeFee!!, 0.0)
        assertTrue("￥99.00" in texts(settings))
    }
}
