/*
 * Key names for stored user fields; App clears token and id through these.
 */
package com.torvero.wzx

object User {

    /**
     * users 主键
     */
    const val id = "id"

    const val token = "token"

    const val phone = "phone"

    const val password = "password"
}
