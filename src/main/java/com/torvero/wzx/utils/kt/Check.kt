/*
 * Input checks for forms. Each Boolean check tests its rules in order, emptiness first and then
 * format or match. For the first rule broken it shows a toast through the RequestHelper and
 * returns false; otherwise it returns true. The identity-card check also compares the last
 * character with a weighted checksum of the first seventeen digits.
 */
package com.torvero.wzx.utils.kt

import android.content.Context
import com.cytevia.just.interfaces.RequestHelper
import com.torvero.wzx.R

/**
 * 手机号：11 位，以 1 开头
 */
fun checkPhoneNumber(helper: RequestHelper, phone: String): Boolean {
    if (phone.isEmpty()) {
        helper.showToast("请输入手机号")
        return false
    }
    // matches requires the whole string to fit, so 13812345678 passes, while 12 digits or a
    // leading 2 fail.
    if (!Regex("1\\d{10}").matches(phone)) {
        helper.showToast("请输入正确的手机号")
        return false
    }
    return true
}

@JvmName("checkPhoneNumberOf")
fun RequestHelper.checkPhoneNumber(phone: String) = checkPhoneNumber(this, phone)

/**
 * 密码：6-16 位
 */
fun checkPassword(context: Context, helper: RequestHelper, password: String): Boolean {
    if (password.isEmpty()) {
        helper.showToast("请输入密码")
        return false
    }
    // Only the length is checked: 6 and 16 characters pass, while 5 and 17 fail.
    if (password.length !in 6..16) {
        helper.showToast("密码长度为6-16位")
        return false
    }
    return true
}

fun RequestHelper.checkPassword(context: Context, password: String) = checkPassword(context, this, password)

/**
 * 验证码：R.integer.captcha_length 位
 */
fun checkCaptcha(context: Context, helper: RequestHelper, captcha: String): Boolean {
    if (captcha.isEmpty()) {
        helper.showToast("请输入验证码")
        return false
    }
    if (captcha.length != context.resources.getInteger(R.integer.captcha_length)) {
        helper.showToast("请输入正确的验证码")
        return false
    }
    return true
}

/**
 * 两次输入的密码相同
 */
fun checkPasswordAlike(context: Context, helper: RequestHelper, password: String, passwordAgain: String): Boolean {
    if (passwordAgain.isEmpty()) {
        helper.showToast("请再次输入密码")
        return false
    }
    if (password != passwordAgain) {
        helper.showToast("两次输入的密码不一致")
        return false
    }
    return true
}

/**
 * 为空时提示还在加载，否则交给 [block]
 */
fun <T> T?.checkNull(helper: RequestHelper, block: (T) -> Unit) {
    if (this == null) helper.showToast("数据加载中，请稍后") else block(this)
}

/**
 * 身份证号：18 位，前 17 位为数字，最后一位为按 GB 11643 计算的校验码（数字或 X）
 */
fun checkCardId(helper: RequestHelper, cardId: String): Boolean {
    if (cardId.isEmpty()) {
        helper.showToast("请输入身份证号")
        return false
    }
    // The input is upper-cased first, so a final lowercase x is accepted as X.
    val id = cardId.toUpperCase()
    if (!Regex("\\d{17}[\\dX]").matches(id)) {
        helper.showToast("请输入正确的身份证号")
        return false
    }
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    // Each of the first 17 digits is multiplied by its weight and the products are summed. The sum
    // modulo 11 indexes "10X98765432": remainder 0 needs a final 1, remainder 2 needs X, and
    // remainder 3 needs 9.
    val sum = (0 until 17).sumBy { (id[it] - '0') * weights[it] }
    if ("10X98765432"[sum % 11] != id[17]) {
        helper.showToast("请输入正确的身份证号")
        return false
    }
    return true
}

@JvmName("checkCardIdOf")
fun RequestHelper.checkCardId(cardId: String) = checkCardId(this, cardId)
